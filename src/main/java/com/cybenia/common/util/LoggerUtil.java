/*
 * Writes debug messages to logcat, under the fixed "ald_game" tag or a caller's tag, formatting
 * arrays element by element. Both methods do nothing while the public DEBUG flag is false.
 */
package com.cybenia.common.util;

import android.util.Log;

import java.lang.reflect.Array;

public class LoggerUtil {

    private final static String TAG = "ald_game";

    /**
     * Mutable at runtime; setting it false silences every call.
     */
    public static boolean DEBUG = true;

    //调试接口，自定义tag
    public static void d(Object object, String tag) {

        if (DEBUG) {
            Class<?> cls = null;

            // A null object logs the text "null" instead of throwing.
            if (object == null) {
                Log.d(tag, "null");
            } else {
                cls = object.getClass();
                if (cls.isArray()) {
                    // For an int array {1, 2} this yields "int[] [ 1, 2 ]"; elements go through
                    // Array.get, so nested arrays print via their own toString.
                    StringBuilder sb = new StringBuilder(cls.getSimpleName());
                    sb.append(" [ ");

                    int len = Array.getLength(object);
                    for (int i = 0; i < len; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(object, i));
                    }

                    sb.append(" ]");
                    Log.d(tag, sb.toString());
                } else {
                    Log.d(tag, "" + object);
                }
            }
        }
    }

    /**
     * Same formatting as the tagged variant, but always logged under TAG.
     */
    public static void d(Object object) {
        String msg = "";

        if (DEBUG) {
            if (object == null) {
                msg = "null";
            } else {
                Class<?> cls = object.getClass();
                if (cls.isArray()) {
                    StringBuilder sb = new StringBuilder(cls.getSimpleName());
                    sb.append(" [ ");

                    int len = Array.getLength(object);
                    for (int i = 0; i < len; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(object, i));
                    }

                    sb.append(" ]");
                    msg = sb.toString();
                } else {
                    msg = object + "";
                }
            }
            Log.d(TAG, msg);
        }
    }

}
