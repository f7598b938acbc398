/*
 * Relays video lifecycle callbacks for a wrapped ad: start and end reach notifyAdVideoStart and
 * notifyAdVideoEnd, while play, pause and mute are ignored.
 */
package com.torvolia.network.huawei;

import com.huawei.hms.ads.VideoOperator;

final class HuaweiTUNativeAdVideoListener extends VideoOperator.VideoLifecycleListener {

    final HuaweiTUNativeAd nativeAd;

    HuaweiTUNativeAdVideoListener(HuaweiTUNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * The ad attaches this listener only when its VideoOperator reports video.
     */
    @Override
    public final void onVideoStart() {
        this.nativeAd.notifyAdVideoStart();
    }


    @Override
    public final void onVideoPlay() {
    }

    @Override
    public final void onVideoPause() {

    }

    @Override
    public final void onVideoEnd() {
        this.nativeAd.notifyAdVideoEnd();
    }


    @Override
    public final void onVideoMute(boolean muted) {
    }
}
