/*
 * Loads a Huawei splash ad into a SplashView and later shows it inside a container the caller
 * supplies, reporting load, show, click and dismiss to the mediation layer. loadCustomNetworkAd
 * checks the ad id and the Activity context and initialises the SDK. On success, loadSplashAd
 * builds the load and display listeners, resolves an orientation code and starts the load. The
 * loaded view is then read by isAdReady, attached by show and torn down by destory. The shared
 * flags adDismissed and splashShown let dismiss and show each be reported at most once, and
 * eventListener is only set inside show.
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
import android.view.ViewTreeObserver;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.core.api.TUSDK;
import com.torvolia.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

public class HuaweiTUSplashLoadShowLoader extends HuaweiTUSplashBaseLoader {

    /**
     * Set by whichever dismiss path runs first, the SDK's onAdDismissed or the delayed post after
     * a click, so the caller hears onSplashAdDismiss once.
     */
    boolean adDismissed;
    private static final String TAG = "HuaweiTUSplashLoadShowLoader";
    private SplashAdDisplayListener mSplashAdDisplayListener;
    private String adId;
    /**
     * Keeps onSplashAdShow to a single report even if more than one pre-draw listener is
     * registered on the view.
     */
    boolean splashShown = false;
    SplashView.SplashAdLoadListener loadListener2;
    SplashView splashView;

    public HuaweiTUSplashLoadShowLoader(TUCustomLoadListener tuCustomLoadListener) {
        super(tuCustomLoadListener);
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {

        // ad_id serves both as the placement passed to SplashView.load and as the value returned
        // by getNetworkPlacementId.
        adId = TUInitMediation.getStringFromMap(serverExtra, "ad_id");

        // When both are missing, the context check wins in the message, so the reason given is
        // "context is null.".
        if (TextUtils.isEmpty(adId) || context == null) {
            notifyLoadFail("", context == null ? "context is null." : "AdId is empty.");
            return;
        }

        // Non-Activity contexts fail here, before any SDK initialisation is attempted.
        if (!(context instanceof Activity)) {
            notifyLoadFail("", "context must be activity.");
            return;
        }

        // Loading starts only from onSuccess; an init failure goes straight to notifyLoadFail with
        // the message the init manager gives.
        HuaweiTUInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String errorMsg) {
                notifyLoadFail("", errorMsg);
            }
        });
    }

    private void loadSplashAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        loadListener2 = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Bidding info is read only in bidding mode and only when the view reports itself
                // loaded; otherwise null is passed on to notifyLoadSucceed.
                BiddingInfo currentBiddingInfo = null;
                if (bidding && null != splashView && splashView.isLoaded()) {
                    currentBiddingInfo = splashView.getBiddingInfo();
                }

                HuaweiTUInitManager.getInstance().notifyLoadSucceed(bidding, currentBiddingInfo,
                        loadListener, biddingListener);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The SDK supplies only an int code, so it becomes the error code string with an
                // empty message, e.g. code 3 is reported as "3".
                reportLoadFail(String.valueOf(i), "");
            }

            @Override
            public void onAdDismissed() {
                if (!adDismissed) {
                    adDismissed = true;
                    if (null != eventListener) {
                        eventListener.onSplashAdDismiss();
                    }
                }
            }
        };

        // init listener on ad status
        mSplashAdDisplayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClick() {
                if (eventListener != null) {
                    eventListener.onSplashAdClicked();
                }

                // After a click, dismiss is sent 500 ms later on the main thread. The adDismissed
                // flag keeps this and the SDK's onAdDismissed from both reaching the listener.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!adDismissed) {
                            adDismissed = true;
                            if (eventListener != null) {
                                eventListener.onSplashAdDismiss();
                            }
                        }
                    }
                }, 500);
            }

        };

        splashView = new SplashView(context);
        int orientation = 0;
        // Sources are tried in order: localExtra huawei_splash_orientation, then localExtra
        // ad_orientation, then serverExtra orientation, then the device configuration. Each maps 1
        // to 1, 2 to 0 and anything else to 14; e.g. ad_orientation 5 with no
        // huawei_splash_orientation key gives 14, even if serverExtra has orientation 1.
        if (localExtra.containsKey("huawei_splash_orientation")) {
            int value = TUInitMediation.getIntFromMap(localExtra, "huawei_splash_orientation");
            if (value == 1) {
                orientation = 1; //PORTRAIT

            } else if (value != 2) {
                orientation = 14; //UNKNOWN
            } else {
                orientation = 0; //Landscape
            }
        } else {
            if (localExtra.containsKey("ad_orientation")) {
                int value = TUInitMediation.getIntFromMap(localExtra, "ad_orientation");
                if (value == 1) {
                    orientation = 1; //PORTRAIT

                } else if (value != 2) {
                    orientation = 14; //UNKNOWN
                } else {
                    orientation = 0; //Landscape
                }
            } else {
                if (serverExtra.containsKey("orientation")) {
                    int value = TUInitMediation.getIntFromMap(serverExtra, "orientation");
                    if (value == 1) {
                        orientation = 1; //PORTRAIT

                    } else if (value != 2) {
                        orientation = 14; //UNKNOWN
                    } else {
                        orientation = 0; //Landscape
                    }
                } else {
                    // With none of the keys present, the value comes from the Activity's current
                    // configuration.
                    orientation = getOrientation(context);
                }
            }
        }


        String placeId = adId;
        splashView.setAudioFocusType(1);
        splashView.setAdDisplayListener(mSplashAdDisplayListener);
        // loadListener2 is assigned above before load is called, because the SDK reports load
        // success, failure and dismiss through it.
        AdParam adParam = HuaweiTUInitManager.getInstance().createAdParam(bidding, adId, localExtra, serverExtra);
        splashView.load(placeId, orientation, adParam, loadListener2);
    }

    /**
     * Installs the same one-shot impression report that show() installs: on the first pre-draw of
     * splashView it unregisters itself and reports onSplashAdShow once.
     */
    private void addPreDrawListener() {
        if (splashView != null) {
            ViewTreeObserver observer = splashView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if (splashView != null) {
                            ViewTreeObserver observer = splashView.getViewTreeObserver();
                            observer.removeOnPreDrawListener(this);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    if (eventListener != null && !splashShown) {
                        splashShown = true;
                        eventListener.onSplashAdShow();
                    }

                    // Returning false cancels drawing for this frame; the listener is already
                    // removed, so the next frame draws normally.
                    return false;
                }
            });
        }
    }

    /**
     * Uses the same codes as the extras: 0 for landscape, 1 for portrait or any other
     * configuration value.
     */
    private static int getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * eventListener and loadListener are cleared at once, so the callbacks above, which null-check
     * eventListener, stop reporting. The SDK view is released one second later on its own message
     * queue, and after that isAdReady returns false.
     */
    @Override
    public void destory() {
        loadListener2 = null;
        mSplashAdDisplayListener = null;
        eventListener = null;
        loadListener = null;

        if (null != splashView) {
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        splashView.setAdListener(null);
                        splashView.setSplashLoadListener(null);
                        splashView.setAdDisplayListener(null);
                        // SDK listeners are detached before destroyView and removeAllViews; any
                        // Throwable here is logged only when network debug logging is on.
                        splashView.destroyView();
                        splashView.removeAllViews();
                        splashView = null;
                    } catch (Throwable e) {
                        if (TUSDK.isNetworkLogDebug()) {
                            Log.e(getClass().getSimpleName(), "destroy() >>> error: " + e.getMessage());
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public boolean isAdReady() {
        // True only between a successful load and the delayed teardown in destory, which sets
        // splashView to null.
        return splashView != null && splashView.isLoaded();
    }

    @Override
    public void show(Activity activity, final ViewGroup viewGroup, CustomSplashEventListener customSplashEventListener) {
        // The listener is stored before the view is attached, because the pre-draw, click and
        // dismiss handlers read eventListener when the event happens.
        eventListener = customSplashEventListener;

        // If either the view or the container is null, nothing is attached and no event or failure
        // is reported.
        if (splashView != null && viewGroup != null) {

            if (null != splashView) {
                ViewTreeObserver observer = splashView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            if (splashView != null) {
                                ViewTreeObserver observer = splashView.getViewTreeObserver();
                                observer.removeOnPreDrawListener(this);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        // The first pre-draw after attachment is what counts as the impression.
                        if (eventListener != null && !splashShown) {
                            splashShown = true;
                            eventListener.onSplashAdShow();
                        }

                        return false;
                    }
                });
            }

            // The container is forced visible before attaching, so the splash appears even if the
            // caller hid it while waiting.
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(splashView);
        }
    }

    /**
     * Used by the SDK failure callback; it passes both values to notifyLoadFail unchanged.
     */
    private void reportLoadFail(String errorCode, String errorMsg) {
        notifyLoadFail(errorCode, errorMsg);
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }
}
