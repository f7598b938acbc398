// Stand-in for Yandex Mobile Ads' banner view (ad service; not the real SDK).
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/** Shows a plain text banner once loaded; reports an impression when on screen, a click when tapped. */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The AdRequest argument is ignored in this stub, so its parameters and bidding data have no
     * effect, unlike Yandex's view, which sends them with the load request.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdRequestError error = AdRequestError.check(adUnitId);
                if (error == null && adSize == null) {
                    error = new AdRequestError(AdRequestError.CODE_INVALID_REQUEST, "ad size is not set");
                }
                if (error != null) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(error);
                    }
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("Yandex banner " + adUnitId + " (" + adSize.getWidth() + "x" + adSize.getHeight() + ")");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(255, 221, 87));
                ad.setTextColor(Color.BLACK);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                reportImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (loaded && !impressed && isAttachedToWindow() && listener != null) {
            impressed = true;
            listener.onImpression(new ImpressionData());
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
