// Stand-in for IronSource's SDK entry point (ad service; not the real SDK).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IronSource {
    private static volatile String appKey;
    /** Loaded demand-only banners by instance id, until destroyed. */
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    /**
     * This stub only stores the key and ignores the context, so no network is contacted. Any
     * non-empty key counts as initialized.
     */
    public static void initISDemandOnly(Context context, String key) {
        appKey = key;
    }

    public static boolean isInitialized() {
        return appKey != null && !appKey.isEmpty();
    }

    public static String getSDKVersion() {
        return "8.0.0";
    }

    /** A bidding token for this app, or null before init. */
    public static String getISDemandOnlyBiddingData(Context context) {
        // This token is random on each call in this stub and carries no device or bidding data,
        // unlike the SDK's.
        return isInitialized() ? "ironsource-" + UUID.randomUUID() : null;
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    /**
     * This stub's load ignores the activity and fails only before init or for an empty instance
     * id. It never fails for lack of fill.
     */
    public static void loadISDemandOnlyBanner(Activity activity, final ISDemandOnlyBannerLayout layout, final String instanceId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IronSourceError error = null;
                if (!isInitialized()) {
                    error = new IronSourceError(IronSourceError.ERROR_NOT_INITIALIZED, "initISDemandOnly has not been called");
                } else if (instanceId == null || instanceId.isEmpty()) {
                    error = new IronSourceError(IronSourceError.ERROR_INVALID_REQUEST, "instance id is empty");
                }
                if (error != null) {
                    if (layout.getListener() != null) {
                        layout.getListener().onBannerAdLoadFailed(instanceId, error);
                    }
                    return;
                }
                synchronized (banners) {
                    banners.put(instanceId, layout);
                }
                layout.showLoaded(instanceId);
            }
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout;
        synchronized (banners) {
            layout = banners.remove(instanceId);
        }
        if (layout != null) {
            layout.setBannerDemandOnlyListener(null);
            layout.removeAllViews();
        }
    }
}
