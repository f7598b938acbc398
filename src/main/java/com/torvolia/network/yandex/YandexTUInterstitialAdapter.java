/*
 * Adapts the Yandex interstitial loader to the mediation framework's custom interstitial contract.
 * A load checks the unit id from the server extras and initializes the SDK through the shared
 * YandexTUInitManager singleton. Only in that init success callback does it build an
 * InterstitialAdLoader, whose listener stores the ad and reports to mLoadListener. show attaches
 * eventListener, which relays show failures, dismissals, clicks and the first impression to
 * mImpressListener. Readiness needs both the stored ad and the adLoaded flag, and show clears that
 * flag, so each shown ad needs a new load before it counts as ready.
 */
package com.torvolia.network.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBaseAdAdapter;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.HashMap;
import java.util.Map;

public class YandexTUInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Written by both loadCustomNetworkAd and getBidRequestInfo, and returned as the placement id;
     * empty until one of them runs.
     */
    String unitId = "";
    InterstitialAd interstitialAd;
    InterstitialAdLoader adLoader;
    /**
     * Set to true on the first forwarded impression and never cleared in this class, so
     * onInterstitialAdShow fires at most once per adapter instance.
     */
    boolean impressionReported = false;
    private String payload = "";

    /**
     * Volatile so that the write from the SDK load callback is visible to isAdReady on whatever
     * thread calls it.
     */
    private volatile boolean adLoaded;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // The loader is later built from this application context, not the caller's context,
        // inside the asynchronous init callback.
        final Context appContext = context.getApplicationContext();
        // A null extras map fails at once, with an empty code and the same message as an empty
        // unit id; the load listener is null-checked on every path.
        if (serverExtras == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId is empty");
            }
            return;
        }
        unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");

        // TextUtils.isEmpty treats null and "" alike, so a missing key also ends here without
        // starting SDK init.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "adUnitId is empty");
            }
            return;
        }

        // The payload is not checked; it goes unchanged into createAdRequestConfiguration together
        // with the unit id.
        payload = TUInitMediation.getStringFromMap(serverExtras, "payload");
        // The load result arrives later through this callback: onSuccess creates the loader, and
        // onFail forwards the init error text with an empty code.
        YandexTUInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Each successful init replaces any earlier loader, and the load listener is
                    // attached before loadAd is called.
                    adLoader = new InterstitialAdLoader(appContext);
                    adLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Both fields are set before onAdCacheLoaded, so isAdReady already
                            // returns true when the framework hears the cache is loaded.
                            adLoaded = true;
                            interstitialAd = ad;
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
        if (interstitialAd != null) {
            // The event listener is attached only here, so events reach mImpressListener only for
            // ads shown through this method; with no stored ad nothing is shown, but adLoaded is
            // still cleared.
            interstitialAd.setAdEventListener(eventListener);
            interstitialAd.show(activity);
        }
    }

    @Override
    public void destory() {
        // Returns early when no ad was stored, and then the loader is not touched either.
        if (interstitialAd == null) {
            return;
        }
        // Cleanup is posted to the main thread, so the fields stay set until the task runs; that
        // is why each one is null-checked again inside it.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adLoader != null) {
                    adLoader.setAdLoadListener(null);
                    adLoader = null;
                }
                
                if (interstitialAd != null) {
                    interstitialAd.setAdEventListener(null);
                    interstitialAd = null;
                }
            }
        });

    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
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
    public void getBidRequestInfo(final Context context, Map<String, Object> serverMap, Map<String, Object> localMap, final TUBidRequestInfoListener biddingListener) {
        unitId = TUInitMediation.getStringFromMap(serverMap, "unit_id");
        // INTERSTITIAL_TYPE (3) is the format code for the token request; the rewarded adapter
        // passes REWARD_VIDEO_TYPE (4).
        YandexTUInitManager.getInstance().requestBidderToken(context, serverMap, localMap, YandexTUInitManager.INTERSTITIAL_TYPE, biddingListener);
    }

    @Override
    public Map<Integer, Class<? extends TUBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends TUBaseAdAdapter>> map = new HashMap<>();
        map.put(0, YandexTUAdapter.class);
        return map;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    /**
     * One listener instance serves every ad shown by this adapter, and it reads mImpressListener
     * when each event fires, not when show is called.
     */
    InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {

        // Sends no framework callback; the show report comes from onAdImpression instead.
        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdFailedToShow(final AdError adError) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", adError.getDescription());
            }
        }

        @Override
        public void onAdDismissed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        // If no listener is set, the flag stays false, so a later impression can still be reported
        // once a listener exists.
        @Override
        public void onAdImpression(final ImpressionData impressionData) {
            if (mImpressListener != null && !impressionReported) {
                impressionReported = true;
                mImpressListener.onInterstitialAdShow();
            }
        }
    };

    @Override
    public boolean isAdReady() {
        // Both checks matter: after show the ad object is still held but adLoaded is false, and
        // after the posted cleanup in destory the ad is null.
        return (interstitialAd != null && adLoaded);
    }


}
