/*
 * Adapts the Yandex rewarded ad loader to the framework's custom reward video contract, using the
 * same load, show and readiness flow as the interstitial adapter in this package. Loading checks
 * the unit id and initializes the SDK through the shared YandexTUInitManager singleton. Only on
 * success does it create a RewardedAdLoader, whose callbacks store the ad and report to
 * mLoadListener. show attaches eventListener, which maps SDK events to reward video callbacks on
 * mImpressionListener. When a reward is granted, its amount and type are stored in networkInfo,
 * which getNetworkInfoMap exposes, before onReward is sent.
 */
package com.torvolia.network.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.HashMap;
import java.util.Map;

public class YandexTURewardedVideoAdapter extends CustomRewardVideoAdapter {
    private static final String LOG_TAG = YandexTURewardedVideoAdapter.class.getSimpleName();
    /**
     * Written by both loadCustomNetworkAd and getBidRequestInfo and returned as the placement id.
     */
    String unitId = "";
    RewardedAd rewardedAd;
    /**
     * Set on the first forwarded impression and never cleared in this class, so
     * onRewardedVideoAdPlayStart fires at most once per adapter instance.
     */
    boolean impressionReported = false;
    RewardedAdLoader adLoader;

    private String payload = "";

    /**
     * Volatile so that the write from the SDK load callback is visible to isAdReady on whatever
     * thread calls it.
     */
    private volatile boolean adLoaded;

    /**
     * Null until the first reward arrives; it then holds the reward details under
     * "at_reward_info".
     */
    private Map<String, Object> networkInfo;

    @Override
    public void loadCustomNetworkAd(final Context context,
                                    Map<String, Object> serverExtras,
                                    /* Local extra configuration. */
                                    Map<String, Object> postId) {
        final Context appContext = context.getApplicationContext();
        unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");
        // An empty or missing unit id ends the load with an empty code, before any SDK init.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", " adunitid is empty");
            }
            return;
        }
        // The payload is passed unchecked to createAdRequestConfiguration with the unit id.
        payload = TUInitMediation.getStringFromMap(serverExtras, "payload");

        // The result arrives later through this callback: onSuccess creates the loader, and onFail
        // forwards the init error text with an empty code.
        YandexTUInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    adLoader = new RewardedAdLoader(appContext);
                    adLoader.setAdLoadListener(new RewardedAdLoadListener() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            // Both fields are set before onAdCacheLoaded, so isAdReady is already
                            // true when the framework is notified.
                            adLoaded = true;
                            rewardedAd = ad;

                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(AdRequestError adRequestError) {
                            if (mLoadListener != null) {
                                // The numeric code becomes a string by concatenation, e.g. code 4
                                // is reported as "4".
                                mLoadListener.onAdLoadError(adRequestError.getCode() + "", adRequestError.getDescription());
                            }
                        }
                    });

                    adLoader.loadAd(YandexTUInitManager.getInstance().createAdRequestConfiguration(unitId, payload));
                } catch (Throwable e) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Yandex error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", errorMsg);
                }
            }
        });

    }

    @Override
    public void show(Activity activity) {
        // once you call show, you have to reload if you want to have ad ready
        adLoaded = false;
        // show ad
        if (rewardedAd != null) {
            // The event listener is attached only at show time; with no stored ad nothing is
            // shown, but adLoaded is still cleared.
            rewardedAd.setAdEventListener(eventListener);
            rewardedAd.show(activity);
        }
    }

    @Override
    public void destory() {
        // Returns early when no ad was stored, and then the loader is left as it is.
        if (rewardedAd == null) {
            return;
        }
        // Cleanup runs later on the main thread, so the fields are null-checked again inside the
        // task.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                //remove listeners
                if (adLoader != null) {
                    adLoader.setAdLoadListener(null);
                    adLoader = null;
                }
                if (rewardedAd != null) {
                    rewardedAd.setAdEventListener(null);
                    rewardedAd = null;
                }
            }
        });

    }

    @Override
    public boolean setUserDataConsent(final Context context, final boolean isConsent, final boolean isEUTraffic) {
        return YandexTUInitManager.getInstance().setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public String getNetworkSDKVersion() {
        return YandexTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return YandexTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public void getBidRequestInfo(final Context context,
                                  Map<String, Object> serverMap,
                                  /* Local extra configuration. */
                                  Map<String, Object> localMap,
                                  final TUBidRequestInfoListener biddingListener) {
        unitId = TUInitMediation.getStringFromMap(serverMap, "unit_id");
        // REWARD_VIDEO_TYPE (4) is the rewarded format code; the interstitial adapter passes
        // INTERSTITIAL_TYPE (3).
        YandexTUInitManager.getInstance().requestBidderToken(context, serverMap, localMap, YandexTUInitManager.REWARD_VIDEO_TYPE, biddingListener);
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Returns the same map the reward callback writes into, or null if no reward has arrived
        // yet.
        return networkInfo;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }


    /**
     * One listener instance serves every ad shown by this adapter, and it reads
     * mImpressionListener when each event fires.
     */
    RewardedAdEventListener eventListener = new RewardedAdEventListener() {

        // Sends no framework callback; the start of play is reported from onAdImpression instead.
        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdFailedToShow(final AdError adError) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", adError.getDescription());
            }
        }

        @Override
        public void onAdDismissed() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewarded(final Reward reward) {
            // Play end is reported first, then the reward details are stored, and onReward comes
            // last.
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }

            // A null reward skips storing the details, but onReward is still sent.
            if (reward != null) {
                try {
                    // The map is created once and reused, so a later reward overwrites the earlier
                    // "at_reward_info" entry.
                    if (networkInfo == null) {
                        networkInfo = new HashMap<>();
                    }

                    Map<String, Object> mapContent = new HashMap<>();
                    mapContent.put("yandex_reward_amount", reward.getAmount());
                    mapContent.put("yandex_reward_type", reward.getType());
                    networkInfo.put("at_reward_info", mapContent);
                } catch (Throwable throwable) {
                    // A failure while reading the reward only prints a stack trace, and onReward
                    // is still delivered afterwards.
                    throwable.printStackTrace();
                }
            }

            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdImpression(final ImpressionData impressionData) {
            // If no listener is set, the flag stays false, so a later impression can still be
            // reported once a listener exists.
            if (mImpressionListener != null && !impressionReported) {
                impressionReported = true;
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }
    };

    @Override
    public boolean isAdReady() {
        // Both checks matter: after show the ad is still held but adLoaded is false, and after the
        // posted cleanup in destory the ad is null.
        return (rewardedAd != null && adLoaded);
    }


}
