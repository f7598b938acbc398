// Stand-in for Huawei Ads Kit's video operator (ad service; not the real SDK).
package com.huawei.hms.ads;

/** The stand-in's ads are images: hasVideo is false and no lifecycle event comes. */
public class VideoOperator {
    public boolean hasVideo() {
        return false;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
    }

    public abstract static class VideoLifecycleListener {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
