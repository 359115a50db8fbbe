/*
 * Logs the cursor's current row at debug level without moving it. Each column becomes a "[name] =
 * value" entry in a TreeSet, so the log lists columns sorted by name. At position -1 only a short
 * note is logged.
 */
package com.smart.iosdialer.util;

import android.database.Cursor;
import android.util.Log;

import java.util.TreeSet;

/**
 * Console-logs the cursor while making sure to honor state (except for moving to the next cursor)
 */

public abstract class CursorUtil {
    private static final String TAG = "Cursor";

    public static void dump(Cursor cursor) {
        if (cursor.getPosition() < 0) {
            Log.d(TAG, "Is at -1.");
        } else {
            TreeSet<String> columns = new TreeSet<>();
            for (int columnIndex = 0; columnIndex < cursor.getColumnCount(); columnIndex++) {
                String value;
                // Blob cells are replaced by a placeholder instead of being read as strings, so
                // binary data is never turned into text.
                if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_BLOB) {
                    value = "**BLOB**";
                } else {
                    value = cursor.getString(columnIndex);
                }
                columns.add("[" + cursor.getColumnName(columnIndex) + "] = " + value);
            }
            StringBuilder builder = new StringBuilder("dump: cursor is at ").append(cursor.getPosition());
            for (String column : columns) {
                builder.append("\n").append(column);
            }
            Log.d(TAG, builder.toString());
            columns.clear();
        }
    }
}
