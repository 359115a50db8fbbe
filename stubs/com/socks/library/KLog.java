// Stand-in for KLog (com.github.ZhaoKaiQiang:KLog, not served): logs through android.util.Log.
package com.socks.library;

import android.util.Log;

/**
 * Logs under one fixed tag and prefixes each message with the calling class's simple name and
 * method name.
 */
public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void d() {
        Log.d(TAG, caller());
    }

    public static void d(Object msg) {
        Log.d(TAG, caller() + " " + msg);
    }

    public static void e() {
        Log.e(TAG, caller());
    }

    public static void e(Object msg) {
        Log.e(TAG, caller() + " " + msg);
    }

    private static String caller() {
        // Frame 0 is caller(), frame 1 is d or e, so frame 2 is the code that called KLog.
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "." + e.getMethodName();
    }
}
