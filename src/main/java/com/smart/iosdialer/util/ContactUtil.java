/*
 * Static queries against the system contacts provider: a photo by data row id, one contact by
 * phone number with optional blocked status, one contact by contact id with all of its numbers,
 * and a loose prefix match that returns raw columns. The number and id lookups build the nested
 * Contact, which reads most columns by their position in Contact.PROJECTION, so the projection and
 * the constructor's indices must change together. Blocked status comes from either of two stores,
 * RealmController by number or BlockedDatabaseHelper by contact id.
 */
package com.smart.iosdialer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.smart.iosdialer.R;
import com.smart.iosdialer.realm.RealmController;
import com.smart.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.socks.library.KLog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * utility class for querying contacts
 */

public abstract class ContactUtil {

    /**
     * Shared sentinel with contactId -1 and every string null. queryContactWithNumber returns it
     * when no contact matches but the number is blocked.
     */
    public static final Contact BLOCKED = new Contact(true);

    /**
     * The id is compared with the Data table's _ID column, so it must be a data row id. Null is
     * returned when no row matches or the photo blob is null.
     */
    public static Bitmap queryContactImage(Context context, int contactId){
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data._ID + "=?",
                new String[] {Integer.toString(contactId)}, null);
        byte[] imageBytes = null;
        if(cursor != null) {
            if (cursor.moveToFirst())
                imageBytes = cursor.getBlob(0);
            cursor.close();
        }

