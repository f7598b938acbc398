// Stand-in for Yandex Mobile Ads' SDK entry point (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static volatile boolean initialized;

    public static void initialize(Context context, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onInitializationCompleted();
            }
        });
    }

    /** Ad loads fail until initialize has completed. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUserConsent(boolean consent) {
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
    }

    public static String getLibraryVersion() {
        // A fixed string here; the SDK reports its own version.
        return "7.0.0";
    }
}
