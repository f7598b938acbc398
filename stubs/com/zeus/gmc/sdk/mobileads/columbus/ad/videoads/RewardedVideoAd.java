// Stand-in for the Xiaomi Columbus rewarded video (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.common.ColumbusSdk;

/**
 * Shows once without an Activity: the "video" plays for VIDEO_MS (impression at its start),
 * then completes (the reward) and closes. Nothing is drawn, so there is no click.
 */
public class RewardedVideoAd {
    public static final long VIDEO_MS = 5000;
    private final String positionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    /**
     * The bid payload is ignored by this stub, unlike the real SDK.
     */
    public void loadAdWithBid(String payload) {
        load();
    }

    private void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ColumbusSdk.isInitialized()) {
                    listener.onError(new NativeAdError(NativeAdError.NOT_INITIALIZED, "ColumbusSdk.init has not been called"));
                } else if (positionId == null || positionId.isEmpty()) {
                    listener.onError(new NativeAdError(NativeAdError.INVALID_REQUEST, "position id is empty"));
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Unlike the real SDK, which plays the video on screen, this stub draws nothing and only times
     * VIDEO_MS, so onAdClicked never fires.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, VIDEO_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
