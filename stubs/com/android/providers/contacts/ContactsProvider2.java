// Stand-in for the phone's contacts provider (Android's ContactsProvider2, authority
// com.android.contacts), which Robolectric lacks: a plain SQLite store of raw contacts, their data rows
// by mimetype and the groups, with one aggregate contact per raw contact (same id). It answers the
// ContactsContract URIs that the app uses: Contacts (with its filter, lookup, entities and photo URIs),
// RawContacts (and their data), Data, Phone (and its filter by number), Groups and the groups summary.
// The tests and the start register it (src/test/java/com/smart/iosdialer/StandIns.java).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider2 extends ContentProvider {
    private static final String NAME = "'vnd.android.cursor.item/name'";
    private static final String PHOTO = "'vnd.android.cursor.item/photo'";
    private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
    private static final String MEMBERSHIP = "'vnd.android.cursor.item/group_membership'";
    private static final String PHOTO_ROW = " FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = " + PHOTO
            + " AND p.data15 IS NOT NULL ORDER BY p._id LIMIT 1)";
    private static final String CONTACT_URI = "'content://com.android.contacts/contacts/' || r._id || ";
    private static final String CONTACT_COLUMNS = "lookup, display_name, starred, send_to_voicemail, custom_ringtone, "
            + "contact_status, photo_id, photo_uri, photo_thumb_uri";
    private static final String DATA_COLUMNS;
    private static final String[] SCHEMA;

    static {
        StringBuilder columns = new StringBuilder("mimetype"), types = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i);
            types.append(", data").append(i).append(" TEXT");
        }
        DATA_COLUMNS = columns.toString();
        // A contact with no structured name row gets a null display_name here, whereas the real
        // provider falls back to a nickname, email address or phone number.
        SCHEMA = new String[]{
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                        + " starred INTEGER NOT NULL DEFAULT 0, send_to_voicemail INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL" + types + ")",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT,"
                        + " favorites INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1)",
                "CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id; END",
                // the display name comes from the structured name row
                "CREATE VIEW view_contacts AS SELECT r._id AS _id, '0r' || r._id AS lookup,"
                        + " (SELECT COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, '')))"
                        + " FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = " + NAME + " ORDER BY n._id LIMIT 1) AS display_name,"
                        + " r.starred, r.send_to_voicemail, r.custom_ringtone, NULL AS contact_status,"
                        + " (SELECT p._id" + PHOTO_ROW + " AS photo_id,"
                        + " (SELECT " + CONTACT_URI + "'/display_photo'" + PHOTO_ROW + " AS photo_uri,"
                        + " (SELECT " + CONTACT_URI + "'/photo'" + PHOTO_ROW + " AS photo_thumb_uri FROM raw_contacts r",
                "CREATE VIEW view_raw_contacts AS SELECT r._id AS _id, r._id AS contact_id, r.account_name, r.account_type,"
                        + " c.display_name, c.starred, c.send_to_voicemail, c.custom_ringtone"
                        + " FROM raw_contacts r JOIN view_contacts c ON c._id = r._id",
                "CREATE VIEW view_entities AS SELECT c._id AS _id, c._id AS contact_id, r._id AS raw_contact_id, "
                        + CONTACT_COLUMNS.replaceAll("(\\w+)", "c.$1") + ", r.account_name, r.account_type, d._id AS data_id, " + DATA_COLUMNS
                        + " FROM view_contacts c JOIN raw_contacts r ON r._id = c._id LEFT JOIN data d ON d.raw_contact_id = r._id"
                        + " ORDER BY r._id, d._id",
                "CREATE VIEW view_data AS SELECT data_id AS _id, contact_id, raw_contact_id, " + CONTACT_COLUMNS
                        + ", account_name, account_type, data_id, " + DATA_COLUMNS + " FROM view_entities WHERE data_id IS NOT NULL",
                "CREATE VIEW view_groups_summary AS SELECT g.*, (SELECT COUNT(DISTINCT m.raw_contact_id) FROM data m"
                        + " WHERE m.mimetype = " + MEMBERSHIP + " AND m.data1 = g._id) AS summ_count FROM groups g"
        };
    }

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_LOOKUP = 3, CONTACTS_FILTER = 4, ENTITIES_ID = 5,
            ENTITIES_LOOKUP = 6, CONTACT_PHOTO = 7, RAW_CONTACTS = 8, RAW_CONTACT_ID = 9, RAW_CONTACT_DATA = 10, DATA = 11,
            DATA_ID = 12, PHONES = 13, PHONES_FILTER = 14, GROUPS = 15, GROUP_ID = 16, GROUPS_SUMMARY = 17;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
        // The trailing contact id is ignored and the lookup key alone picks the row, unlike the
        // real provider, which also uses the id.
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI(a, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(a, "contacts/#/entities", ENTITIES_ID);
        MATCHER.addURI(a, "contacts/lookup/*/entities", ENTITIES_LOOKUP);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/#/display_photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(a, "raw_contacts/#/data", RAW_CONTACT_DATA);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/filter", PHONES_FILTER);
        MATCHER.addURI(a, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUP_ID);
        MATCHER.addURI(a, "groups_summary", GROUPS_SUMMARY);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) db.execSQL(statement);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The rows that a URI names: the view to read, the table to write, and the URI's own condition. */
    private static final class Target {
        final String view, table;
        final List<String> where = new ArrayList<>(), args = new ArrayList<>();

        Target(String view, String table) {
            this.view = view;
            this.table = table;
        }

        Target and(String condition, String... values) {
            where.add("(" + condition + ")");
            args.addAll(Arrays.asList(values));
            return this;
        }

        String where(String selection) {
            List<String> all = new ArrayList<>(where);
            if (selection != null && !selection.trim().isEmpty()) all.add("(" + selection + ")");
            return all.isEmpty() ? "1" : String.join(" AND ", all);
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null) all.addAll(Arrays.asList(selectionArgs));
            return all.toArray(new String[0]);
        }
    }

    private static Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return new Target("view_contacts", "raw_contacts");
            case CONTACT_ID:
                return new Target("view_contacts", "raw_contacts").and("_id = ?", path.get(1));
            case CONTACT_LOOKUP:
                return new Target("view_contacts", "raw_contacts").and("lookup = ?", path.get(2));
            case CONTACTS_FILTER: // by name: a word of the display name starts with the filter
                String name = uri.getLastPathSegment();
                return new Target("view_contacts", "raw_contacts")
                        .and("display_name LIKE ? OR display_name LIKE ?", name + "%", "% " + name + "%");
            case ENTITIES_ID:
                return new Target("view_entities", null).and("contact_id = ?", path.get(1));
            case ENTITIES_LOOKUP:
                return new Target("view_entities", null).and("lookup = ?", path.get(2));
            case CONTACT_PHOTO:
                return new Target("view_data", "data").and("contact_id = ? AND mimetype = " + PHOTO, path.get(1));
            case RAW_CONTACTS:
                return new Target("view_raw_contacts", "raw_contacts");
            case RAW_CONTACT_ID:
                return new Target("view_raw_contacts", "raw_contacts").and("_id = ?", path.get(1));
            case RAW_CONTACT_DATA:
                return new Target("view_data", "data").and("raw_contact_id = ?", path.get(1));
            case DATA:
                return new Target("view_data", "data");
            case DATA_ID:
                return new Target("view_data", "data").and("_id = ?", path.get(1));
            case PHONES:
                return new Target("view_data", "data").and("mimetype = " + PHONE);
            case PHONES_FILTER: // by number: the digits match, the last 7 of them when there are that many; none for no digits
                String digits = path.size() > 3 ? path.get(3).replaceAll("\\D", "") : "";
                String stored = "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1, ' ', ''), '-', ''), '(', ''), ')', ''), '+', ''), '.', '')";
                return new Target("view_data", "data").and("mimetype = " + PHONE).and(digits.isEmpty() ? "0 = ?"
                        : digits.length() >= 7 ? "substr(" + stored + ", -7) = ?" : stored + " = ?", digits.substring(Math.max(0, digits.length() - 7)));
            case GROUPS:
                return new Target("groups", "groups");
            case GROUP_ID:
                return new Target("groups", "groups").and("_id = ?", path.get(1));
            case GROUPS_SUMMARY:
                return new Target("view_groups_summary", "groups");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri);
        Cursor cursor = helper.getReadableDatabase().query(target.view, projection, target.where(selection),
                target.args(selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != RAW_CONTACTS && match != DATA && match != GROUPS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow(target(uri).table, null, values);
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        int count = helper.getWritableDatabase().update(target.table, values, idsOf(target, selection), target.args(selectionArgs));
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        // Rows are removed outright here; the real provider, unless the caller is a sync adapter,
        // marks an account's raw contacts deleted = 1 and leaves them for the sync adapter to
        // remove.
        int count = helper.getWritableDatabase().delete(target.table, idsOf(target, selection), target.args(selectionArgs));
        if (count > 0) notifyChange();
        return count;
    }

    // the rows of the written table whose ids the URI's view selects (a contact's id is its raw contact's)
    private static String idsOf(Target target, String selection) {
        if (target.table == null) throw new IllegalArgumentException("Read-only view " + target.view);
        return "_id IN (SELECT _id FROM " + target.view + " WHERE " + target.where(selection) + ")";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    /** The contact's photo (contacts/#/photo and contacts/#/display_photo), as the card saved it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file is always opened read-only, and both URIs give the same
        // data15 blob; the real provider serves display_photo from its photo file store, can open
        // it for writing, and keeps only the thumbnail in data15.
        if (MATCHER.match(uri) != CONTACT_PHOTO) throw new FileNotFoundException("No file at " + uri);
        byte[] photo = null;
        try (Cursor cursor = query(uri, new String[]{"data15"}, "data15 IS NOT NULL", null, "_id")) {
            if (cursor.moveToFirst()) photo = cursor.getBlob(0);
        }
        if (photo == null) throw new FileNotFoundException("No photo for " + uri);
        File file = new File(getContext().getCacheDir(), "contact_photo_" + uri.getPathSegments().get(1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, while the real provider answers each URI with its
        // ContactsContract MIME type.
        return null;
    }
}
