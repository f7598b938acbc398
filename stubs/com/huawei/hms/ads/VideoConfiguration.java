// Stand-in for Huawei Ads Kit's video settings (ad service; not the real SDK).
package com.huawei.hms.ads;

public class VideoConfiguration {
    private VideoConfiguration() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public Builder setAutoPlayNetwork(int autoPlayNetwork) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
