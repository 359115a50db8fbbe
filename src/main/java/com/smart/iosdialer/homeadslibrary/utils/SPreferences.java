/*
 * Wraps one private SharedPreferences file that holds the ad list's text form and the rotation
 * index. Writes use apply, so they reach memory at once and disk asynchronously.
 */
package com.smart.iosdialer.homeadslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.iosdialer.homeadslibrary.model.AdModel;

import java.util.ArrayList;

public class SPreferences {

    private static String SHARED_PREFERENCES_KEY = "adslib_prefs";
    /**
     * Same string as the file name, used here as a key inside that file.
     */
    private static String AD_MODEL_LIST_KEY = "adslib_prefs";
    /**
     * Key of the index of the next ad to show.
     */
    private static String AD_MODEL_DISPLAY_NUMBER = "display_number";


    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static void saveInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    private static void saveString(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    private static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveAdModelList(Context context, ArrayList<AdModel> adModels) {
        // Stored as the list's toString text, which is only compared and never parsed back.
        saveString(context, AD_MODEL_LIST_KEY, adModels.toString());
    }

    public static String getStoredAdModelString(Context context) {
        return getString(context, AD_MODEL_LIST_KEY, "");
    }

    public static void saveAdDisplayNumber(Context context, int displayNumber) {
        saveInt(context, AD_MODEL_DISPLAY_NUMBER, displayNumber);
    }

    public static int getAdDisplayNumber(Context context) {
        // Returns 1 when no index has been stored.
        return getInt(context, AD_MODEL_DISPLAY_NUMBER, 1);
    }

}