        return imageBytes != null ?
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) :
                null;
    }


    @Nullable
    public static Contact queryContactWithNumber(@NonNull Context context, @Nullable String number, boolean queryBlockedness) {
        // Without contacts permission, both configured flags are set to false and a toast is
        // shown. The null returned is the same as the one for "no match".
        if (!PermissionUtils.canReadContacts(context)) {
            KLog.e();
            SharedPrefsManager.setConfiguredM(context, false);
            SharedPrefsManager.setConfigured(context, false);
            Toast.makeText(context, context.getString(R.string.tutorial_contacts), Toast.LENGTH_LONG).show();
            return null;
        }

        if(number == null)
            return null;//Don't query if number is null

        // The filter URI lets the provider match the number as a phone number rather than as an
        // exact string, with the number appended as an encoded path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, number);
        Cursor cursor = context.getContentResolver().query(uri, Contact.PROJECTION, null, null, null);
        Contact contact = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    contact = new Contact(cursor, context);
                    // Either store can mark the contact as blocked: Realm checks the number and
                    // BlockedDatabaseHelper checks the contact id.
                    if (queryBlockedness) {
                        //TODO: TBH don't love this. Should figure something nicer for returning contact. AND blocked
                        KLog.e(contact.getContactId());
                        boolean isBlocked = RealmController.getInstance().isNumberBlocked(contact.getNumber())
                                || new BlockedDatabaseHelper(context).isBlocked(contact.getContactId());
                        contact.setIsBlocked(isBlocked);
                    }

                    // Only the first row becomes the result; further matches are only logged.
                    if (cursor.moveToNext()) {
                        //There is multiple contacts with the same number..
                        Log.e("ContactUtil", "queryContactWithNumber: " + number + " returned multiple contacts?? " + cursor.getCount());
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Covers numbers that are not in contacts, or a null cursor, when the number is still on
        // the Realm block list.
        if (contact == null && queryBlockedness && RealmController.getInstance().isNumberBlocked(number)) {
            contact = BLOCKED;
        }
        return contact;
    }

    public static Contact getContactDetails(int contactId, Context context) {
        KLog.e("Contact from id: " + contactId);
        return internalQueryContact(context,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}
        );

    }

    /**
     * The first row builds the Contact and each later row adds its column 1 (NUMBER) as an extra
     * number. A contact with three phone rows gets row one's number in getNumber and two entries
     * in getNumbers. Each row is logged, and the result is null when there are no rows.
     */
    private static Contact internalQueryContact(Context context, String where, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                Contact.PROJECTION,
                where,
                selectionArgs,
                null
        );

        Contact contact = null;
        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {
                    if (contact == null)
                        contact = new Contact(cursor, context);
                    else
                        //Add additional number - there is multiple numbers saved under 1 contact!
                        contact.addNumber(cursor.getString(1));
                    CursorUtil.dump(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Returns contact id, number, display name and photo id as strings, but only when exactly one
     * phone row matches. Otherwise, or for input that is null, one character long, or nothing but
     * a prefix, it returns null.
     */
    public static String[] queryNumberContact(Context context, String number) {
        String[] contactDetails = new String[4];
        // In LIKE each "_" matches one character, so this default stands for "+" and two digits
        // when the input has no leading plus.
        String countryCodePattern = "+__";
        if (number == null || number.length() <= 1) {
            return null;
        } else {
            if(number.charAt(0) == '+'){
                // "+" and the country code: 1 digit for +1 and +7, 2 digits for these, else 3
                int prefixLength = number.matches("\\+[17].*") ? 2
                        : number.matches("\\+(2[07]|3[0-469]|4[013-9]|5[1-8]|6[0-6]|8[1246]|9[0-58]).*") ? 3 : 4;
                if(number.length() <= prefixLength)
                    return null;
                else {
                    // One underscore for each country code digit that was cut off. For "+1 555
                    // 0100", prefixLength is 2, the pattern becomes "+_" and the number becomes "
                    // 555 0100", which is "5550100" once spaces are removed.
                    countryCodePattern = "+" + Strings.repeat("_", prefixLength - 1);
                    number = number.substring(prefixLength);
                }
            }

        }

        // Stored numbers also have their spaces removed in the SQL, so both sides are compared
        // without spaces. The arguments become "5550100%" and "+_5550100%", which match numbers
        // starting with the digits, with or without a country code.
        number = number.replaceAll("\\s+", ""); //Remove ALL whitespaces


        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID},
                "TRIM(REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','')) LIKE ?" +
                        " OR TRIM(REPLACE( " + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','')) LIKE ?",
                new String[]{number + "%", countryCodePattern + number + "%"},
                null
        );

        // Zero matches and ambiguous multiple matches both give null.
        if (cursor.getCount() != 1) {
            cursor.close();
            return null;
        }

        if (cursor.moveToFirst()) {
            contactDetails[0] = cursor.getString(0);
            contactDetails[1] = cursor.getString(1);
            contactDetails[2] = cursor.getString(2);
            contactDetails[3] = cursor.getString(3);
        }
        cursor.close();
        return contactDetails;
    }

    /**
     * Immutable - Read only object which abstracts and guards crosstalk
     * with Contact data projection and column detection
     */
    public static final class Contact {
        /**
         * The constructor reads positions 0, 1, 3, 4, 5 and 6 directly and looks up only the name
         * column by name, so reordering these entries breaks Contact.
         */
        static final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
        };

        private final int contactId;
        private final String lookupKey;
        private final String number;
        private final String name;
        private final String type;
        private final Uri photoUri;
        private ArrayList<String> numbers;
        //TODO: Temporary set to false when ISBLOCK get's implemented this can be final again
        private boolean isBlocked = false;

        private Contact(Cursor cursor, Context context) {
            int columnName = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int columnNumber = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
//            TODO Check if number is exist in blocked database helper
            contactId = cursor.getInt(0);
            number = cursor.getString(1);
            name = cursor.getString(columnName);
            lookupKey = cursor.getString(4);
            int phoneType = cursor.getInt(5);
            // A custom type uses the user-entered label in column 6. Other types get the localized
            // label for the type, turned into a String by the "" concatenation.
            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                type = cursor.getString(6);
            } else {
                type = "" + ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, null);
            }
            // A null photo column or null string leaves photoUri null, which makes
            // openPhotoAsStream fall back to the contact photo lookup.
            if(cursor.isNull(3))//No pic
                photoUri = null;
            else {
                String uriString = cursor.getString(3);
                if (uriString == null)
                    photoUri = null;
                else
                    photoUri = Uri.parse(uriString);
            }
        }

        //Blocked constructor
        private Contact(boolean isBlocked) {
            this.contactId = -1;
            this.number = null;
            this.name = null;
            this.photoUri = null;
            this.type = null;
            this.lookupKey = null;
            this.isBlocked = isBlocked;
        }

        public String getType() {
            return type;
        }

        public int getContactId() {
            return contactId;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public Uri getPhotoUri() {
            return photoUri;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        /**
         * numbers holds only the numbers after the first one, so null means the contact has a
         * single number.
         */
        private void addNumber(String additionalNumber) {
            if (numbers == null)
                numbers = new ArrayList<>();//Lazy init

            numbers.add(additionalNumber);
        }

        @Nullable
        public ArrayList<String> getNumbers() {
            return numbers;
        }

        /**
         * For number "A" and numbers ["B","C"] the result is "A\nB\nC".
         */
        public String printNumbersMultiline() {
            if (numbers == null)//Single number
                return number;
            StringBuilder numbersBuilder = new StringBuilder(number);
            for (String contactNumber : numbers) {
                numbersBuilder.append("\n").append(contactNumber);
            }
            return numbersBuilder.toString();//Multi number
        }

        public Uri getContactUri() {
            return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        }

        /**
         * Tries the stored photo URI first. If it is null or the file is missing, the high-res
         * contact photo stream is used, which may itself be null.
         */
        @Nullable
        public InputStream openPhotoAsStream(Context context) {
            ContentResolver resolver = context.getContentResolver();

            if (photoUri != null) {
                try {
                    return resolver.openInputStream(photoUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return ContactsContract.Contacts.openContactPhotoInputStream(resolver, getContactUri(), true);
        }

        public boolean isBlocked() {
            return this.isBlocked;
        }

        /**
         * Private, so only queryContactWithNumber sets blocked status on contacts it has just
         * built.
         */
        private void setIsBlocked(boolean value) {
            this.isBlocked = value;
        }
    }
}
