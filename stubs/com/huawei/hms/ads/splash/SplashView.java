// Stand-in for Huawei Ads Kit's splash view (ad service; not the real SDK).
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

/**
 * A loaded splash shows once it is on screen (for SplashAd, once showAd is called too): it
 * reports the display, counts a tap as a click, and dismisses itself after DISPLAY_MS.
 */
public class SplashView extends FrameLayout {
    /**
     * The dismiss timer is fixed in this stub. The SDK's splash ends by its own countdown or when
     * the user skips it.
     */
    public static final long DISPLAY_MS = 3000;
    /** The stand-in network's bid for every splash it fills, in USD eCPM. */
    static final float BID_PRICE = 1.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener;
    private SplashAdLoadListener loadListener;
    SplashListener splashListener;
    boolean loaded;
    boolean showAllowed;
    private boolean displayed;
    private boolean dismissed;

    public SplashView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayed && !dismissed && displayListener != null) {
                    displayListener.onAdClick();
                }
            }
        });
    }

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    /**
     * These two setters have empty bodies here, so audio focus and a SplashLoadListener set this
     * way have no effect, unlike the SDK.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdListener(SplashAdLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashLoadListener(SplashLoadListener listener) {
    }

    /** Loads a splash for adId; it shows as soon as this view is on screen. */
    public void load(final String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        // This stub makes no network request and ignores orientation and adParam. It fails only
        // for an uninitialized SDK or an empty ad id, and otherwise fills in a fixed text
        // creative.
        loadListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error = AdParam.check(adId);
                if (error != 0) {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                fill(adId);
                showAllowed = true;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
                maybeDisplay();
            }
        });
    }

    void fill(String adId) {
        TextView ad = new TextView(getContext());
        ad.setText("Huawei splash " + adId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(207, 10, 44));
        ad.setTextColor(Color.WHITE);
        ad.setDuplicateParentStateEnabled(true);
        ad.setClickable(false);
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The bid is a fixed 1.5 USD for every loaded splash in this stub, where the SDK reports the
     * real winning price.
     */
    public BiddingInfo getBiddingInfo() {
        return loaded ? new BiddingInfo(BID_PRICE, "USD") : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeDisplay();
    }

    void maybeDisplay() {
        if (!loaded || !showAllowed || displayed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        if (displayListener != null) {
            displayListener.onAdShowed();
        }
        if (splashListener != null) {
            splashListener.onAdShowStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISPLAY_MS);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (loadListener != null) {
            loadListener.onAdDismissed();
        }
        if (splashListener != null) {
            splashListener.onAdDismissed();
        }
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
        displayListener = null;
        loadListener = null;
        splashListener = null;
    }
}
