/*
 * Persists the app's settings in one private SharedPreferences file and exposes typed save and get
 * helpers that take a raw key, plus named getters and setters for each feature key declared here.
 * Every named accessor goes through those helpers, so all values live in the same file and every
 * read falls back to the given default when a key was never written. Booleans are written with
 * commit, which blocks until the write finishes. Every other type uses apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.smart.iosdialer.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SharedPrefsManager {

    /**
     * The file name is derived from this class's fully qualified name, so moving or renaming the
     * class switches to a new, empty file and earlier values are no longer read.
     */
    private static final String SHARED_PREFERENCES_KEY = SharedPrefsManager.class.getName() + ".preferences_key";

    /**
     * Each key is the file name plus a dotted suffix; changing any suffix leaves values stored
     * under the old key unread.
     */
    private static final String PREFERENCE_AUTO_ROTATE = SHARED_PREFERENCES_KEY + ".auto_rotate";
    private static final String PREFERENCE_THUMB_VISIBLE = SHARED_PREFERENCES_KEY + ".thumb_visible";
    private static final String PREFERENCE_VIBRATION = SHARED_PREFERENCES_KEY + ".vibration";
    private static final String PREFERENCE_CONFIGURED = SHARED_PREFERENCES_KEY + ".configured";
    private static final String PREFERENCE_CONFIGURED_M = SHARED_PREFERENCES_KEY + ".configured_m";
    private static final String PREFERENCE_FIRST_TIME = SHARED_PREFERENCES_KEY + ".first.time";
    private static final String PREFERENCE_ADS_COUNT = SHARED_PREFERENCES_KEY + ".ads.count";
    private static final String PREFERENCE_SELECTED_APPS = SHARED_PREFERENCES_KEY + ".selected.apps";
    private static final String PREFERENCE_BLUR_WALLPAPER = SHARED_PREFERENCES_KEY + ".blur.wallpaper";
    private static final String PREFERENCE_SHOW_PREMIUM_APPS = SHARED_PREFERENCES_KEY + ".show.premium.apps";
    private static final String PREFERENCE_PREMIUM_USER = SHARED_PREFERENCES_KEY + ".premium.user";
    private static final String PREFERENCE_NOTIFICATIONS = SHARED_PREFERENCES_KEY + ".notification.panel";
    private static final String PREFERENCE_WALLPAPER = SHARED_PREFERENCES_KEY + ".wallpaper";
    private static final String PREFERENCE_WALLPAPER_BLURR = SHARED_PREFERENCES_KEY + ".wallpaper.blurr";
    private static final String PREFERENCE_GRAVITY_TOP = SHARED_PREFERENCES_KEY + ".gravity.top";

    //datos promocionales
    private static final String AB_TEST_PROMO_TYPE = SHARED_PREFERENCES_KEY + "promo.type";

    /**
     * Within one process the platform returns the same cached instance for this name, so repeated
     * calls here are cheap and see each other's applied edits.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        //noinspection WrongConstant
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void saveBoolean(Context context, String preferenceKey, boolean value) {
        // commit writes synchronously and returns only after the disk write, so many boolean saves
        // on the main thread block it.
        getEditor(context).putBoolean(preferenceKey, value).commit();
    }

    /**
     * A key stored with a different type makes the SharedPreferences getter throw
     * ClassCastException rather than return the default.
     */
    public static boolean getBoolean(Context context, String preferenceKey, boolean defValue) {
        return getSharedPreferences(context).getBoolean(preferenceKey, defValue);
    }

    public static boolean getBoolean(Context context, String preferenceKey) {
        return getBoolean(context, preferenceKey, false);
    }

    public static void saveString(Context context, String preferenceKey, String value) {
        // apply returns at once; a read right after it sees the new value because the in-memory
        // copy is updated first.
        getEditor(context).putString(preferenceKey, value).apply();
    }

    public static void remove(Context context, String preferenceKey) {
        // Uses the application context, which reaches the same file as any other context of the
        // app.
        getEditor(context.getApplicationContext()).remove(preferenceKey).apply();
    }

    public static void saveFloat(Context context, String preferenceKey, float value) {
        getEditor(context).putFloat(preferenceKey, value).apply();
    }

    public static float getFloat(Context context, String preferenceKey, float defValue) {
        return getSharedPreferences(context).getFloat(preferenceKey, defValue);
    }

    public static String getString(Context context, String preferenceKey, String defValue) {
        return getSharedPreferences(context).getString(preferenceKey, defValue);
    }

    public static String getString(Context context, String preferenceKey) {
        // A missing key reads as an empty string here, not null.
        return getString(context, preferenceKey, "");
    }

    public static void saveInt(Context context, String preferenceKey, int value) {
        getEditor(context).putInt(preferenceKey, value).apply();
    }

    public static int getInt(Context context, String preferenceKey, int defValue) {
        return getSharedPreferences(context).getInt(preferenceKey, defValue);
    }

    public static int getInt(Context context, String preferenceKey) {
        return getInt(context, preferenceKey, 0);
    }

    public static void saveLong(Context context, String preferenceKey, long value) {
        getEditor(context).putLong(preferenceKey, value).apply();
    }

    public static long getLong(Context context, String preferenceKey) {
        return getSharedPreferences(context).getLong(preferenceKey, 0);
    }

    public static void setAutoRotateMode(Context context, int mode) {
        // Stored through the application context; any int is accepted, and the getter falls back
        // to 0.
        saveInt(context.getApplicationContext(), SharedPrefsManager.PREFERENCE_AUTO_ROTATE, mode);
    }

    public static int getAutoRotateMode(Context context) {
        return getInt(context, SharedPrefsManager.PREFERENCE_AUTO_ROTATE, 0);
    }

    public static void setDragThumbVisible(Context context, boolean isDragThumbVisible) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_THUMB_VISIBLE, isDragThumbVisible);
    }

    public static boolean getDragThumbVisible(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_THUMB_VISIBLE, false);
    }

    public static void setVibration(Context context, boolean isVibrationEnabled) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_VIBRATION, isVibrationEnabled);
    }

    public static boolean getVibration(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_VIBRATION, false);
    }

    public static void setConfigured(Context context, boolean isConfigured) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_CONFIGURED, isConfigured);
    }

    public static boolean getConfigured(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_CONFIGURED, false);
    }

    public static void setConfiguredM(Context context, boolean isConfigured) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_CONFIGURED_M, isConfigured);
    }

    public static boolean getConfiguredM(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_CONFIGURED_M, false);
    }

    public static void setFirstTime(Context context, boolean value) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_FIRST_TIME, value);
    }

    public static boolean getFirstTime(Context context) {
        // Defaults to true, so a fresh install counts as the first run until setFirstTime(false)
        // is saved.
        return getBoolean(context, SharedPrefsManager.PREFERENCE_FIRST_TIME, true);
    }

    /**
     * Premium users never see ads. Otherwise ads start once the stored count reaches 2: counts 0
     * and 1 return false, while 2 or more return true.
     */
    public static boolean showAd(Context context) {
        if (!isPremiumUser(context)) {
            return getAdsCount(context) >= 2;
        }
        return false;
    }

    public static int getAdsCount(Context context) {
        return getInt(context, SharedPrefsManager.PREFERENCE_ADS_COUNT, 0);
    }

    public static void setAdsCount(Context context, int value) {
        saveInt(context, SharedPrefsManager.PREFERENCE_ADS_COUNT, value);
    }

    public static void setPremiumAppsEnabled(Context context, boolean value) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_SHOW_PREMIUM_APPS, value);
    }

    public static boolean isPremiumAppEnabled(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_SHOW_PREMIUM_APPS, false);
    }

    public static boolean isPremiumUser(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_PREMIUM_USER, false);
    }

    public static void setPremiumUser(Context context, boolean value) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_PREMIUM_USER, value);
    }

    public static boolean isGravityTop(Context context) {
        return getBoolean(context, SharedPrefsManager.PREFERENCE_GRAVITY_TOP, false);
    }

    public static void setGravityTop(Context context, boolean value) {
        saveBoolean(context, SharedPrefsManager.PREFERENCE_GRAVITY_TOP, value);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, so this is true only for launchable apps.
     */
    private static boolean checkAppHaveLaunchIntent(PackageManager packageManager, String packageName) {
        boolean exist;
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            exist = false;
        } else {
            exist = true;
        }
        return exist;
    }

    public static boolean getNotificationsPanelStatus(Context context) {
        // Unlike most flags here, the notification panel defaults to on.
        return getBoolean(context, PREFERENCE_NOTIFICATIONS, true);
    }

    public static void setNotificationPanelStatus(Context context, boolean status) {
        saveBoolean(context, PREFERENCE_NOTIFICATIONS, status);
    }

    public static void setWallpaper(Context context, String wallpaper) {
        // Wallpaper values are plain strings, read back as an empty string when never set.
        saveString(context.getApplicationContext(), PREFERENCE_WALLPAPER, wallpaper);
    }

    public static String getWallpaper(Context context) {
        return getString(context, PREFERENCE_WALLPAPER, "");
    }

    public static void setBlurrWallpaper(Context context, String wallpaper) {
        saveString(context.getApplicationContext(), PREFERENCE_WALLPAPER_BLURR, wallpaper);
    }

    public static String getBlurrWallpaper(Context context) {
        return getString(context, PREFERENCE_WALLPAPER_BLURR, "");
    }

    public static void setPromoType(Context context, String type) {
        saveString(context, AB_TEST_PROMO_TYPE, type);
    }

    /**
     * Returns an empty string until a promo type has been saved.
     */
    public static String getPromoType(Context context) {
        return getString(context, AB_TEST_PROMO_TYPE, "");
    }
}
