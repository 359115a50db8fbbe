/*
 * Static ad identifier strings shared across the app; all but the last are non-final, so code
 * elsewhere can assign them.
 */
package com.smart.iosdialer.util;

public class AdsConstants {

    public static String ADMOB_APP_ID = "";
    public static String ADMOB_INTERSTITIAL_FAV = "";
    public static String FB_INTERSTITIAL_FAV = "";
    public static String ADMOB_INTERSTITIAL_SETTINGS ="";
    public static String FB_INTERSTITIAL_SETTINGS = "";
    public static final String FB_INTERSTITIAL_AFTER_CALL = "";
}
