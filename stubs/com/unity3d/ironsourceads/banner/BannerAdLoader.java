// Stand-in for the ironSource Ads bidding banner loader (ad service; not the real SDK).
package com.unity3d.ironsourceads.banner;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class BannerAdLoader {
    /** Loads the banner the bid's markup names for the instance. */
    public static void loadAd(final BannerAdRequest request, final BannerAdLoaderListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.instanceId == null || request.instanceId.isEmpty()
                        || request.adm == null || request.adm.isEmpty()) {
                    listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_INVALID_REQUEST,
                            "instance id and ad markup are required"));
                    return;
                }
                // Markup is only checked for presence; the SDK renders it.
                listener.onBannerAdLoaded(new BannerAdView(request.context, request.instanceId, request.size));
            }
        });
    }
}
