// Stand-in for the phone's call-log provider (Android's CallLogProvider, authority call_log), which
// Robolectric lacks: a plain SQLite table of calls (CallLog.Calls: number, date, type, cached name) that
// keeps what is inserted and deleted and answers CallLog.Calls.CONTENT_URI queries.
// The tests and the start register it (src/test/java/com/smart/iosdialer/StandIns.java).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " type INTEGER, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // calls, or calls/# for one call
    private static String where(Uri uri, String selection) {
        String where = selection == null || selection.trim().isEmpty() ? "1" : "(" + selection + ")";
        if (!"calls".equals(uri.getPathSegments().get(0))) throw new IllegalArgumentException("Unknown URI " + uri);
        return uri.getPathSegments().size() > 1 ? where + " AND _id = " + ContentUris.parseId(uri) : where;
    }

    /**
     * No permission is checked here, whereas Android's call-log provider requires READ_CALL_LOG
     * and WRITE_CALL_LOG.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("calls", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        long id = helper.getWritableDatabase().insertOrThrow("calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; Android's provider returns the CallLog.Calls dir or item MIME
        // type.
        return null;
    }
}
