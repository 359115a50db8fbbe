/*
 * Represents one relation entry of a contact, a related person's name plus a relation type, for
 * the contact details list. It follows the same pattern as the phone-number row. The item reports
 * its layout, MIME type, top type value and localized type labels. The nested factory creates
 * empty or cursor-loaded items, the section header and the holder. The holder routes delete clicks
 * to the fragment and splits its views into display, edit and delete groups, with both relation
 * text views mapped to the platform's relation name column.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract;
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

class Relation extends ContactDetailsItemWithType {
    private static final int LAYOUT = R.layout.recycler_contact_details_relation;
    /**
     * Relation.TYPE_SPOUSE is the highest of the platform's relation type constants, so it bounds
     * the type values.
     */
    private static final int MAX_LABEL = ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE;
    public static final String MIME_TYPE = ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE;

    /**
     * Both constructors are private, so items can only be created from within Relation, here by
     * RelationMimeTypeStatic.
     */
    private Relation(int type) {
        super(type);
    }

    private Relation(ContentCursor cursor) {
        super(cursor);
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
        // Passing a null custom label means a custom type gets the platform's generic text, not a
        // user-entered one.
        return ContactsContract.CommonDataKinds.Relation.getTypeLabel(r, type, null);
    }

    @Override
    public String printValue(Context c) {
        return null;
    }

    final static class RelationMimeTypeStatic extends MimeUtil.MimeTypeStatic {

        @Override
        public ContactDetailsItem createEmptyItem(int type) {
            return new Relation(type);
        }

        @Override
        public ContactDetailsItem loadItem(ContentCursor cursor) {
            return new Relation(cursor);
        }

        @Override
        public int getSectionHeader() {
            return R.string.relacje;
        }

        @Override
        public ContactDetailsViewHolder createViewHolder(View view) {
            return new RelationViewHolder(view);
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

    static class RelationViewHolder extends ContactDetailsViewHolder.TypedViewHolder {

        /**
         * Only a delete handler is wired; this row has no call or message actions. The position is
         * read at click time, so it matches the row's current place in the list.
         */
        private RelationViewHolder(View itemView) {
            super(itemView);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });
        }

        @BindView(R.id.layRecyclerContactDetailRelationContainer)
        ViewGroup layRelationContainer;
        @BindView(R.id.txtRecyclerContactDetailRelationLabel) TextView txtLabel;
        @BindView(R.id.txtRecyclerContactDetailRelationText) TextView txtRelation;

        @BindView(R.id.txtRecyclerContactDetailRelationLabelEdit) TextView txtLabelEdit;
        @BindView(R.id.txtRecyclerContactDetailRelationEdit) EditText editRelation;

        @BindView(R.id.imgRecyclerContactDetailRelationDelete) ImageView imgDelete;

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
                    layRelationContainer
            };
        }

        @Override
        View[] getEditViews() {
            return new View[] {
                    editRelation, txtLabelEdit
            };
        }

        @Nullable
        @Override
        String getTextViewDataPosition(TextView view) {
            // The display and edit views both map to Relation.NAME, so editing changes the same
            // column that is shown.
            if(view == txtRelation || view == editRelation){
                return ContactsContract.CommonDataKinds.Relation.NAME;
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
