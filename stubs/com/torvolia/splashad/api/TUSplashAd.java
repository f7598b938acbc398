// Stand-in for the mediation core's splash ad (ad service; not the real SDK).
package com.torvolia.splashad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.torvolia.core.api.AdError;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationAdLoader;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.core.api.TUAdRevenueListener;
import com.torvolia.splashad.unitgroup.api.CustomSplashAdapter;
import com.torvolia.splashad.unitgroup.api.CustomSplashEventListener;

public class TUSplashAd {
    private final Activity activity;
    private final String placementId;
    private final TUSplashExListener listener;
    private TUAdRevenueListener revenueListener;
    private MediationAdLoader loaded;

    public TUSplashAd(Activity activity, String placementId, TUSplashExListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdRevenueListener(TUAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Splash networks need the Activity, so the load runs with it. */
    public void loadAd() {
        new MediationAdLoader(placementId, CustomSplashAdapter.class, "Splash").load(activity, null,
                new MediationAdLoader.Callback() {
                    @Override
                    public void onLoaded(MediationAdLoader loader) {
                        loaded = loader;
                        listener.onAdLoaded(false);
                    }

                    @Override
                    public void onFailed(AdError error) {
                        listener.onNoAdError(error);
                    }
                });
    }

    public boolean isAdReady() {
        return loaded != null && ((CustomSplashAdapter) loaded.getAdapter()).isAdReady();
    }

    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady()) {
            listener.onNoAdError(ErrorCode.getErrorCode(ErrorCode.notReadyError, "", placementId));
            return;
        }
        final MediationAdLoader loader = loaded;
        loaded = null;
        final TUAdInfo adInfo = loader.newAdInfo("");
        CustomSplashAdapter adapter = (CustomSplashAdapter) loader.getAdapter();
        adapter.setEventListener(new CustomSplashEventListener() {
            @Override
            public void onSplashAdShow() {
                listener.onAdShow(adInfo);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adInfo);
                }
            }

            @Override
            public void onSplashAdClicked() {
                listener.onAdClick(adInfo);
            }

            @Override
            public void onSplashAdDismiss() {
                listener.onAdDismiss(adInfo, new TUSplashAdExtraInfo());
                loader.destroy();
            }

            @Override
            public void onSplashAdShowFail(AdError adError) {
                listener.onNoAdError(adError);
                loader.destroy();
            }
        });
        adapter.show(activity, container);
    }
}
