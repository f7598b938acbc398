// Stand-in for Huawei Ads Kit's ad listener (ad service; not the real SDK).
package com.huawei.hms.ads;

public class AdListener {
    public void onAdFailed(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
