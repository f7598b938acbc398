// Stand-in for Yandex Mobile Ads' bidder-token request (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.Map;

public class BidderTokenRequestConfiguration {
    final AdType adType;

    private BidderTokenRequestConfiguration(AdType adType) {
        this.adType = adType;
    }

    public static class Builder {
        private final AdType adType;

        public Builder(AdType adType) {
            this.adType = adType;
        }

        /**
         * Both setters drop their argument; Yandex's builder keeps it for the token request.
         */
        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize) {
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(adType);
        }
    }
}
