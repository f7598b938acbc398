// Stand-in for Yandex Mobile Ads' native banner template (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

/** Renders the ad's title and body itself, bound like an app layout would be. */
public class NativeBannerView extends FrameLayout {
    public NativeBannerView(Context context) {
        super(context);
    }

    public void setAd(NativeAd nativeAd) {
        removeAllViews();
        NativeAdView container = new NativeAdView(getContext());
        TextView title = new TextView(getContext());
        container.addView(title);
        addView(container);
        nativeAd.bindNativeAd(new NativeAdViewBinder.Builder(container).setTitleView(title).build());
    }
}
