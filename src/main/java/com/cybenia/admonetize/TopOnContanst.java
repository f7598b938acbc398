/*
 * Defines public static string constants, each equal to its own field name, for the TopOn app id,
 * app key and splash, rewarded-video and interstitial ad ids.
 */
package com.cybenia.admonetize;

public class TopOnContanst {
    public static String TOPON_APPID = "TOPON_APPID";
    public static String TOPON_APPKEY = "TOPON_APPKEY";
    public static String TOPON_SPLASH_ADID = "TOPON_SPLASH_ADID";
    public static String TOPON_REWARD_VIDEOID = "TOPON_REWARD_VIDEOID";
    public static String TOPON_INTERSTITIAL_ADID = "TOPON_INTERSTITIAL_ADID";
}
