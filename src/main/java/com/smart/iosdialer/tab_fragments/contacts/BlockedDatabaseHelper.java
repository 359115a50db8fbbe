/*
 * Keeps a local SQLite table of contact ids marked as blocked, with methods to check, list, add
 * and remove them. Each public method opens the database itself and closes it in a finally block
 * before returning, so no connection stays open between calls.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.smart.iosdialer.util.CursorUtil;
import com.socks.library.KLog;

import java.util.ArrayList;

public class BlockedDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ios_dialog.db";
    private static final String TABLE_BLOCKED = "blocked";
    private static final String COLUMN_CONTACT_ID = "contact_id";
    /**
     * contact_id has no unique constraint, so blocking the same contact twice adds a second row.
     */
    private static final String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCKED + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
            + COLUMN_CONTACT_ID + " INTEGER NOT NULL" + ")";
    private static final int VERSION = 2;

    public BlockedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME,
                null, VERSION);
    }

    /**
     * Counts the rows whose contact_id matches; any count above zero means blocked.
     */
    public boolean isBlocked(long id) {
        KLog.d("BlockDB: checking " + id);
        SQLiteDatabase db = getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, TABLE_BLOCKED,
                    COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    /**
     * Returns the contact id of every row, read as an int; an empty table gives an empty list.
     */
    public ArrayList<Integer> getBlockedContacts() {
        ArrayList<Integer> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            final Cursor query = db.query(TABLE_BLOCKED, null, null, null, null, null, null);
            while (query.moveToNext()) {
                list.add(query.getInt(query.getColumnIndex(COLUMN_CONTACT_ID)));
                CursorUtil.dump(query);
            }
            query.close();
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so any row id of zero or more counts as
     * success.
     */
    public boolean block(int id) {
        KLog.d("BlockDB: blocking " + id);
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues(1);
            cv.put(COLUMN_CONTACT_ID, id);
            return db.insert(TABLE_BLOCKED, null, cv) > -1;
        } finally {
            db.close();
        }
    }

    /**
     * Deletes every row for the id and returns true only if at least one row was removed.
     */
    public boolean unblock(int id) {
        KLog.d("BlockDB: unblocking " + id);
        SQLiteDatabase db = getWritableDatabase();
        try {
            return db.delete(TABLE_BLOCKED,
                    COLUMN_CONTACT_ID + "=?", new String[]{String.valueOf(id)}) > 0;
        } finally {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_QUERY);
    }

    /**
     * Any version change drops the table and recreates it empty, so stored blocked entries are
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED);
        onCreate(db);
    }
}
