/*
 * Holds one ad's text fields. The config constructor reads each field from a Remote Config key
 * formed from a per-ad prefix and a field suffix. The other constructors and the setters fill
 * fields directly. toString joins every field into one string, and AdModelHelper compares that
 * string with a stored copy to detect a changed list.
 */
package com.smart.iosdialer.homeadslibrary.model;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdModel {

    /**
     * Key of the config value giving how many ads to read.
     */
    public static final String FIREBASE_ADS_COUNT = "app_ads_data_number";

    /**
     * Field suffixes that are appended to the per-ad prefix to form config keys.
     */
    public static final String ID_PREFIX = "id";
    public static final String TITLE_PREFIX = "title";
    public static final String SUBTITLE_PREFIX = "subtitle";
    public static final String ICON_PREFIX = "icon";
    public static final String IMAGES_PREFIX = "images";
    public static final String BUTTON_TEXT_PREFIX = "buttontext";
    public static final String PKG_PREFIX = "pkg";
    public static final String FOOTER_PREFIX = "footer";

    /**
     * Used by getValue to read keys; null for models built with the other constructors.
     */
    FirebaseRemoteConfig firebaseRemoteConfig;
    public String id;
    public String title;
    public String subtitle;
    public String icon;
    public String images;
    public String buttonText;
    public String pkg;
    private String footer;
    public String appPrefix;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public AdModel() {
    }

    public AdModel(String id, String title, String subtitle, String icon, String images, String buttonText, String pkg, String appPrefix, String footer) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.images = images;
        this.buttonText = buttonText;
        this.pkg = pkg;
        this.appPrefix = appPrefix;
        this.footer = footer;
    }

    public AdModel(FirebaseRemoteConfig remoteConfig, int i) {
        this.firebaseRemoteConfig = remoteConfig;
        // For index 2, the title key becomes app_2_title.
        appPrefix = "app_" + i + "_";
        id = getValue(ID_PREFIX);
        title = getValue(TITLE_PREFIX);
        subtitle = getValue(SUBTITLE_PREFIX);
        icon = getValue(ICON_PREFIX);
        images = getValue(IMAGES_PREFIX);
        buttonText = getValue(BUTTON_TEXT_PREFIX);
        pkg = getValue(PKG_PREFIX);
        // footer has no setter, so apart from this constructor only the nine-argument constructor
        // sets it.
        footer = getValue(FOOTER_PREFIX);
    }

    private String getValue(String prefix) {
        return firebaseRemoteConfig.getString(appPrefix + prefix);
    }

    public int getIdValue() {
        // id must be numeric or empty: "12" gives 12 and "" gives 0; other text throws
        // NumberFormatException, and a null id throws NullPointerException.
        if (!id.equals("")) {
            return Integer.parseInt(id);
        } else {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImages() {
        return images;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPkg() {
        // Only the text before the first ampersand is used, so "com.example.app&ref=x" gives
        // "com.example.app".
        return pkg.split("&")[0];
    }

    public String getFooter() {
        return footer;
    }

    @Override
    public String toString() {
        // Every field appears in the result, so a change in any field changes the text compared
        // against the stored copy.
        return appPrefix + " id " + id + " :title " + title + " :subtitle " + subtitle + " :icon " + icon + " :images " + images + " :buttontext " + buttonText + " :pkg " + pkg + "footer " + footer;
    }
}
