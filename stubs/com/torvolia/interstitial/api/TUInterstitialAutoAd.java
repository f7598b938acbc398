// Stand-in for the mediation core's auto-loading interstitial (ad service; not the real SDK).
package com.torvolia.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.torvolia.core.api.AdError;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationAdLoader;
import com.torvolia.core.api.MediationAutoLoader;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.core.api.TUAdRevenueListener;
import com.torvolia.core.api.TUShowConfig;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialEventListener;

public class TUInterstitialAutoAd {
    private static final MediationAutoLoader pool = new MediationAutoLoader(CustomInterstitialAdapter.class, "Interstitial");

    public static void init(Context context, String[] placementIds, final TUInterstitialAutoLoadListener listener) {
        pool.init(context, placementIds, new MediationAutoLoader.Listener() {
            @Override
            public void onLoaded(String placementId) {
                if (listener != null) {
                    listener.onInterstitialAutoLoaded(placementId);
                }
            }

            @Override
            public void onLoadFailed(String placementId, AdError error) {
                if (listener != null) {
                    listener.onInterstitialAutoLoadFail(placementId, error);
                }
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        MediationAdLoader loader = pool.peek(placementId);
        return loader != null && ((CustomInterstitialAdapter) loader.getAdapter()).isAdReady();
    }

    /** Shows the ready ad and relays the network's events; with none ready, reports a video error. */
    public static void show(Activity activity, String placementId, TUShowConfig showConfig,
                            final TUInterstitialAutoEventListener listener, final TUAdRevenueListener revenueListener) {
        if (!isAdReady(placementId)) {
            listener.onInterstitialAdVideoError(ErrorCode.getErrorCode(ErrorCode.notReadyError, "", placementId));
            return;
        }
        final MediationAdLoader loader = pool.take(placementId);
        final TUAdInfo adInfo = loader.newAdInfo(showConfig == null ? "" : showConfig.getScenarioId());
        CustomInterstitialAdapter adapter = (CustomInterstitialAdapter) loader.getAdapter();
        adapter.setEventListener(new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                listener.onInterstitialAdShow(adInfo);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                listener.onInterstitialAdClicked(adInfo);
            }

            @Override
            public void onInterstitialAdClose() {
                listener.onInterstitialAdClose(adInfo);
                loader.destroy();
            }

            @Override
            public void onInterstitialAdVideoError(String errorCode, String errorMsg) {
                listener.onInterstitialAdVideoError(ErrorCode.getErrorCode(ErrorCode.adShowError, errorCode, errorMsg));
                loader.destroy();
            }
        });
        adapter.show(activity);
    }
}
