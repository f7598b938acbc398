// Stand-in for Huawei Ads Kit's splash load listener (ad service; not the real SDK).
package com.huawei.hms.ads.splash.listener;

public interface SplashLoadListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);
}
