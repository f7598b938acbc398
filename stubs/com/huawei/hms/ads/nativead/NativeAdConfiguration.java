// Stand-in for Huawei Ads Kit's native request options (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    private NativeAdConfiguration() {
    }

    public static class Builder {
        private VideoConfiguration videoConfiguration;
        private int mediaAspect;
        private int mediaDirection;
        private boolean requestMultiImages;
        private boolean requestCustomDislikeThisAd;
        private int choicesPosition;

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public Builder setMediaAspect(int mediaAspect) {
            this.mediaAspect = mediaAspect;
            return this;
        }

        public Builder setMediaDirection(int mediaDirection) {
            this.mediaDirection = mediaDirection;
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        public Builder setRequestCustomDislikeThisAd(boolean requestCustomDislikeThisAd) {
            this.requestCustomDislikeThisAd = requestCustomDislikeThisAd;
            return this;
        }

        public Builder setChoicesPosition(int choicesPosition) {
            this.choicesPosition = choicesPosition;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
