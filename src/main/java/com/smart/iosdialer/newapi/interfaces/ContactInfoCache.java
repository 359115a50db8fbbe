/*
 * Looks up a contact by phone number and returns null when none is known.
 */
package com.smart.iosdialer.newapi.interfaces;

import android.support.annotation.Nullable;

import com.smart.iosdialer.util.ContactUtil;

public interface ContactInfoCache {

    @Nullable
    ContactUtil.Contact getContact(String number);

}
