/*
 * Holds the key name for the Google client ID as a public, non-final static string.
 */
package com.cybenia.common.conts;

public class ConfigContans {
    public static String GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID";
}
