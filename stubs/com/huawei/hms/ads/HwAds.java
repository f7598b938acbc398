// Stand-in for Huawei Ads Kit's SDK entry point (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** Ad loads fail until init. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setConsent(boolean personalized) {
    }

    public static String getSDKVersion() {
        return "13.4.0";
    }
}
