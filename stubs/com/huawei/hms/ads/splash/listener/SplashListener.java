// Stand-in for Huawei Ads Kit's splash show listener (ad service; not the real SDK).
package com.huawei.hms.ads.splash.listener;

public interface SplashListener {
    void onAdShowStart();

    void onAdDismissed();

    void onAdError(int errorCode);
}
