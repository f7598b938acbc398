/*
 * Forwards the Huawei dislike callback to the wrapped ad's notifyAdDislikeClick, so the host
 * learns when the user dismisses the ad.
 */
package com.torvolia.network.huawei;

import com.huawei.hms.ads.nativead.DislikeAdListener;

final class HuaweiTUNativeAdDislikeListener implements DislikeAdListener {
    final HuaweiTUNativeAd nativeAd;


    HuaweiTUNativeAdDislikeListener(HuaweiTUNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onAdDisliked() {
        this.nativeAd.notifyAdDislikeClick();
    }

}
