/*
 * Holds server-supplied overrides in a static, unsynchronized HashMap keyed by ConfigKey string;
 * null keys or values are ignored, so entries can be replaced but not removed.
 */
package com.cybenia.base.tools.parmas;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存已被服务器动态配置覆盖的配置值
 */
public class ConfigRemoteCache {

    private static final Map<String,Object> sServerConfigCache = new HashMap<>();

    public static void updateServerConfig(ConfigKey configKey, Object value) {
        if (configKey == null || value == null) {
            return;
        }
        sServerConfigCache.put(configKey.getKey(), value);
    }

    public static Object getServerConfig(String key) {
        return sServerConfigCache.get(key);
    }

}
