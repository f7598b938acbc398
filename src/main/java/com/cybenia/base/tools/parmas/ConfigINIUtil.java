/*
 * Resolves SDK settings from a properties-format asset file, with an override layer for boolean
 * flags. getConfigValue and readConfigFromFile reopen and parse the asset on every call. They
 * return the trimmed value, or the caller's default when the context is null, the file cannot be
 * read, or the key is missing or empty. getBooleanDynamicConfig first consults ConfigRemoteCache
 * and falls back to the file only when no non-empty server value exists. Both paths end in the
 * same string-to-boolean rule.
 */
package com.cybenia.base.tools.parmas;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigINIUtil {

    private static String configFileName = "aldsdkconf.ini";

    public static String getConfigValue(Context context, ConfigKey configKey, String defaultValue) {
        return readConfigFromFile(context, configKey.getKey(), defaultValue);
    }

    public static boolean getBooleanDynamicConfig(Context context, ConfigKey configKey, boolean defaultValue) {
        Object serverConfig = ConfigRemoteCache.getServerConfig(configKey.getKey());
        if (serverConfig == null || TextUtils.isEmpty(serverConfig.toString())) {
            return getBooleanConfig(context, configKey, defaultValue);
        }
        return parseBoolean(serverConfig.toString(), defaultValue);
    }

    public static boolean getBooleanConfig(Context context, ConfigKey configKey, boolean defaultValue) {
        // The null fallback means an absent key reaches parseBoolean as null, so it yields
        // defaultValue.
        String temp = getConfigValue(context, configKey, null);
        return parseBoolean(temp, defaultValue);
    }

    /**
     * Only "1" or "true", compared after trimming and lowercasing, give true; any other non-null
     * text gives false rather than defaultValue, so " TRUE " yields true but "yes" or "0" yields
     * false.
     */
    private static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        value = value.trim().toLowerCase();
        return value.equals("1") || value.equals("true");
    }

    public static String readConfigFromFile(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        Properties prop = null;
        try {
            prop = loadProperties(context, configFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (prop == null)
            return defaultValue;
        // The "" fallback folds a missing key into the empty-value check below, so absent and
        // blank entries both return defaultValue.
        String value = prop.getProperty(key, "");
        if (value == null || value.length() == 0)
            return defaultValue;
        return value.trim();
    }

    private static Properties loadProperties(Context context, String fileName) throws IOException {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }


}
