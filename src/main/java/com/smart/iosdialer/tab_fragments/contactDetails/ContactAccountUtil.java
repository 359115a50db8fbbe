/*
 * Remembers which contacts account the user last chose for saving contacts by storing its name,
 * type and special-type flags in the default shared preferences. When nothing has been stored yet,
 * it falls back to the first writeable account on the device.
 */
package com.smart.iosdialer.tab_fragments.contactDetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.smart.iosdialer.account.ContactsAccount;
import com.smart.iosdialer.account.DefaultPhoneAccountUtil;

import java.util.ArrayList;

abstract class ContactAccountUtil {
    private static final String PREF_LAST_ACCOUNT_NAME = "PREF_LAST_ACCOUNT_NAME";
    private static final String PREF_LAST_ACCOUNT_TYPE = "PREF_LAST_ACCOUNT_TYPE";
    private static final String PREF_LAST_ACCOUNT_FLAGS = "PREF_LAST_ACCOUNT_FLAGS";

    static ContactsAccount getLastSelectedAccount(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String accountName = sharedPreferences.getString(PREF_LAST_ACCOUNT_NAME, null);
        final String accountType = sharedPreferences.getString(PREF_LAST_ACCOUNT_TYPE, null);
        final int accountFlags = sharedPreferences.getInt(PREF_LAST_ACCOUNT_FLAGS, 0);

        // Only the stored name decides whether a saved choice exists; the type is passed through
        // even if it is null.
        if (accountName == null) {
            ArrayList<ContactsAccount> fullAccountList = DefaultPhoneAccountUtil.getWriteableAccounts(context);
            // With no writeable accounts the caller gets null and has to handle it.
            if (fullAccountList.size() < 1) {
                Log.e("ContactAccountUtil", "getLastSelectedAccount: device has no accounts that can store contacts!");
                return null;
            }
            return fullAccountList.get(0);
        }

        // The flags read as 0 when the key was never written.
        return new ContactsAccount(accountName, accountType, accountFlags);
    }

    static void setLastSelectedAccount(Context context, ContactsAccount contactsAccount) {
        // apply() updates the in-memory preferences at once, so a following getLastSelectedAccount
        // already sees this account while the disk write finishes in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_LAST_ACCOUNT_NAME, contactsAccount.name)
                .putString(PREF_LAST_ACCOUNT_TYPE, contactsAccount.type)
                .putInt(PREF_LAST_ACCOUNT_FLAGS, contactsAccount.getSpecialType())
                .apply();
    }
}
