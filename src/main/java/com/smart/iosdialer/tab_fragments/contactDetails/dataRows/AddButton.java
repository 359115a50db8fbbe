/*
 * Describes a control row in the contact details list that carries the add-field and
 * delete-contact actions. It holds no contact data, so both operation hooks add nothing and the
 * row never reports itself empty. Its holder forwards clicks to the fragment. The delete action is
 * shown only while editing a contact that is not new.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;

import java.util.ArrayList;

public class AddButton extends ContactDetailsItem {
    @NonNull
    @Override
    public String getMimeType() {
        // The empty MIME type is this row's identity in the adapter's diff.
        return "";
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_add;
    }

    @Override
    public boolean isEmpty() {
        return false; // never empty, always show
    }

    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) { }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) { }

    static class AddButtonViewHolder extends ContactDetailsViewHolder<AddButton> {
        @BindView(R.id.txtRecyclerContactDetailAdd)
        TextView txtAdd;

        @BindView(R.id.txtRecyclerContactDetailDeleteContact)
        TextView txtDelete;

        public AddButtonViewHolder(View itemView) {
            super(itemView);

            txtAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current adapter position is passed to the fragment with the
                    // request.
                    getFragment().addNewMimeSection(getAdapterPosition());
                }
            });

            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().deleteContact();
                }
            });
        }

        @Override
        void onBind(AddButton item) { } // work done in setEditable, always start off not-editing

        @Override
        View[] getEditViews() {
            // Only the add action is governed by the base edit handling; the delete action's
            // visibility is set separately below.
            return new View[] { txtAdd };
        }

        @Override
        public void setEditable(boolean editable, AddButton item) {
            super.setEditable(editable, item);
            // Delete stays hidden outside edit mode and for a new contact.
            txtDelete.setVisibility(editable && !getFragment().isNewContact() ? View.VISIBLE : View.GONE);
        }
    }
}
