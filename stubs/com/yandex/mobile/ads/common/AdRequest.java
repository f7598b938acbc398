// Stand-in for Yandex Mobile Ads' banner request (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

import java.util.Map;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
