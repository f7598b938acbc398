// Stand-in for Yandex Mobile Ads' native view binder (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView;
    final TextView bodyView;
    final TextView callToActionView;
    final TextView sponsoredView;
    final TextView domainView;
    final TextView warningView;
    /** Every bound view: a tap on any of them is a click on the ad. */
    final List<View> assetViews;

    private NativeAdViewBinder(Builder b) {
        nativeAdView = b.nativeAdView;
        titleView = b.titleView;
        bodyView = b.bodyView;
        callToActionView = b.callToActionView;
        sponsoredView = b.sponsoredView;
        domainView = b.domainView;
        warningView = b.warningView;
        assetViews = b.assetViews;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView;
        private TextView bodyView;
        private TextView callToActionView;
        private TextView sponsoredView;
        private TextView domainView;
        private TextView warningView;
        private final List<View> assetViews = new ArrayList<>();

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            assetViews.add(view);
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            assetViews.add(view);
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToActionView = view;
            assetViews.add(view);
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            assetViews.add(view);
            return this;
        }

        public Builder setDomainView(TextView view) {
            domainView = view;
            assetViews.add(view);
            return this;
        }

        public Builder setWarningView(TextView view) {
            warningView = view;
            assetViews.add(view);
            return this;
        }

        /**
         * Icon and media views only become clickable here; unlike the real SDK, this stub loads no
         * image into them.
         */
        public Builder setIconView(ImageView view) {
            assetViews.add(view);
            return this;
        }

        public Builder setMediaView(MediaView view) {
            assetViews.add(view);
            return this;
        }

        /**
         * The feedback view is ignored by this stub, while the real SDK binds its feedback control
         * to it.
         */
        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
