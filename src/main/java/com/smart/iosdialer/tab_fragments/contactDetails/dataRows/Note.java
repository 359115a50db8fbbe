/*
 * Represents a contact's note row in the contact details list, keeping the note text under data1
 * of the inherited content values. The nested static factory lets the list make empty notes, load
 * them from a cursor, create their view holders, and look up their layout and section header. The
 * view holder shows the text in either a read-only view or an edit view and offers a delete
 * button. Text binding is left to the base class through the data1 key.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ContentCursor;

class Note extends ContactDetailsItem {
    private static final int LAYOUT = R.layout.recycler_contact_details_note;

    /**
     * Factory for notes. createEmptyItem ignores its type argument and always returns an empty
     * Note, while loadItem reads one from the cursor.
     */
    static final class NoteMimeTypeStatic extends MimeUtil.MimeTypeStatic {

        @Override
        public ContactDetailsItem createEmptyItem(int type) {
            return new Note();
        }

        @Override
        public ContactDetailsViewHolder createViewHolder(View parentView) {
            return new NoteViewHolder(parentView);
        }

        @Override
        public ContactDetailsItem loadItem(ContentCursor cursor) {
            return new Note(cursor);
        }

        @Override
        public int getSectionHeader() {
            return R.string.notatki;
        }

        @Override
        public int getViewHolderLayout() {
            return LAYOUT;
        }
    }

    public static final String MIME_TYPE = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;

    @Override
    public boolean isEmpty() {
        // A note whose text is null or empty counts as empty.
        return Strings.isNullOrEmpty(getData());
    }

    @NonNull
    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    @Override
    public int getViewHolderType() {
        return LAYOUT;
    }

    /**
     * Both constructors are private, so other classes create notes through NoteMimeTypeStatic.
     */
    private Note() {}

    private Note(ContentCursor cursor) {
        super(cursor);
        contentValues.put("data1", cursor.getData(1));
    }

    static class NoteViewHolder extends ContactDetailsViewHolder<Note> {
        @BindView(R.id.txtRecyclerContactDetailNoteText)
        TextView txtNote;
        @BindView(R.id.txtRecyclerContactDetailNoteEdit)
        EditText editNote;
        @BindView(R.id.imgRecyclerContactDetailNoteDelete)
        ImageView imgDelete;

        private NoteViewHolder(View itemView) {
            super(itemView);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button removes the row at this holder's current adapter position
                    // in the fragment.
                    getFragment().removeItemAtPosition(getAdapterPosition(), true);
                }
            });
        }

        @Override
        View[] getDisplayViews() {
            return new View[] {
                txtNote
            };
        }

        @Override
        View[] getEditViews() {
            return new View[] {
                editNote
            };
        }

        @Override
        View[] getDeleteViews() {
            return new View[] {
                imgDelete
            };
        }

        /**
         * Nothing needs binding by hand here: getIsAutoBindTextViews returns true, and both text
         * views map to data1.
         */
        @Override
        void onBind(Note item) {

        }

        @Nullable
        @Override
        String getTextViewDataPosition(TextView textView) {
            if ((textView == txtNote) || (textView == editNote)) {
                return "data1";
            } else {
                return super.getTextViewDataPosition(textView);
            }
        }

        @Override
        boolean getIsAutoBindTextViews() {
            return true;
        }
    }


}
