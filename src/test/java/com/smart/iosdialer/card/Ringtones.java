/*
 * Serves ringtone rows to a content resolver under the media authority. install registers the
 * provider and gives ShadowMediaPlayer media info for every data source, and query answers
 * ringtone lookups from the fixed TITLES table.
 */
package com.smart.iosdialer.card;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's media store as RingtoneManager reads it: two internal ringtones, ids 1 and 2. */
public class Ringtones extends ContentProvider {
    static final String[] TITLES = {"Dzwon", "Marimba"};

    /** Registers the store; the players of its ringtones can play. */
    static void install() {
        Robolectric.setupContentProvider(Ringtones.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String last = uri.getLastPathSegment();
        // Only URIs with an internal path segment get rows. A last segment of media lists both
        // ringtones, and a numeric one picks that ringtone: .../internal/audio/media/2 gives one
        // row, id 2, title Marimba. Both .../internal/audio/media/3 and any external URI give an
        // empty cursor.
        for (int i = 0; uri.getPathSegments().contains("internal") && i < TITLES.length; i++) {
            if (!last.equals("media") && !last.equals(String.valueOf(i + 1))) continue;
            Object[] row = new Object[projection.length];
            // Every requested column other than _id is filled with the title, so any projection
            // RingtoneManager asks for gets a value.
            for (int j = 0; j < row.length; j++) row[j] = projection[j].equals("_id") ? i + 1 : TITLES[i];
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
