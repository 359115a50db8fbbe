package com.smart.iosdialer.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;

/**
 * Use this class to access the phone account, which can be called a "Local Account"
 * ----------------------------------------------------
 * The account info is read from the contacts database: a raw contact without
 * account is inserted, its account name and type are read back, and it is deleted again.
 */
public abstract class DefaultPhoneAccountUtil {
    private static final String TAG = "DefPhoneAccUtil";

    private static final String PREF_ACCOUNT_TYPE = "PREF_DEFAULT_PHONE_ACC_TYPE";
    private static final String PREF_ACCOUNT_NAME = "PREF_DEFAULT_PHONE_ACC_NAME";
    private static final String PREF_ACCOUNT_TRIED = "PREF_DEFAULT_PHONE_WAS_TRIED";

    /**
     * This method will try to read name and type of the phone account
     * (the "Local Account")
     *
     * @param context the context
     */
    @SuppressWarnings("all")
    private static void initializeDefaultNameAndType(Context context) {
        // The flag is set only after a successful probe, so a failed batch lets the next call try
        // again.
        final boolean triedLoadingAccountName = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_ACCOUNT_TRIED, false);
        if (triedLoadingAccountName) {
            return; //don't call more than once
        }

        final ContentResolver cr = context.getContentResolver();

        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();

        // A raw contact is inserted with no account, so the provider's stored account name and
        // type can be read back afterwards.
        operationArrayList.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .build()
        );

        ContentProviderResult[] results = null;
        try {
            // Any failure here leaves results null, so nothing is stored and the flag stays false.
            results = cr.applyBatch(ContactsContract.AUTHORITY, operationArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            operationArrayList.clear();
        }

        String type = "";
        String name = "";

        if (results != null) {
            Uri newRawContactUri = null;
            long rawContactId = 0;

            // The batch has one operation, so this picks up the single inserted row's URI and id.
            for (ContentProviderResult result : results) {
                newRawContactUri = result.uri;
                rawContactId = ContentUris.parseId(newRawContactUri);
            }

            Cursor cr2 = cr.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{
                            ContactsContract.RawContacts.ACCOUNT_TYPE,
                            ContactsContract.RawContacts.ACCOUNT_NAME},
                    ContactsContract.RawContacts._ID + "=?",
                    new String[]{String.valueOf(rawContactId)},
                    null
            );

            // If no row is found, empty strings are stored and the flag is still set, so the probe
            // is not run again.
            if (cr2.moveToFirst()) {
                if (!cr2.isAfterLast()) {
                    type = cr2.getString(cr2.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    name = cr2.getString(cr2.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                    Log.d(TAG, "initializeDefaultNameAndType: " + type + " " + name);
                } else Log.d(TAG, "initializeDefaultNameAndType: cursor is empty");
            } else Log.d(TAG, "initializeDefaultNameAndType: cursor cant move to first");

            //clean up by deleting the just-inserted contact
            cr.delete(newRawContactUri, null, null);
            cr2.close();

            // apply() updates the in-memory prefs at once, so getPhoneAccount's second read
            // already sees the flag.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(PREF_ACCOUNT_TRIED, true)
                    .putString(PREF_ACCOUNT_TYPE, type)
                    .putString(PREF_ACCOUNT_NAME, name)
                    .apply();
        }
    }

    /**
     * Obtain the phone account (the "Local Account"),
     * or return null if none could be found.
     * This is the account that lets you save contacts directly to the phone.
     * <p>
     * Warning: this method can take some time, because it
     * tries to read the data from the Contacts Database.
     * It saves the extracted info into the shared prefs, though, so
     * from the second call on this stuff is a lot faster.
     *
     * @return phone account, or null if no account could be retrieved.
     */
    @Nullable
    public static ContactsAccount getPhoneAccount(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (!sp.getBoolean(PREF_ACCOUNT_TRIED, false)) {
            //if we didnt try yet, try it now.
            initializeDefaultNameAndType(context);
        }

        // This checks the flag again because the probe above may have failed and left it unset.
        if (sp.getBoolean(PREF_ACCOUNT_TRIED, false)) {
            //if that was successfull, return it
            String accName = sp.getString(PREF_ACCOUNT_NAME, null);
            String accType = sp.getString(PREF_ACCOUNT_TYPE, null);
            // Stored values may be empty strings, and then the account's Account is null.
            return new ContactsAccount(accName, accType, ContactsAccount.SPECIALTYPE_PHONE);
        }
        return null;
    }

    /**
     * Get all writeable accounts.
     *
     * @param c context
     * @return list of writeable accounts.
     */
    public static ArrayList<ContactsAccount> getWriteableAccounts(Context c) {
        // The phone account, when found, always comes first and is followed by Google accounts
        // only.
        ArrayList<ContactsAccount> accounts = new ArrayList<>();

        //the phone account is read from the contacts db
        final ContactsAccount phone = DefaultPhoneAccountUtil.getPhoneAccount(c);
        if (phone != null) accounts.add(phone);

        //google accounts are read from the AccountManager
        final AccountManager accountManager = AccountManager.get(c);
        final String GOOGLE = "com.google";

        for (Account acc : accountManager.getAccounts()) {
            if (acc.type.equals(GOOGLE))
                accounts.add(new ContactsAccount(acc.name, acc.type));
        }
        return accounts;
    }
}
