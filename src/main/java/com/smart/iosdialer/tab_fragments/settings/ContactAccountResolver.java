/*
 * Reads each raw contact's account name, account type and primary display name from the contacts
 * provider, sorted by type and then name, so one account's rows arrive together. The two accessors
 * read columns 0 and 1 of the current row, which hold name and type in that order.
 */
package com.smart.iosdialer.tab_fragments.settings;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

 abstract class ContactAccountResolver {

    private static final String[] PROJECTION =
            new String[] {
                    ContactsContract.RawContacts.ACCOUNT_NAME,
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY};



    /**
     * The query has no selection, so every raw contact is returned; ContentResolver.query can
     * return null, and callers must check for that before reading.
     */
    static Cursor query(Context context) {
        return context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                PROJECTION,
                null,
                null,
                ContactsContract.RawContacts.ACCOUNT_TYPE
                        + " ASC, "
                        + ContactsContract.RawContacts.ACCOUNT_NAME
                        + " ASC");
    }

     static String getAccountName(Cursor dataCursor) {
        return dataCursor.getString(0);
    }

     static String getAccountType(Cursor dataCursor) {
        return dataCursor.getString(1);
    }
}
