// Stand-in for Yandex Mobile Ads' native request (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeAdRequestConfiguration {
    final String adUnitId;

    private NativeAdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, String> parameters = new HashMap<>();
        private String biddingData;
        private boolean loadImagesAutomatically;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setParameters(Map<String, String> parameters) {
            if (parameters != null) {
                this.parameters.putAll(parameters);
            }
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public Builder setShouldLoadImagesAutomatically(boolean load) {
            this.loadImagesAutomatically = load;
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId);
        }
    }
}
