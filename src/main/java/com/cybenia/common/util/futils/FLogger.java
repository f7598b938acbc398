package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * The SDK's log: prints only while the switch is on (ini SDK_LOG_SWITCH, or the server's log_debug).
 * Logger writes through the same switch.
 */
public class FLogger {

    private static final String TAG = "ald_sdk";

    /**
     * volatile, so a switch set on one thread is seen by loggers on all others. It starts off, so
     * nothing prints until it is set.
     */
    private static volatile boolean sSwitch = false;

    public static void setSwitch(boolean on) {
        sSwitch = on;
    }


    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sSwitch) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
