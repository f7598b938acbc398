package com.cybenia.common.util.futils;

/**
 * The SDK's general log, gated by FLogger.setSwitch like FLogger itself.
 */
public class Logger {

    private static final String TAG = "ald_game";

    public static void d(String msg) {
        // Logger goes through FLogger, so the one switch gates both tags.
        FLogger.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        FLogger.d(tag, msg);
    }

    public static void e(String msg) {
        FLogger.e(TAG, msg);
    }
}
