/*
 * Describes a contact's event data row: its mime type, the typed labels it may carry, and how its
 * row in the contact details list is shown and edited. A nested factory lets MimeUtil create empty
 * or cursor-loaded items and view holders for this row without naming the class, keyed by mime
 * type and by layout id. The view holder lists which views show in display, edit and delete modes.
 * It also maps the event text views to the data1 column, so the base class can bind them
 * automatically.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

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

public class Event extends ContactDetailsItemWithType {

    static final String MIME_TYPE = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
    /**
     * Highest type number offered when a free label is picked; getFreeLabel tries 1 up to this
     * value before it falls back to the custom type.
     */
    private static final int MAX_LABEL = ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
    private static final int LAYOUT = R.layout.recycler_contact_details_event;

    @Override
    @NonNull
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        // The layout id doubles as the holder type and equals getViewHolderLayout, which lets
        // MimeUtil.createViewHolder map an inflated layout back to this factory.
        return LAYOUT;
    }

    @Override
    public CharSequence getLabelForType(Resources res, int type) {
        // getTypeResource turns the platform's event type constant into a string resource id,
        // which is then resolved with the given resources.
        return res.getString(ContactsContract.CommonDataKinds.Event.getTypeResource(type));
    }

    @Override
    public int getMaximumTypeValue() {
        return MAX_LABEL;
    }

    static final class EventMimeTypeStatic extends MimeUtil.MimeTypeStatic {

        @Override
        public ContactDetailsItem createEmptyItem(int type) {
            return new Event(type);
        }

        @Override
        public ContactDetailsItem loadItem(ContentCursor cursor) {
            return new Event(cursor);
        }

        @Override
        public ContactDetailsViewHolder createViewHolder(View view) {
            return new EventViewHolder(view);
        }

        @Override
        public int getMaximumLabelValue() {
            return MAX_LABEL;
        }

        @Override
        public int getSectionHeader() {
            return R.string.zdarzenia;
        }

        @Override
        public int getViewHolderLayout() {
            return LAYOUT;
        }
    }

    static class EventViewHolder extends ContactDetailsViewHolder.TypedViewHolder {

        @BindView(R.id.txtRecyclerContactDetailEventLabel) TextView txtLabel;
        @BindView(R.id.txtRecyclerContactDetailEventLabelEdit) TextView txtLabelEdit;
        @BindView(R.id.txtRecyclerContactDetailEventText) TextView txtEvent;
        @BindView(R.id.txtRecyclerContactDetailEventEdit) EditText editEvent;
        @BindView(R.id.layRecyclerContactDetailEventContainer) ViewGroup layEventContainer;
        @BindView(R.id.imgRecyclerContactDetailEventDelete) ImageView imgDelete;

        private EventViewHolder(View itemView) {
            super(itemView);
            // imgDelete is used right after the superclass constructor returns, so that
            // constructor must already have bound the annotated fields, or this call fails on a
            // null view.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });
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
            return new View[]{layEventContainer};
        }

        @Override
        View[] getEditViews() {
            return new View[]{editEvent, txtLabelEdit};
        }

        @Override
        View[] getDeleteViews() {
            return new View[]{imgDelete};
        }

        @Override
        boolean getIsAutoBindTextViews() {
            return true;
        }

        @Nullable
        @Override
        String getTextViewDataPosition(TextView textView) {
            // Both the read-only and the editable event text map to the data1 column; any other
            // view, such as the labels, is resolved by the superclass.
            if (textView == txtEvent || textView == editEvent) return "data1";
            else return super.getTextViewDataPosition(textView);
        }
    }

    private Event(int intType) {
        super(intType);
    }

    private Event(ContentCursor cursor) {
        super(cursor);
    }
}
