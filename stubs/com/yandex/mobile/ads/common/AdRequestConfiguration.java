// Stand-in for Yandex Mobile Ads' full-screen ad request (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import java.util.HashMap;
import java.util.Map;

public class AdRequestConfiguration {
    private final String adUnitId;
    private final Map<String, String> parameters;
    private final String biddingData;

    private AdRequestConfiguration(String adUnitId, Map<String, String> parameters, String biddingData) {
        this.adUnitId = adUnitId;
        this.parameters = parameters;
        this.biddingData = biddingData;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, String> parameters = new HashMap<>();
        private String biddingData;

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

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId, parameters, biddingData);
        }
    }
}
