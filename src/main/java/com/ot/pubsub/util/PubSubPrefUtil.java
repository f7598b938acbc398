/*
 * Static get/set methods over one SharedPreferences file, "one_track_pub_sub". It stores secret
 * key data and its time, the instance id and its last-use time, the location token and config,
 * common cloud data with its hash and next-update time, region values, a custom id, the first
 * launch time and per-name privacy flags. The prefs and a single shared Editor are created lazily
 * from ContextHolder.getContext(), so that context must be available before the first call.
 * Strings default to "", longs to 0 and privacy flags to true.
 */
package com.ot.pubsub.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PubSubPrefUtil {
    private static final String TAG = "SysPrefUtil";
    private static final String PREF_NAME = "one_track_pub_sub";
    private static SharedPreferences sPrefs;
    /**
     * One Editor is reused by every put. Each write applies at once, so values are persisted
     * asynchronously, one key at a time.
     */
    private static SharedPreferences.Editor sEditor;

    private static final String KEY_LOC_TOKEN = "loc_token";
    private static final String KEY_LOC_CONFIG = "loc_config";
    private static final String KEY_SECRET_KEY_DATA = "pub_sub_secret_key_data";
    private static final String KEY_LAST_SECRET_KEY_TIME = "last_secret_key_time";
    private static final String KEY_CUSTOM_PRIVACY_POLICY_PREFIX = "pref_custom_privacy_policy_";
    private static final String KEY_INSTANCE_ID = "pref_instance_id";
    private static final String KEY_INSTANCE_ID_LAST_USE_TIME = "pref_instance_id_last_use_time";
    private static final String KEY_CUSTOM_ID = "custom_id";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    /**
     * 下次拉取通用配置的时间
     */
    private static final String KEY_NEXT_UPDATE_COMMON_CONF_TIME = "next_update_common_conf_time";
    private static final String KEY_COMMON_CLOUD_DATA = "common_cloud_data";
    private static final String KEY_COMMON_CONFIG_HASH = "common_config_hash";
    private static final String KEY_REGION_RUL = "region_rul";
    private static final String KEY_APP_CONFIG_REGION = "app_config_region";

    /**
     * Every accessor goes through ensureInitialized first, so no separate init call is needed.
     */
    private static String getString(String key, String defValue) {
        ensureInitialized();
        return sPrefs.getString(key, defValue);
    }

    private static void putString(String key, String value) {
        ensureInitialized();
        sEditor.putString(key, value).apply();
    }

    public static String getSecretKeyData() {
        return getString(KEY_SECRET_KEY_DATA, "");
    }

    public static void setSecretKeyData(String val) {
        putString(KEY_SECRET_KEY_DATA, val);
    }

    public static long getLastSecretKeyTime() {
        return getLong(KEY_LAST_SECRET_KEY_TIME, 0);
    }

    public static void setLastSecretKeyTime(long time) {
        putLong(KEY_LAST_SECRET_KEY_TIME, time);
    }

    public static String getInstanceId() {
        return getString(KEY_INSTANCE_ID, "");
    }

    /**
     * Changing the instance id also stores a new location token from TokenUtil.newToken(), so the
     * two are always written together.
     */
    public static void setInstanceId(String instanceId) {
        putString(KEY_INSTANCE_ID, instanceId);
        setLocToken(TokenUtil.newToken());
    }

    public static long getFirstLaunchTime() {
        return getLong(KEY_FIRST_LAUNCH_TIME, 0);
    }

    public static void setFirstLaunchTime(long val) {
        putLong(KEY_FIRST_LAUNCH_TIME, val);
    }

    public static String getCommonCloudData() {
        return getString(KEY_COMMON_CLOUD_DATA, "");
    }

    public static void setCommonCloudData(String val) {
        putString(KEY_COMMON_CLOUD_DATA, val);
    }

    public static long getNextUpdateCommonConfTime() {
        return getLong(KEY_NEXT_UPDATE_COMMON_CONF_TIME, 0);
    }

    public static void setNextUpdateCommonConfTime(long val) {
        putLong(KEY_NEXT_UPDATE_COMMON_CONF_TIME, val);
    }

    public static String getRegionRul() {
        return getString(KEY_REGION_RUL, "");
    }

    public static void setRegionRul(String region) {
        putString(KEY_REGION_RUL, region);
    }

    public static String getCommonConfigHash() {
        return getString(KEY_COMMON_CONFIG_HASH, "");
    }

    public static void setCommonConfigHash(String hash) {
        putString(KEY_COMMON_CONFIG_HASH, hash);
    }

    public static String getAppConfigRegion() {
        return getString(KEY_APP_CONFIG_REGION, "");
    }

    public static void setAppConfigRegion(String region) {
        putString(KEY_APP_CONFIG_REGION, region);
    }

    /**
     * An empty name returns true without reading. Otherwise the key is the prefix plus the name,
     * so "ads" reads "pref_custom_privacy_policy_ads", defaulting to true.
     */
    public static boolean getCustomPrivacyPolicy(String policy) {
        if (TextUtils.isEmpty(policy)) return true;
        return getBoolean(KEY_CUSTOM_PRIVACY_POLICY_PREFIX + policy, true);
    }

    public static void setCustomPrivacyPolicy(String policy, boolean val) {
        // Empty names are never stored, so they always read back as true.
        if (TextUtils.isEmpty(policy)) return;
        putBoolean(KEY_CUSTOM_PRIVACY_POLICY_PREFIX + policy, val);
    }

    public static String getLocConfig() {
        return getString(KEY_LOC_CONFIG, "");
    }

    public static void setLocConfig(String val) {
        putString(KEY_LOC_CONFIG, val);
    }

    public static String getLocToken() {
        return getString(KEY_LOC_TOKEN, "");
    }

    public static void setLocToken(String val) {
        putString(KEY_LOC_TOKEN, val);
    }

    public static long getInstanceIdLastUseTime() {
        return getLong(KEY_INSTANCE_ID_LAST_USE_TIME, 0);
    }

    public static void setInstanceIdLastUseTime(long val) {
        putLong(KEY_INSTANCE_ID_LAST_USE_TIME, val);
    }

    public static void setCustomId(Context context, String customId) {
        putString(KEY_CUSTOM_ID, customId);
    }

    public static String getCustomId(Context context) {
        return getString(KEY_CUSTOM_ID, "");
    }

    private static boolean getBoolean(String key, boolean defValue) {
        ensureInitialized();
        return sPrefs.getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        ensureInitialized();
        sEditor.putBoolean(key, value).apply();
    }

    private static float getFloat(String key, float defValue) {
        ensureInitialized();
        return sPrefs.getFloat(key, defValue);
    }

    private static void putFloat(String key, float value) {
        ensureInitialized();
        sEditor.putFloat(key, value).apply();
    }

    private static long getLong(String key, long defValue) {
        ensureInitialized();
        return sPrefs.getLong(key, defValue);
    }

    private static void putLong(String key, long value) {
        ensureInitialized();
        sEditor.putLong(key, value).apply();
    }

    /**
     * sEditor acts as the readiness check and is assigned after sPrefs. The class lock and the
     * second null check stop two threads from both creating them.
     */
    private static void ensureInitialized() {
        if (sEditor != null) {
            return;
        }
        synchronized (PubSubPrefUtil.class) {
            if (sEditor == null) {
                // MODE_PRIVATE keeps the file readable only by this app.
                sPrefs = ContextHolder.getContext().getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);
                sEditor = sPrefs.edit();
            }
        }
    }
}
