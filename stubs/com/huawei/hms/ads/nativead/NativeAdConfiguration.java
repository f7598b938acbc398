// Stand-in for Huawei Ads Kit's native request options (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    private NativeAdConfiguration() {
    }

    public static class Builder {
        /**
         * Every setter in this stub ignores its argument, and build returns an object that carries
         * none of these options, unlike the SDK's builder, which keeps them for the request.
         */
        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            return this;
        }

        public Builder setMediaAspect(int mediaAspect) {
            return this;
        }

        public Builder setMediaDirection(int mediaDirection) {
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            return this;
        }

        public Builder setRequestCustomDislikeThisAd(boolean requestCustomDislikeThisAd) {
            return this;
        }

        public Builder setChoicesPosition(int choicesPosition) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
