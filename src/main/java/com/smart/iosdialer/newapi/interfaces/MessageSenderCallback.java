/*
 * One callback, fired after a message has been sent.
 */
package com.smart.iosdialer.newapi.interfaces;

public interface MessageSenderCallback {
    void onMessageSend();
}
