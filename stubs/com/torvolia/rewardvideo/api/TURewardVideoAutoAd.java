// Stand-in for the mediation core's auto-loading rewarded ad (ad service; not the real SDK).
package com.torvolia.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.torvolia.core.api.AdError;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationAdLoader;
import com.torvolia.core.api.MediationAutoLoader;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.core.api.TUAdRevenueListener;
import com.torvolia.core.api.TUShowConfig;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import java.util.Map;

public class TURewardVideoAutoAd {
    private static final MediationAutoLoader pool = new MediationAutoLoader(CustomRewardVideoAdapter.class, "RewardedVideo");

    public static void init(Context context, String[] placementIds, final TURewardVideoAutoLoadListener listener) {
        pool.init(context, placementIds, new MediationAutoLoader.Listener() {
            @Override
            public void onLoaded(String placementId) {
                if (listener != null) {
                    listener.onRewardVideoAutoLoaded(placementId);
                }
            }

            @Override
            public void onLoadFailed(String placementId, AdError error) {
                if (listener != null) {
                    listener.onRewardVideoAutoLoadFail(placementId, error);
                }
            }
        });
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        pool.setLocalExtra(placementId, localExtra);
    }

    public static boolean isAdReady(String placementId) {
        MediationAdLoader loader = pool.peek(placementId);
        return loader != null && ((CustomRewardVideoAdapter) loader.getAdapter()).isAdReady();
    }

    /** Shows the ready ad and relays the network's events; with none ready, reports a play failure. */
    public static void show(Activity activity, String placementId, TUShowConfig showConfig,
                            final TURewardVideoAutoEventListener listener, final TUAdRevenueListener revenueListener) {
        if (!isAdReady(placementId)) {
            listener.onRewardedVideoAdPlayFailed(ErrorCode.getErrorCode(ErrorCode.notReadyError, "", placementId), null);
            return;
        }
        final MediationAdLoader loader = pool.take(placementId);
        final TUAdInfo adInfo = loader.newAdInfo(showConfig == null ? "" : showConfig.getScenarioId());
        CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) loader.getAdapter();
        adapter.setEventListener(new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                listener.onRewardedVideoAdPlayStart(adInfo);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                listener.onRewardedVideoAdPlayEnd(adInfo);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                listener.onRewardedVideoAdPlayFailed(ErrorCode.getErrorCode(ErrorCode.adShowError, errorCode, errorMsg), adInfo);
                loader.destroy();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onRewardedVideoAdClosed(adInfo);
                loader.destroy();
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                listener.onRewardedVideoAdPlayClicked(adInfo);
            }

            @Override
            public void onReward() {
                listener.onReward(adInfo);
            }
        });
        adapter.show(activity);
    }
}
