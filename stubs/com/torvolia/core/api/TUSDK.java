// Stand-in for the mediation core's SDK entry point (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class TUSDK {
    static final String TAG = "TUSDK";
    /** setPersonalizedAdStatus value for "the user consents to personalized ads". */
    public static final int PERSONALIZED = 1;

    private static boolean networkLogDebug;
    private static int personalizedAdStatus = PERSONALIZED;
    private static boolean initialized;

    public static String getSDKVersionName() {
        return "6.5.36";
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static void setPersonalizedAdStatus(int status) {
        personalizedAdStatus = status;
    }

    static boolean isPersonalized() {
        return personalizedAdStatus == PERSONALIZED;
    }

    public static void initCustomMap(Map<String, Object> map) {
    }

    static boolean isInitialized() {
        return initialized;
    }

    /** Reads the placement configuration; ad loads fail until this has succeeded. */
    public static void init(Context context, String appId, String appKey, TUNetworkConfig networkConfig, TUSDKInitListener listener) {
        String error = null;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            error = "appId or appKey is empty";
        } else {
            try {
                PlacementConfig.load(context);
                initialized = true;
            } catch (Exception e) {
                error = "placement config: " + e.getMessage();
            }
        }
        if (listener != null) {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFail(error);
            }
        }
    }

    /** Logs, for each configured placement, whether its network adapter is in the app. */
    public static void integrationChecking(Context context) {
        try {
            PlacementConfig.load(context);
            for (PlacementConfig config : PlacementConfig.all()) {
                boolean present;
                try {
                    Class.forName(config.adapterClass);
                    present = true;
                } catch (ClassNotFoundException e) {
                    present = false;
                }
                Log.i(TAG, config.placementId + " -> " + config.adapterClass + (present ? " : ok" : " : missing"));
            }
        } catch (Exception e) {
            Log.e(TAG, "integration check: " + e.getMessage());
        }
    }
}
