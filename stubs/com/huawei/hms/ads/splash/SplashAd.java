// Stand-in for Huawei Ads Kit's cached splash ad (ad service; not the real SDK).
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

/** Loads a splash into its SplashView ahead of time; showAd lets it show once on screen. */
public class SplashAd {
    private final SplashView splashView;
    private String adId;

    public SplashAd(Context context) {
        splashView = new SplashView(context);
    }

    /**
     * Audio focus is ignored in this stub, while the SDK applies it to video splashes.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    /**
     * Only adId is kept; orientation and adParam are ignored in this stub.
     */
    public void setAdParam(String adId, int orientation, AdParam adParam) {
        this.adId = adId;
    }

    public void setSplashListener(SplashListener listener) {
        splashView.splashListener = listener;
    }

    public void loadAd(final SplashLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int error = AdParam.check(adId);
                if (error != 0) {
                    listener.onAdFailed(error);
                    return;
                }
                splashView.fill(adId);
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return splashView.loaded;
    }

    public BiddingInfo getBiddingInfo() {
        return splashView.getBiddingInfo();
    }

    public SplashView getSplashView() {
        return splashView;
    }

    public void showAd(boolean unused) {
        splashView.showAllowed = true;
        splashView.maybeDisplay();
    }
}
