/*
 * Holds three public version strings that are not final, so any code can reassign them.
 */
package com.cybenia.base;

public class Costants {

    public static String ALD_SDK_VERSION = "v2.3.9.0";

    public static String FACEBOOK_SDK_VERSION = "2.3.0";

    public static String GOOGLE_SDK_VERSION = "2.3.0";
}
