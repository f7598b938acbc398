// Stand-in for the Xiaomi Columbus ads SDK entry point (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.common;

import android.content.Context;

import java.util.UUID;

public class ColumbusSdk {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** Ad loads fail until init. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
    }

    public static String getSdkVersion() {
        return "5.3.0";
    }

    /** A bidding token for this app, or null before init. */
    public static String getBidToken(Context context) {
        return initialized ? "columbus-" + UUID.randomUUID() : null;
    }
}
