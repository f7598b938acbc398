/*
 * Loads a splash ad into a cached SDK ad object first and shows it later inside a host container.
 * Loading checks the ad id and an Activity context, initializes the SDK through the init manager,
 * then builds the ad with a resolved orientation and ad params. Load success or failure goes to
 * the load listener and, when bidding, to the bidding listener. show attaches the ad's splash view
 * to the container and routes show, click, dismiss and error callbacks to the event listener.
 * destory drops the listeners at once and tears the view down after a delay.
 */
package com.torvolia.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAd;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.core.api.TUSDK;
import com.torvolia.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

public class HuaweiTUSplashLoadCacheLoader extends HuaweiTUSplashBaseLoader {
    private static final String TAG = HuaweiTUSplashLoadCacheLoader.class.getSimpleName();

    private String adId;

    private SplashAd splashAd;

    private SplashAdDisplayListener displayListener;

    private SplashLoadListener splashLoadListener;

    /**
     * Makes notifyDismiss report only once, even though both the SDK dismiss callback and the
     * post-click timer call it; it is never reset.
     */
    boolean dismissed = false;
    /**
     * Makes notifyShowFail report only its first failure; errors from the SDK's onAdError are sent
     * directly and do not pass through this flag.
     */
    private boolean showFailed = false;
    /**
     * Taken from the ad in show and cleared by destory or destroySplashView.
     */
    SplashView splashView;


