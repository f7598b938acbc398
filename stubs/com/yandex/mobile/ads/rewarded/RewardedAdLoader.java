// Stand-in for Yandex Mobile Ads' rewarded loader (ad service; not the real SDK).
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Unlike the real SDK, this stub fetches nothing; loadAd only checks the unit id on the main
 * thread.
 */
public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                AdRequestError error = AdRequestError.check(configuration.getAdUnitId());
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    listener.onAdLoaded(new RewardedAd(configuration.getAdUnitId()));
                }
            }
        });
    }
}
