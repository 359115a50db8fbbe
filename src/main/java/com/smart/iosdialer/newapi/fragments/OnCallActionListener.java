/*
 * Choices an incoming-call screen reports: answer, reject, hold-or-end-then-answer, reply by
 * message, remind later.
 */
package com.smart.iosdialer.newapi.fragments;

public interface OnCallActionListener {
    void onCallAnswerClicked();

    void onCallDisconnectClicked();

    void onCallHoldAndAnswerClicked();

    void onCallDisconnectAndAnswerClicked();

    void onCallMessageButtonClicked();

    void onCallRemindButtonClicked();
}
