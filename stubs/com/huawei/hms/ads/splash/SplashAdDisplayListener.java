// Stand-in for Huawei Ads Kit's splash display listener (ad service; not the real SDK).
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
