/*
 * Turns one contacts cursor row into a list entry. The display name is split at its first space
 * into a name and a surname, and getViewholderType supplies the layout id that the adapter uses as
 * the view type.
 */
package com.smart.iosdialer.tab_fragments.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;

public class ContactItem implements ContactListItem {
    static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.CONTACT_STATUS,
    };
    static final String[] PROJECTION_STARRED = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.STARRED,
    };
    private final long _ID;
    private final String name;
    private final String surname;
    private final String lookupKey;
    private final boolean isStarred;

    /**
     * Columns are read by position in the order of PROJECTION or PROJECTION_STARRED: id, display
     * name, lookup key. A fourth column counts as starred only when it exists, is non-null and
     * equals 1.
     */
    ContactItem(Cursor cursor) {
        _ID = cursor.getLong(0);
        String[] s = splitName(cursor.getString(1));
        name = s[0];
        surname = s[1];
        lookupKey = cursor.getString(2);
        isStarred = cursor.getColumnCount() >= 4 && !cursor.isNull(3) && cursor.getInt(3) == 1;
    }

    /**
     * For example, "Mary Ann Smith" gives name "Mary" and surname "Ann Smith". A single word gives
     * a null surname, and a null or empty name becomes "*Unnamed".
     */
    private String[] splitName(String displayName) {
        String name;
        if (Strings.isNullOrEmpty(displayName)) {
            name = "*Unnamed";
        } else {
            name = displayName;
        }
        String[] x = name.split(" ");
        String[] r = new String[2];
        if (x.length > 1) {
            r[0] = x[0];
            StringBuilder b = new StringBuilder();
            for (int i = 1; i < x.length; i++) b.append(i > 1 ? " " : "").append(x[i]);
            r[1] = b.toString();
        } else r[0] = name;
        return r;
    }

    @Override
    public String getValue() {
        // A null surname adds nothing, so a one-word name comes back unchanged.
        return name + (surname == null ? "" : " " + surname);
    }

    @Override
    public int getViewholderType() {
        return R.layout.recycler_item_contact;
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getLookupKey() {
        return lookupKey;
    }
}