    public HuaweiTUSplashLoadCacheLoader(TUCustomLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Stored before validation, so getNetworkPlacementId returns the configured id even when
        // the load then fails.
        adId = TUInitMediation.getStringFromMap(serverExtra, "ad_id");

        // Validation failures pass an empty code, so a bidding result carries only the message.
        if ((TextUtils.isEmpty(adId)) || (context == null)) {
            notifyLoadFail("", context == null ? "context is null." : "AdId is empty.");
            return;
        }

        // The later SplashAd is built from this context, so a non-Activity context is rejected
        // before SDK init.
        if (!(context instanceof Activity)) {
            notifyLoadFail("", "context must be activity.");
            return;
        }

        HuaweiTUInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Loading starts only after SDK init succeeds; an init failure takes the same
                // failure path as the validation errors.
                loadSplashAd(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String error) {
                notifyLoadFail("", error);
            }
        });
    }

    private void loadSplashAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A new SplashAd is built on each load, replacing any earlier one held in the field.
        splashAd = new SplashAd(context);
        // 1 and 2 map to 1 and 0, any other configured value to 14
        int orientation = 0;
        // Priority is the local huawei_splash_orientation key, then local ad_orientation, then
        // server orientation, then the device configuration. Example: local ad_orientation 2 with
        // no huawei key yields 0 even if the server sends 1.
        if (localExtra.containsKey("huawei_splash_orientation")) {
            int orientationLocal = TUInitMediation.getIntFromMap(localExtra, "huawei_splash_orientation");
            if (orientationLocal == 1) {
                orientation = 1;
            } else if (orientationLocal != 2) {
                orientation = 14;
            }

        } else if (localExtra.containsKey("ad_orientation")) {
            int orientationLocal = TUInitMediation.getIntFromMap(localExtra, "ad_orientation");
            if (orientationLocal == 1) {
                orientation = 1;
            } else if (orientationLocal != 2) {
                orientation = 14;
            }
        } else if (serverExtra.containsKey("orientation")) {
            int orientationServer = TUInitMediation.getIntFromMap(serverExtra,"orientation");
            if (orientationServer == 1) {
                orientation = 1;
            } else if (orientationServer != 2) {
                orientation = 14;
            }
        } else {
            orientation = getOrientation(context);
        }
        String adId = HuaweiTUSplashLoadCacheLoader.this.adId;
        splashAd.setAudioFocusType(1);
        // The bidding flag set by startBiddingRequest goes into the param builder together with
        // both extras maps.
        AdParam adParam = HuaweiTUInitManager.getInstance().createAdParam(bidding, HuaweiTUSplashLoadCacheLoader.this.adId, localExtra, serverExtra);
        splashAd.setAdParam(adId, orientation, adParam);

        // Listener for displaying the splash ad.
        splashAd.setSplashListener(new SplashListener() {
            @Override
            public void onAdShowStart() {
            }

            @Override
            public void onAdDismissed() {
                // Routed through notifyDismiss so a dismiss already reported after a click is not
                // sent again.
                notifyDismiss();
            }

            @Override
            public void onAdError(int i) {
                // eventListener is set only by show, so errors raised before show reach no
                // listener.
                if (eventListener != null) {
                    eventListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", String.valueOf(i), "splash ad show error"));
                }
            }
        });

        // Listener for loading the splash ad.
        splashLoadListener = new SplashLoadListener() {

            @Override
            public void onAdLoaded() {
                BiddingInfo biddingInfo = null;
                // Bidding info is read only during a bid and only once the ad reports loaded;
                // otherwise null is passed on.
                if (bidding && splashAd != null && splashAd.isLoaded()) {
                    biddingInfo = splashAd.getBiddingInfo();
                }
                HuaweiTUInitManager.getInstance().notifyLoadSucceed(bidding, biddingInfo, loadListener, biddingListener);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Tears down any view before reporting. The numeric SDK error becomes the code
                // with an empty message, so a bid failure reads like "3|".
                destroySplashView();
                notifyLoadFail(String.valueOf(errorCode), "");
            }
        };
        // The listener is kept in a field so destory can drop the reference.
        splashAd.loadAd(splashLoadListener);
    }

    @Override
    public boolean isAdReady() {
        // Readiness is the SDK's loaded state, and it is false after destory because splashAd is
        // cleared.
        return splashAd != null && splashAd.isLoaded();
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public void destory() {
        // Clearing these first means the null checks in later callbacks skip the event and load
        // listeners.
        splashLoadListener = null;
        displayListener = null;
        eventListener = null;
        loadListener = null;
        try {
            if (splashAd != null) {
                splashAd.setSplashListener(null);
                splashAd = null;
            }
        } catch (Throwable ignored) {
        }

        if (splashView != null) {
            // View teardown runs 1000 ms later on the view's message queue, and its errors are
            // logged only when network debug logging is on.
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        splashView.setAdListener(null);
                        splashView.setSplashLoadListener(null);
                        splashView.setAdDisplayListener(null);
                        splashView.destroyView();
                        splashView.removeAllViews();
                        splashView = null;
                    } catch (Throwable throwable) {
                        if (TUSDK.isNetworkLogDebug()) {
                            Log.e(getClass().getSimpleName(), "destroy() >>> splashView error: " + throwable.getMessage());
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup, CustomSplashEventListener eventListener) {
        // Stored first so the show failures reported below can reach it.
        this.eventListener = eventListener;
        if (splashAd == null || viewGroup == null) {
            notifyShowFail("splashAd or container is null.");
            return;
        }

        // The view is kept in the field so destory and destroySplashView can release it.
        splashView = splashAd.getSplashView();

        if (splashView == null) {
            notifyShowFail("splashView is null.");
            return;
        }

        displayListener = new SplashAdDisplayListener() {

            // Callback when an ad is displayed.
            @Override
            public void onAdShowed() {
                if (HuaweiTUSplashLoadCacheLoader.this.eventListener != null) {
                    HuaweiTUSplashLoadCacheLoader.this.eventListener.onSplashAdShow();
                }
            }

            // Callback when an ad is clicked.
            @Override
            public void onAdClick() {
                if (HuaweiTUSplashLoadCacheLoader.this.eventListener != null) {
                    HuaweiTUSplashLoadCacheLoader.this.eventListener.onSplashAdClicked();
                }

                // Half a second after a click the ad is reported as dismissed, and the dismissed
                // flag blocks a second report from the SDK.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDismiss();
                    }
                }, 500);


            }
        };
        splashView.setAdDisplayListener(displayListener);
        // The container is made visible and the view attached before showAd is asked to display.
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.addView(splashView);
        splashAd.showAd(false);
    }

    private void notifyDismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (eventListener != null) {
            eventListener.onSplashAdDismiss();
        }
    }

    private void notifyShowFail(String msg) {
        if (showFailed) {
            return;
        }
        showFailed = true;
        if (eventListener != null) {
            eventListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", msg));
        }
    }

    /**
     * Used only when no orientation key is configured; landscape gives 0 and any other
     * configuration 1.
     */
    private static int getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Called on load failure. It destroys the stored view if show already took one, otherwise the
     * ad's own view, and it swallows errors so the failure report still follows.
     */
    private void destroySplashView() {
        try {
            if (splashView != null) {
                splashView.destroyView();
                splashView = null;
            } else {
                if (splashAd != null) {
                    SplashView sv = splashAd.getSplashView();
                    if (sv != null) {
                        sv.destroyView();
                    }
                }
            }
        } catch (Throwable throwable) {

        }
    }
}
