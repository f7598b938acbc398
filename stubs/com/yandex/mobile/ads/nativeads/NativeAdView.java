// Stand-in for Yandex Mobile Ads' native ad container (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad bound to this container reports its impression once the container is on screen. */
public class NativeAdView extends FrameLayout {
    NativeAd boundAd;

    public NativeAdView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundAd != null) {
            boundAd.reportImpression();
        }
    }
}
