/*
 * Persists the promo A/B-test state in one private SharedPreferences file: the assigned promo
 * type, the promo start time, the normal and promo prices, and whether the promo view may be
 * shown. Generic typed getters and setters wrap the file, and the promo-specific accessors call
 * them with fixed keys that start with the file name. Missing values come back as defaults, so an
 * empty price string or a zero start time means nothing has been stored yet, which PremiumPromo
 * relies on.
 */
package com.smart.iosdialer.util.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

public class AbTestSharedPrefs {
    /**
     * Used both as the file name and as the prefix of every promo key below.
     */
    private static final String SHARED_PREFERENCES_KEY = SharedPrefsManager.class.getName() + ".preferences_key";
    private static final String AB_TEST_PROMO_TYPE = SHARED_PREFERENCES_KEY + "promo.type";
    private static final String AB_TEST_PROMO_START_TIME = SHARED_PREFERENCES_KEY + "promo.start.time";
    private static String AB_TEST_NORMAL_PRICE = SHARED_PREFERENCES_KEY + "promo.price";
    private static String AB_TEST_PROMO_PRICE = SHARED_PREFERENCES_KEY + "normal.price";
    private static String AB_TEST_PROMO_SHOW_DIALOG = SHARED_PREFERENCES_KEY + "show.dialog";


    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Uses commit, which writes to disk synchronously on the calling thread; the other setters use
     * apply, which updates memory at once and writes in the background.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns false when the key is missing.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getEditor(context.getApplicationContext()).remove(key).apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Returns an empty string when the key is missing; arePricesSet in PremiumPromo treats that as
     * unset.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value).apply();
    }

    /**
     * Returns 0 when the key is missing; PremiumPromo.init treats a value below 1 as no start time
     * recorded.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, 0);
    }

    public static void setPromoType(Context context, String promoType) {
        saveString(context, AB_TEST_PROMO_TYPE, promoType);
    }

    /**
     * Falls back to NO_PROMO, not to an empty string, when no type has been stored.
     */
    public static String getPromoType(Context context) {
        KLog.e("promo: " + getString(context, AB_TEST_PROMO_TYPE));
        return getString(context, AB_TEST_PROMO_TYPE, PremiumPromo.NO_PROMO);
    }

    public static void setNormalPrice(Context context, String price) {
        saveString(context, AB_TEST_NORMAL_PRICE, price);
    }

    public static void setPromoPrice(Context context, String price) {
        saveString(context, AB_TEST_PROMO_PRICE, price);
    }

    public static String getNormalPrice(Context context) {
        return getString(context, AB_TEST_NORMAL_PRICE);
    }

    public static String getPromoPrice(Context context) {
        return getString(context, AB_TEST_PROMO_PRICE);
    }

    public static long getPromoStartTime(Context context) {
        return getLong(context, AB_TEST_PROMO_START_TIME);
    }

    public static void setPromoStartTime(Context context, long millis){
        saveLong(context, AB_TEST_PROMO_START_TIME, millis);
    }

    public static void setShowDialog(Context context, boolean isOn){
        saveBoolean(context, AB_TEST_PROMO_SHOW_DIALOG, isOn);
    }

    /**
     * Defaults to true, so the banner and the start dialog are allowed until false is saved.
     */
    public static boolean getShowDialog(Context context){
        return getBoolean(context, AB_TEST_PROMO_SHOW_DIALOG, true);
    }
}
