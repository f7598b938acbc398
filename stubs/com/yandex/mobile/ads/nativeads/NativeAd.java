// Stand-in for Yandex Mobile Ads' native ad (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

import com.yandex.mobile.ads.common.ImpressionData;

/** Bound to the app's views, it fills their texts, counts a tap on any as a click, and one impression. */
public class NativeAd {
    private final NativeAdAssets assets;
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd(String adUnitId) {
        assets = new NativeAdAssets(adUnitId);
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    /**
     * Always CONTENT in this stub, whereas the real SDK reports the type of the ad it served.
     */
    public NativeAdType getAdType() {
        return NativeAdType.CONTENT;
    }

    public void bindNativeAd(NativeAdViewBinder binder) {
        if (binder.nativeAdView == null) {
            throw new IllegalArgumentException("NativeAdView is required");
        }
        // Only texts are filled here; unlike the real SDK, no images, rating or price reach the
        // bound views.
        setText(binder.titleView, assets.getTitle());
        setText(binder.bodyView, assets.getBody());
        setText(binder.callToActionView, assets.getCallToAction());
        setText(binder.sponsoredView, assets.getSponsored());
        setText(binder.domainView, assets.getDomain());
        setText(binder.warningView, assets.getWarning());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
        for (View view : binder.assetViews) {
            view.setOnClickListener(click);
        }
        binder.nativeAdView.boundAd = this;
        if (binder.nativeAdView.isAttachedToWindow()) {
            reportImpression();
        }
    }

    void reportImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onImpression(new ImpressionData());
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
