/*
 * Reads the call overlay toggle from the app's default shared preferences, under a key taken from
 * string resources, treating an unset value as enabled.
 */
package com.smart.iosdialer.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.smart.iosdialer.R;

public abstract class PrefUtil {

    public static boolean isCallOverlayEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_call_overlay_enabled), true);
    }
}
