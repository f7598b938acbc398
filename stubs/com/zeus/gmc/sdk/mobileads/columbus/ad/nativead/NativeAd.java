// Stand-in for the Xiaomi Columbus native ad (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.columbus.common.ColumbusSdk;
import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

import java.util.ArrayList;
import java.util.List;

/** A text ad for one position: registered views report one impression on screen and clicks when tapped. */
public class NativeAd {
    private final String positionId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private final List<View> clickViews = new ArrayList<>();

    public NativeAd(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void setAdEventListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    /**
     * The bid payload is ignored here, so this stub loads the same fixed ad as loadAd, unlike the
     * real SDK, which loads the ad the bid won.
     */
    public void loadAdWithBid(String payload) {
        load();
    }

    /**
     * Unlike the real SDK, no server is asked: the load only checks init and the position id.
     */
    private void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ColumbusSdk.isInitialized()) {
                    listener.onAdError(new NativeAdError(NativeAdError.NOT_INITIALIZED, "ColumbusSdk.init has not been called"));
                } else if (positionId == null || positionId.isEmpty()) {
                    listener.onAdError(new NativeAdError(NativeAdError.INVALID_REQUEST, "position id is empty"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Empty here, where the real SDK returns the served icon's image URL; the same holds for the
     * AdChoices image.
     */
    public String getAdIconUrl() {
        return "";
    }

    public String getAdTitle() {
        return "Xiaomi native ad";
    }

    public String getAdBody() {
        return "Native ad for position " + positionId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdChoiceImageUrl() {
        return "";
    }

    public double getAdStarRating() {
        return 0;
    }

    public boolean isVideoAd() {
        return false;
    }

    public GetappsAppInfo getGetappsAppInfo() {
        return null;
    }

    public VideoController getVideoController() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> views) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        if (views != null) {
            for (View v : views) {
                v.setOnClickListener(click);
                clickViews.add(v);
            }
        }
        if (view.isAttachedToWindow()) {
            reportImpression();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    reportImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : clickViews) {
            v.setOnClickListener(null);
        }
        clickViews.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
        loaded = false;
    }
}
