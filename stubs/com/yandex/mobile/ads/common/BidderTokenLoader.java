// Stand-in for Yandex Mobile Ads' bidder-token loader (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BidderTokenLoader {
    /** Issues a fresh token for the ad type; fails before MobileAds.initialize has completed. */
    public static void loadBidderToken(Context context, final BidderTokenRequestConfiguration configuration,
                                       final BidderTokenLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!MobileAds.isInitialized()) {
                    listener.onBidderTokenFailedToLoad("MobileAds.initialize has not completed");
                } else if (configuration.adType == AdType.UNKNOWN) {
                    listener.onBidderTokenFailedToLoad("unknown ad type");
                } else {
                    listener.onBidderTokenLoaded("yandex-" + configuration.adType.name().toLowerCase() + "-" + UUID.randomUUID());
                }
            }
        });
    }
}
