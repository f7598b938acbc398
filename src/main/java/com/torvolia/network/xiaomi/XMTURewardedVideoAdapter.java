/*
 * Loads and shows a rewarded video from the network SDK for the mediation layer.
 * loadCustomNetworkAd reads the position id and an optional bid payload from the server extras,
 * has the shared init manager start the SDK, and only then creates and loads the RewardedVideoAd.
 * Load results go to mLoadListener, and impression, completion, click and close events go to
 * mImpressionListener. Readiness, teardown, consent, bid info and network identity are answered by
 * the ad or the init manager.
 */
package com.torvolia.network.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;

import java.util.Map;

public class XMTURewardedVideoAdapter extends CustomRewardVideoAdapter {
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Kept for the load that runs after SDK init and returned as the network placement id.
     */
    private String positionId;
    /**
     * When non-empty, the ad is loaded by bid with loadAdWithBid; when empty or absent, a plain
     * load is used.
     */
    private String payload;

    @Override
    public void show(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        positionId = TUInitMediation.getStringFromMap(serviceExtras, "position_id");
        // A missing or empty position id fails the load at once, before the SDK is initialised.
        if (TextUtils.isEmpty(positionId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "xiaomi: position_id is empty");
            }
            return;
        }
        payload = TUInitMediation.getStringFromMap(serviceExtras, "payload");
        // The application context, not the passed one, is given to SDK init and to the ad.
        final Context appContext = context.getApplicationContext();
        XMTUInitManager.getInstance().initSDK(appContext, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The ad is only created after init succeeds; an init failure goes to the load
                // listener with an empty code.
                loadRewardedAd(appContext);
            }

            @Override
            public void onFail(String reason) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", reason);
                }
            }
        });
    }

    private void loadRewardedAd(Context context) {
        rewardedVideoAd = new RewardedVideoAd(context, positionId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                if (mLoadListener != null) {
                    // The SDK's load event is reported as the ad being cached and ready to show.
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onError(NativeAdError nativeAdError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(String.valueOf(nativeAdError.getErrorCode()), nativeAdError.getErrorMessage());
                }
            }

            @Override
            public void onLoggingImpression() {
                if (mImpressionListener != null) {
                    // The SDK's impression is reported as the start of playback.
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion reports play end and then grants the reward, in that order; each call
                // is skipped when no impression listener is set.
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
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
            public void onAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }
        });
        if (!TextUtils.isEmpty(payload)) {
            rewardedVideoAd.loadAdWithBid(payload);
        } else {
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    public void destory() {
        if (rewardedVideoAd != null) {
            // The listener is cleared before destroy, and the field is then nulled so isAdReady
            // returns false and show does nothing.
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return XMTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return XMTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Ready only when an ad exists and the SDK reports it as loaded.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean userDataConsent, boolean isEUTraffic) {
        return XMTUInitManager.getInstance().setUserDataConsent(context, userDataConsent, isEUTraffic);
    }

    @Override
    public void getBidRequestInfo(Context paramContext, Map<String, Object> serviceExtras, Map<String, Object> localExtras, TUBidRequestInfoListener requestInfoListener) {
        // Bid info is built by the shared init manager, with false passed as its flag.
        XMTUInitManager.getInstance().getBidRequestInfo(paramContext, serviceExtras, false, requestInfoListener);
    }

    @Override
    public String getNetworkPlacementId() {
        return positionId;
    }
}
