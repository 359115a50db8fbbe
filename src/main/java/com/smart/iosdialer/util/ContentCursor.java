/*
 * Wraps a contacts data cursor and resolves the indices of "data_id", data1 through data15 and the
 * MIME type once at construction. Its getters then read by index, and the String getters return
 * null for null cells. intoContentValues copies a range of data columns into ContentValues.
 */
package com.smart.iosdialer.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;

public class ContentCursor extends CursorWrapper {
    private final int mIdColumn;
    /**
     * Slot i-1 holds the index of column "data"+i, or -1 if the cursor lacks that column.
     */
    private final int[] mDataColumns = new int[15];
    private final int mMimeColumn;

    public ContentCursor(Cursor cursor) {
        super(cursor);
        mIdColumn = getColumnIndex("data_id");
        for (int i=1; i<=15; i++) {
            mDataColumns[i-1] = getColumnIndex("data"+i);
        }
        mMimeColumn = getColumnIndex(ContactsContract.Data.MIMETYPE);
    }

    public long getId() {
        return getLong(mIdColumn);
    }

    @Nullable
    public String getData(int id) {
        // id is 1-based, valid from 1 to 15, matching the data column names.
        return nullableGet(mDataColumns[id-1]);
    }

    @Nullable
    public String getMime() {
        return nullableGet(mMimeColumn);
    }

    @Nullable
    public String getString(String field) {
        return nullableGet(getColumnIndex(field));
    }

    public long getLong(String field) {
        return getLong(getColumnIndex(field));
    }

    @Nullable @SuppressWarnings("ConstantConditions")
    private String nullableGet(int column) {
        if (!isNull(column)) {
            return getString(column);
        }
        return null;
    }

    public void intoContentValues(ContentValues values, int begin, int end) {
        for (int i=begin; i<=end; i++) {
            // Copies columns begin through end inclusive under the same "data"+i keys, null values
            // included.
            values.put("data"+i, getData(i));
        }
    }
}
