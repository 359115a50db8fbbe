/*
 * Base for one editable contact data row, holding its columns in a ContentValues and its Data _ID,
 * which is -1 for rows not yet stored. On save, inflateInsertOperation first records the
 * raw-contact reference and then calls onInflateInsertOperation. inflateUpdateOperation records
 * the raw-contact selection before calling onInflateUpdateOperation. Builder helpers that depend
 * on that recorded state must therefore be used only inside those hooks. Empty items add nothing
 * on insert and become deletes on update. MissingType keeps rows of unknown MIME types visible
 * without ever writing them.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.util.ContentCursor;
import com.smart.iosdialer.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Map;

public abstract class ContactDetailsItem {
    private static final int BUILDER_TYPE_UPDATE = 0;
    private static final int BUILDER_TYPE_DELETE = 1;
    /**
     * Prefix for getDataAsString, which builds keys such as "data1" and "data2".
     */
    protected static final String DATA = "data";

    /**
     * Shared column store that subclasses fill directly; isEmpty, getData and isContentTheSame all
     * read from it.
     */
    final ContentValues contentValues = new ContentValues();

    /**
     * -1 for newly created items, otherwise the Data row _ID read from the cursor; builders that
     * target by _ID throw when it is negative.
     */
    private final long _ID;
    private String mUpdateSelection;
    private String[] mUpdateSelectionArgs;

    private int mInsertContactIndex; // corresponds to [x] in ContentProviderOperation.Builder.withValueBackReference(key, x)
    /**
     * When true, mInsertContactIndex names an earlier operation in the same batch whose result
     * supplies the raw contact ID; otherwise the index itself is written as the ID.
     */
    private boolean mIsInsertIndexValueBack;

    /**
     * The default does nothing and reports false.
     */
    public boolean inflateContentValues(ContentValues contentValues, boolean isProbablyInsert) { return false; }
    public ContentValues getContentValues() { return contentValues; }

    public ClearPayload clearValues() {
        // The payload tells the caller whether anything was removed; an empty item is left
        // untouched.
        if (isEmpty())
            return ClearPayload.NOT_CLEARED;

        contentValues.clear();
        return ClearPayload.CLEARED;
    }

    /**
     * The payload reports whether the item is now empty.
     */
    public ContentChangedPayload getOnContentChangedPayload() { return ContentChangedPayload.get(isEmpty()); }

    public String getData() { return contentValues.getAsString("data1"); } // all "data1" rows store the actual value the user supplies, override if ever different

    public enum ContentChangedPayload {
        EMPTY(true), NOT_EMPTY(false);

        public final boolean isEmpty;

        ContentChangedPayload(boolean isEmpty) {
            this.isEmpty = isEmpty;
        }

        private static ContentChangedPayload get(boolean isEmpty) {
            return isEmpty ? EMPTY : NOT_EMPTY;
        }
    }

    public enum ClearPayload {
        CLEARED(true), NOT_CLEARED(false);

        final boolean wasCleared;

        ClearPayload(boolean cleared) {
            wasCleared = cleared;
        }
    }


    @NonNull public abstract String getMimeType();
    @LayoutRes public abstract int getViewHolderType();

    ContactDetailsItem() {
        _ID = -1;
    }

    ContactDetailsItem(ContentCursor cursor) {
        _ID = cursor.getId();
    }

    public boolean isEmpty() {
        // An item counts as empty unless some key holds a non-null value, so {data1=null} is
        // empty.
        if (contentValues.size() > 0) {
            for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                if (entry.getValue() != null) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isMultiRow() { return false; }

    // insert ops

    public final void inflateInsertOperation(ArrayList<ContentProviderOperation> operations, int insertContactIndex, boolean isValueBackReference, Context context) {
        mInsertContactIndex = insertContactIndex;
        mIsInsertIndexValueBack = isValueBackReference;

        // Empty items contribute no insert.
        if (!isEmpty())
            onInflateInsertOperation(operations, context);
    }

    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) {
        // This guards subclasses whose isEmpty is overridden, so no insert is built from an empty
        // value set.
        if (contentValues.size() > 0)
            operations.add(makeInsertBuilder().withValues(contentValues).build());
    }

    // update ops

    public final void inflateUpdateOperation(ArrayList<ContentProviderOperation> operations, String updateRawContactSelection, String[] updateRawContactSelectionArgs, Context context) {
        mUpdateSelection = updateRawContactSelection;
        mUpdateSelectionArgs = updateRawContactSelectionArgs;

        // Unlike inserts, the empty check is left to the hook so an emptied row can become a
        // delete.
        onInflateUpdateOperation(operations, context);
    }

    void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) {
        // Both branches select by _ID, so this default needs a stored row: a user-cleared value
        // becomes a delete of that row.
        if (!isEmpty())
            operations.add(makeUpdateBuilder().withValues(contentValues).build());
        else
            operations.add(makeDeleteBuilder().build());
    }

    ContentProviderOperation.Builder makeInsertBuilder() { return internalMakeInsertBuilder(getMimeType()); }

    ContentProviderOperation.Builder makeInsertBuilder(String mimeType) { return internalMakeInsertBuilder(mimeType); }

    private ContentProviderOperation.Builder internalMakeInsertBuilder(String mimeType) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);

        // Example: with index 0 and back-reference set, RAW_CONTACT_ID takes the ID produced by
        // operation 0 of the batch; without it, 0 is stored as the raw contact ID.
        if (mIsInsertIndexValueBack)
            return builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, mInsertContactIndex);
        else
            return builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, mInsertContactIndex);
    }

    // update/delete ops

    ContentProviderOperation.Builder makeUpdateBuilder() {
        // Only a stored row can be targeted by its _ID.
        if (get_ID() < 0)
            throw new IllegalArgumentException("Cannot create default update builder when ID is not set!");

        return ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(get_ID()) });
    }

    /**
     * Selects by the recorded raw-contact selection plus MIME type instead of _ID.
     */
    ContentProviderOperation.Builder makeUpdateBuilder(String mimeType, String selection, String[] selectionArgs) {
        return internalMakeSelectBuilder(mimeType, selection, selectionArgs, BUILDER_TYPE_UPDATE);
    }

    ContentProviderOperation.Builder makeDeleteBuilder() {
        if (get_ID() < 0)
            throw new IllegalArgumentException("Cannot create default update builder when ID is not set!");

        return ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(get_ID()) });
    }

    ContentProviderOperation.Builder makeDeleteBuilder(String mimeType, String selection, String[] selectionArgs) {
        return internalMakeSelectBuilder(mimeType, selection, selectionArgs, BUILDER_TYPE_DELETE);
    }

    /**
     * Makes up an {@link ContentProviderOperation.Builder} for update/delete operations
     * @param builderType should be one of {@link #BUILDER_TYPE_DELETE} or {@link #BUILDER_TYPE_UPDATE}
     * @return The requested Builder.
     */
    private ContentProviderOperation.Builder internalMakeSelectBuilder(String mimeType, String selection, String[] selectionArgs, int builderType) {
        // select only rows relating to the current raw contact ID & mimeType we're using

        String selectionString = mUpdateSelection + " AND " + ContactsContract.Data.MIMETYPE + " =?";
        // Argument order must match the placeholders: the raw-contact arguments come first, then
        // the MIME type.
        String[] selectionArgsString = ObjectUtils.concat(mUpdateSelectionArgs, new String[] { mimeType });

        // consider the optional, additional check options in selection/selectionArgs

        if (!Strings.isNullOrEmpty(selection) && !ObjectUtils.isEmpty(selectionArgs)) {
            // The extra selection is applied only when both it and its args are non-empty. It is
            // appended with no separator, so it must begin with its own connector, such as " AND
            // ...".
            selectionString += selection;
            selectionArgsString = ObjectUtils.concat(selectionArgsString, selectionArgs);
        }


        // Builder type

        ContentProviderOperation.Builder builder;

        // Any value other than the two BUILDER_TYPE constants throws.
        switch (builderType) {
            case BUILDER_TYPE_UPDATE:
                builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                break;
            case BUILDER_TYPE_DELETE:
                builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
                break;
            default:
                throw new IllegalArgumentException("Unknown builder type passed: " + builderType);
        }

        // create builder
        return builder.withSelection(selectionString, selectionArgsString);
    }

    protected String getDataAsString(int i) {
        final String key = DATA + i;
        // An absent key yields null.
        return contentValues.containsKey(key) ? contentValues.getAsString(key) : null;
    }

    // getters, setters

    public long get_ID() {
        return _ID;
    }

    // utils

    public boolean isContentTheSame(ContactDetailsItem rhs) {
        // Compares every column; the adapter's diff uses this to decide whether a matched row
        // changed.
        return contentValues.equals(rhs.getContentValues());
    }

    public String printValue(Context context) { return null; }

    /** Same as {@link ContactDetailsItem} except <code>mime</code> and <code>viewHolderType</code> are known. */
    public static final class MissingType extends ContactDetailsItem {
        private final String mime;

        public MissingType(String mime) {
            super();
            // Built without a cursor, so the _ID is -1 and nothing is read into contentValues.
            this.mime = mime;
        }

        @Override
        @NonNull
        public String getMimeType() {
            return mime;
        }

        @Override
        public int getViewHolderType() {
            // Rows of unknown MIME type use the placeholder layout.
            return R.layout.recycler_item_missing;
        }

        @Override
        public boolean isEmpty() {
            return false; // to avoid masking any data we can't yet/don't yet know how to display
        }

        @Override
        void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) { } // this type can never modify anyway

        @Override
        void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) { } // this type can never modify anyway
    }
}
