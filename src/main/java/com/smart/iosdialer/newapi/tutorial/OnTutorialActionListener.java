/*
 * Requests a tutorial page can send to its host activity.
 */
package com.smart.iosdialer.newapi.tutorial;

public interface OnTutorialActionListener {
    void onRequestDefaultPhone();

    void onRequestWriteSettings();

    void onRequestPermissions();
}
