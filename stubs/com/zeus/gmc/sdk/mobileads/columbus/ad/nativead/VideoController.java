// Stand-in for the Xiaomi Columbus video controller (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

/** Controls a video ad's playback; the stand-in's ads are images, so none hands one out. */
public class VideoController {
    private boolean mute;
    private boolean playing;
    private VideoLifecycleCallbacks callbacks;

    public void mute(boolean mute) {
        this.mute = mute;
        if (callbacks != null) {
            callbacks.onVideoMute(mute);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void play() {
        playing = true;
        if (callbacks != null) {
            callbacks.onVideoPlay();
        }
    }

    public void pause() {
        if (playing && callbacks != null) {
            callbacks.onVideoPause();
        }
        playing = false;
    }

    public long getVideoDuration() {
        return 0;
    }

    public boolean isCanControlsVideoPlay() {
        return true;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoComplete() {
        }

        public void onVideoStop() {
        }

        public void onVideoMute(boolean isMute) {
        }
    }
}
