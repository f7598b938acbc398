// Stand-in for Yandex Mobile Ads' bidder-token request (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.HashMap;
import java.util.Map;

public class BidderTokenRequestConfiguration {
    final AdType adType;
    final BannerAdSize bannerAdSize;

    private BidderTokenRequestConfiguration(AdType adType, BannerAdSize bannerAdSize) {
        this.adType = adType;
        this.bannerAdSize = bannerAdSize;
    }

    public static class Builder {
        private final AdType adType;
        private final Map<String, String> parameters = new HashMap<>();
        private BannerAdSize bannerAdSize;

        public Builder(AdType adType) {
            this.adType = adType;
        }

        public Builder setParameters(Map<String, String> parameters) {
            if (parameters != null) {
                this.parameters.putAll(parameters);
            }
            return this;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize) {
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(adType, bannerAdSize);
        }
    }
}
