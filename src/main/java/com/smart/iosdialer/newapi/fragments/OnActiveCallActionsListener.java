/*
 * Button callbacks from an in-call screen; onToneButtonClicked passes the single keypad character
 * that was pressed.
 */
package com.smart.iosdialer.newapi.fragments;

public interface OnActiveCallActionsListener {
    void onDisconnectButtonClicked();

    void onHoldButtonClicked();

    void onKeypadButtonClick();

    void onSpeakerButtonClick();

    void onMuteButtonClick();

    void onContactsButtonClick();

    void onKeypadHideButtonClick();

    void onToneButtonClicked(char tone);
}
