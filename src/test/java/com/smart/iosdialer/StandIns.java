package com.smart.iosdialer;

import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider2;

import org.robolectric.Robolectric;

/** Registers the stand-ins of the phone's contacts and call-log providers (stubs/) with Robolectric. */
public final class StandIns {
    private StandIns() {
    }

    /**
     * Must run before anything queries contacts or the call log, so those queries reach these
     * providers.
     */
    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }
}
