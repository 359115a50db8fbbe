/*
 * One callback, fired after the user picks a remind-later option.
 */
package com.smart.iosdialer.newapi.interfaces;

public interface RemindLaterPickedCallback {
    void onRemindLaterSelected();
}
