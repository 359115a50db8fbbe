/*
 * Models one phone-number entry of a contact as a typed contact-details item and supplies what the
 * details list needs to show and edit it. The item reports its row layout, its MIME type, the
 * highest phone type value and a localized label for each type. The nested MimeTypeStatic is the
 * factory that builds empty or cursor-loaded items, the section header and the row holder. The
 * holder sends call, message and delete clicks to the owning fragment by adapter position. It also
 * tells its base class which views belong to the display, edit and delete groups, and which text
 * views carry the number column.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ContentCursor;
import com.smart.iosdialer.util.CursorUtil;

public class PhoneNumber extends ContactDetailsItemWithType {
    /**
     * The same resource id serves as the item's view-holder type and as the layout
     * PhoneMimeTypeStatic reports, which keeps the two in step.
     */
    private static final int LAYOUT = R.layout.recycler_contact_details_number;
    /**
     * Upper bound for the phone type values. Phone.TYPE_MMS is the highest of the platform's phone
     * type constants.
     */
    private static final int MAX_LABEL = Phone.TYPE_MMS;
    public static final String MIME_TYPE = Phone.CONTENT_ITEM_TYPE;

    /**
     * Creates an item that has a type but no data, as createEmptyItem does.
     */
    PhoneNumber(int type) {
        super(type);
    }

    /**
     * Used by loadItem to build an item from the cursor's current row.
     */
    private PhoneNumber(ContentCursor cursor) {
        super(cursor);
        CursorUtil.dump(cursor);
    }

    @Override
    public int getViewHolderType() {
        return LAYOUT;
    }

    @NonNull
    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getMaximumTypeValue() {
        return MAX_LABEL;
    }

    @Override
    public CharSequence getLabelForType(Resources r, int type) {
        // Phone.getTypeLabel returns the localized label for a standard type. With a null custom
        // label, TYPE_CUSTOM falls back to the platform's generic custom text.
        return Phone.getTypeLabel(r, type, null);
    }

    final static class PhoneMimeTypeStatic extends MimeUtil.MimeTypeStatic {

        @Override
        public ContactDetailsItem createEmptyItem(int type) {
            return new PhoneNumber(type);
        }

        @Override
        public ContactDetailsItem loadItem(ContentCursor cursor) {
            return new PhoneNumber(cursor);
        }

        @Override
        public int getSectionHeader() {
            return R.string.numery;
        }

        @Override
        public ContactDetailsViewHolder createViewHolder(View view) {
            return new PhoneViewholder(view);
        }

        @Override
        public int getViewHolderLayout() {
            return LAYOUT;
        }

        @Override
        public int getMaximumLabelValue() {
            return MAX_LABEL;
        }
    }

    /**
     * Row holder for a phone number. Each click handler reads getAdapterPosition only when the
     * click happens, so it acts on the row's current place in the list even after earlier rows
     * were added or removed.
     */
    static class PhoneViewholder extends ContactDetailsViewHolder.TypedViewHolder {

        private PhoneViewholder(View itemView) {
            super(itemView);
            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().callNumber(getAdapterPosition());
                }
            });
            imgMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().messageNumber(getAdapterPosition());
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });
        }

        @BindView(R.id.layRecyclerContactDetailNumberContainer)
        ViewGroup layNumberContainer;
        @BindView(R.id.txtRecyclerContactDetailNumberLabel)
        TextView txtLabel;
        @BindView(R.id.txtRecyclerContactDetailNumberText)
        TextView txtNumber;

        @BindView(R.id.txtRecyclerContactDetailNumberLabelEdit)
        TextView txtLabelEdit;
        @BindView(R.id.txtRecyclerContactDetailNumberEdit)
        EditText editNumber;

        @BindView(R.id.imgRecyclerContactDetailNumberMessage)
        ImageView imgMessage;
        @BindView(R.id.imgRecyclerContactDetailNumberCall)
        ImageView imgCall;

        @BindView(R.id.imgRecyclerContactDetailNumberDelete)
        ImageView imgDelete;

        @Override
        boolean getIsAutoBindTextViews() {
            return true;
        }

        @Override
        TextView getEditTypeLabel() {
            return txtLabelEdit;
        }

        @Nullable
        @Override
        TextView getDisplayTypeLabel() {
            return txtLabel;
        }

        @Override
        View[] getDisplayViews() {
            return new View[] {
                    layNumberContainer, imgMessage, imgCall
            };
        }

        @Override
        View[] getEditViews() {
            return new View[] {
                    editNumber, txtLabelEdit
            };
        }

        @Nullable
        @Override
        String getTextViewDataPosition(TextView view) {
            // Both the read-only and the editable number views map to Phone.NUMBER, so they show
            // and change the same column. Any other view, such as the type labels, is left to the
            // base mapping.
            if(view == txtNumber || view == editNumber){
                return Phone.NUMBER;
            }

            return super.getTextViewDataPosition(view);
        }

        @Override
        View[] getDeleteViews() {
            return new View[] {
                    imgDelete
            };
        }
    }
}
