/*
 * Fixed set of configuration keys shared by ConfigINIUtil, which looks them up in the properties
 * asset, and ConfigRemoteCache, which stores server overrides under the same string. Each constant
 * just carries that string, returned by getKey. Most strings equal the constant's name, but APP_ID
 * and CHANNEL_ID map to GAME_APPID and GAME_CHANNELID.
 */
package com.cybenia.base.tools.parmas;

public enum ConfigKey {

    //=====appConf
    APP_ID("GAME_APPID"),
    CHANNEL_ID("GAME_CHANNELID"),

    GAME_GAMEID("GAME_GAMEID"),
    GOOGLE_CLIENT_ID("GOOGLE_CLIENT_ID"),

    // === sdk配置
    SDK_LOG_SWITCH("SDK_LOG_SWITCH"),
    ENABLE_ADREVENUE("ENABLE_ADREVENUE"),// 广告
    ADVERT_REPORT_SWITCH("ADVERT_REPORT_SWITCH"),// 广告
    ENABLE_CLIENT_MODULE_PAY("ENABLE_CLIENT_MODULE_PAY"),// 客户端是否有支付
    ENABLE_DATA_REPORT_FIREBASE("ENABLE_DATA_REPORT_FIREBASE"),// 上报到firebase
    ENABLE_DATA_REPORT_WANXIANG("ENABLE_DATA_REPORT_WANXIANG"),// 上报到万象
    SDK_URL("SDK_URL"),// 后台域名
    WANXIANG_URL("WANXIANG_URL"),// 万象域名
    LOG_REPORT_URL("LOG_REPORT_URL"),// 日志上报域名
    APPSFLYER_KEY("APPSFLYER_KEY"),
    FLOAT_SDK_URL("FLOAT_SDK_URL"),
    // === 聚合广告SDK
    // Topon
    TOPON_APPID("TOPON_APPID"),
    TOPON_APPKEY("TOPON_APPKEY"),
    TOPON_REWARD_VIDEOID("TOPON_REWARD_VIDEOID"),
    TOPON_INTERSTITIAL_ADID("TOPON_INTERSTITIAL_ADID"),
    TOPON_SPLASH_ADID("TOPON_SPLASH_ADID"),
    TOPON_BANNER_ADID("TOPON_BANNER_ADID"),

    // === 应用市场SDK
    APKPURE_APPID("APKPURE_APPID"),
    HUAWEI_MARKET_ID("HUAWEI_MARKET_ID"),
    OPPO_APPSECRET("OPPO_APPSECRET"),
    RUSTORE_CONSOLEID("RUSTORE_CONSOLEID"),
    XIAO7_APPKEY("XIAO7_APPKEY"),

    // === 隐私政策
    GAME_PRIVACY_POLICY_URL("GAME_PRIVACY_POLICY_URL"),

    LANDIE_PAYMENT_ID("LANDIE_PAYMENT_ID"),
    LANDIE_CLIENT_ID("LANDIE_CLIENT_ID"),

    // webview H5的游戏地址
    WEBVIEW_GAME_URL("WEBVIEW_GAME_URL"),
    GAME_MAIN_CLASS("GAME_MAIN_CLASS")
    ;


    /**
     * The text matched in the asset file and the cache; changing it changes which entry is read,
     * while renaming the constant does not.
     */
    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }


}
