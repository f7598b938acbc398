/*
 * Adapts the TU ad SDK to the app's IAdRevenueAdapter interface for rewarded video, interstitial,
 * splash and banner ads. A single lazily created instance is set up through initAcSDK. It calls
 * initSDK to start the SDK with an app id and key from config, registers the rewarded placement
 * for auto-loading, then sets the static isInitialized flag. Each create method returns null until
 * that flag is set. Otherwise it reads its placement id from config and returns an AdRevenueView
 * whose load, show and isReady calls drive the SDK, with SDK callbacks turned into
 * OnAdRevenueFullInfoListener events carrying AdInfo objects built by setAdInfo.
 */
package com.cybenia.admonetize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.common.util.LoggerUtil;
import com.cybenia.modules.adrevenue.adapter.AdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;
import com.torvolia.banner.api.TUBannerListener;
import com.torvolia.banner.api.TUBannerView;
import com.torvolia.core.api.AdError;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.core.api.TUAdRevenueListener;
import com.torvolia.core.api.TUInitConfig;
import com.torvolia.core.api.TUNetworkConfig;
import com.torvolia.core.api.TUNetworkConfirmInfo;
import com.torvolia.core.api.TUSDK;
import com.torvolia.core.api.TUSDKInitListener;
import com.torvolia.core.api.TUShowConfig;
import com.torvolia.interstitial.api.TUInterstitial;
import com.torvolia.interstitial.api.TUInterstitialAutoAd;
import com.torvolia.interstitial.api.TUInterstitialAutoEventListener;
import com.torvolia.interstitial.api.TUInterstitialAutoLoadListener;
import com.torvolia.rewardvideo.api.TURewardVideoAd;
import com.torvolia.rewardvideo.api.TURewardVideoAutoAd;
import com.torvolia.rewardvideo.api.TURewardVideoAutoEventListener;
import com.torvolia.rewardvideo.api.TURewardVideoAutoLoadListener;
import com.torvolia.splashad.api.TUSplashAd;
import com.torvolia.splashad.api.TUSplashAdExtraInfo;
import com.torvolia.splashad.api.TUSplashExListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 封装TopOnSDK api
 */
public class ToponAutoApi implements IAdRevenueAdapter {
    /**
     * Shared instance handed out by getInstance; created on the first call and reused afterwards.
     */
    private static ToponAutoApi instance;
    /**
     * Context kept from the first initSDK call; dip2px reads it and falls back to returning its
     * input while it is still null.
     */
    private static Context mContext;
    public static String EVENT_SHOW = "show";
    public static String EVENT_ERROR = "error";
    public static String EVENT_CLOSE = "close";
    /**
     * Only initAcSDK sets this to true. Calling initSDK alone leaves it false, so the create
     * methods keep returning null until initAcSDK has run.
     */
    public static boolean isInitialized = false;

    /**
     * Lazily creates the instance on first use with a plain null check, so every later call
     * returns the same object.
     */
    public static ToponAutoApi getInstance() {
        if (instance == null) {
            instance = new ToponAutoApi();
        }
        return instance;
    }

    /**
     * Starts the SDK once per process. The early return relies on isInitialized, which this method
     * never sets itself; initAcSDK sets it after calling here.
     */
    public void initSDK(Context context) {
        if (isInitialized) {
            return;
        }
        mContext = context;
        // SDK network logging follows a dynamic config switch and stays off when the key is
        // absent.
        TUSDK.setNetworkLogDebug(ConfigINIUtil.getBooleanDynamicConfig(context, ConfigKey.SDK_LOG_SWITCH, false));
        TUSDK.integrationChecking(context.getApplicationContext());

        // The network config is built from an empty init-config list, so no per-network init
        // settings are passed to the SDK.
        ArrayList<TUInitConfig> tuInitConfigs = new ArrayList<>();
        TUNetworkConfig.Builder tuNetworkConfigBuilder = new TUNetworkConfig.Builder();
        tuNetworkConfigBuilder.withInitConfigList(tuInitConfigs);
        TUNetworkConfig tuNetworkConfig = tuNetworkConfigBuilder.build();
        // topon SDK initialization
        // personalized ad status: 1 for consent
        TUSDK.setPersonalizedAdStatus(1);
        // App id and app key come from config with an empty-string default. The listener only logs
        // the outcome, so a failed init does not change isInitialized.
        TUSDK.init(context, ConfigINIUtil.getConfigValue(context, ConfigKey.TOPON_APPID, ""),
                ConfigINIUtil.getConfigValue(context, ConfigKey.TOPON_APPKEY, ""),
                tuNetworkConfig,
                new TUSDKInitListener() {
                    public void onSuccess() {
                        Logger.d("topon init success.");
                    }

                    public void onFail(String error) {
                        Logger.d("topon init failed. error: " + error);
                    }
                });
    }

    /**
     * Entry point that completes setup: starts the SDK through initSDK, and on the first call also
     * registers the rewarded-video placement for auto-loading before setting isInitialized. A
     * second call skips both the SDK start and the rewarded registration.
     */
    public void initAcSDK(Context context) {
        initSDK(context);
        // isInitialized is still false here on the first call because initSDK does not set it, so
        // this block runs exactly once.
        if (!isInitialized) {
            //激励广告
            String rvId = ConfigINIUtil.getConfigValue(context, ConfigKey.TOPON_REWARD_VIDEOID, "");
            // With no rewarded placement id configured, auto-loading is skipped, yet isInitialized
            // is still set below.
            if (!TextUtils.isEmpty(rvId)) {
                // Auto-load takes an array of placement ids; only the single configured one is
                // registered.
                String[] auloadPlacementIds = {rvId};
                //在初始化自动加载的时候，也将请求参数传入到SDK中
                setPlacementIdLocalExtra(context, rvId);
                String custom_user_id = DeviceUtils.getCustomerId(context);
                Map<String, Object> customMap = new HashMap<>();
                customMap.put("user_id", custom_user_id);
                // Sends the same user_id globally through the custom map, in addition to the
                // per-placement local extra set just above.
                TUSDK.initCustomMap(customMap);

                //初始化自动加载，如果多个广告位，数据为多个String
                TURewardVideoAutoAd.init(context, auloadPlacementIds, new TURewardVideoAutoLoadListener() {
                    @Override
                    public void onRewardVideoAutoLoaded(String placementId) {
                        LoggerUtil.d("onRewardVideoAutoLoaded-Success:" + placementId);
                        //视频加载成功
                    }

                    @Override
                    public void onRewardVideoAutoLoadFail(String placementId, AdError errorCode) {
                        //视频加载失败
                        LoggerUtil.d("onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
                    }
                });
            }
        }
        // Set unconditionally, so the create methods work after initAcSDK even when the rewarded
        // placement id is empty.
        isInitialized = true;
    }

    /**
     * Attaches the device customer id as user_id to one rewarded auto-load placement so it travels
     * with that placement's requests.
     */
    private void setPlacementIdLocalExtra(Context mContext, String adUnitId) {
        String custom_user_id = DeviceUtils.getCustomerId(mContext);
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", custom_user_id);
        TURewardVideoAutoAd.setLocalExtra(adUnitId, localMap);
    }

    /**
     * Builds a view over the auto-loaded rewarded placement. Loading is handled by the SDK's
     * auto-load registered in initAcSDK, so load here only reports success and show plays whatever
     * the SDK has ready.
     */
    public AdRevenueView createRewardAd(final Activity activity, QxAdInfo QxAdInfo, final OnAdRevenueFullInfoListener qxAdListener) {
        if (!ToponAutoApi.isInitialized) {
            Utils.ToastUtil.show("AD create failed, please init sdk.");
            LoggerUtil.d("SDK先初始化，再执行广告位创建");
            return null;
        }
        final String display_type_id = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_REWARD_VIDEOID, "");
        final String[] placementIdArr = new String[]{display_type_id};
        // isComplete records whether the reward was granted during the current show and is passed
        // to onAdShowClosed when the ad closes.
        return new AdRevenueView() {
            boolean isComplete = false;

            // Reports load success immediately with null SDK info, so the AdInfo falls back to the
            // configured placement id, empty strings and zero revenue; readiness must be checked
            // through isReady.
            @Override
            public void load(Activity activity) {
                setAdPlayerInfo(activity);
                qxAdListener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void load(Activity activity, int width, int height) {

            }

            // Both show variants ignore the container; rewarded ads are displayed full screen by
            // the SDK.
            @Override
            public void show(String adScene) {
                platformShow(display_type_id, adScene, qxAdListener);
            }

            @Override
            public void show(String adScene, ViewGroup container) {
                platformShow(display_type_id, adScene, qxAdListener);
            }

            // Asks the SDK's auto-load cache whether the configured placement has an ad ready to
            // play.
            @Override
            public boolean isReady() {
                boolean ready = TURewardVideoAutoAd.isAdReady(display_type_id);
                Logger.d("激励广告isReady：" + ready);
                return ready;
            }

            // Enters the ad scenario, resets isComplete, then shows with a show config carrying
            // the scene id. Each call creates its own event listener with its own startTime.
            public void platformShow(final String placementId, final String showSceneId, final OnAdRevenueFullInfoListener adRewardVideoListener) {
                Logger.d("topon 广告展示");
                TURewardVideoAd.entryAdScenario(placementId, showSceneId);
                // Reset before every show so a reward from an earlier show is not reported for
                // this one.
                isComplete = false;
                TUShowConfig mShowConfig = new TUShowConfig.Builder().scenarioId(showSceneId).build();
                TURewardVideoAutoAd.show(activity, placementId, mShowConfig, new TURewardVideoAutoEventListener() {
                    // Stays 0 until play starts; setAdInfo treats 0 as "no playback time", so
                    // events before play start report 0 seconds.
                    long startTime = 0;

                    @Override
                    public void onRewardedVideoAdPlayStart(TUAdInfo tuAdInfo) {
                        LoggerUtil.d("onRewardedVideoAdPlayStart:" + tuAdInfo.toString());

                        // Play start time in milliseconds. Video-end and close events pass it to
                        // setAdInfo, which derives the elapsed seconds when getPlaybackTime is
                        // called.
                        startTime = System.currentTimeMillis();
                        qxAdListener.onAdShow(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(TUAdInfo tuAdInfo) {
                        long duration = (System.currentTimeMillis() - startTime) / 1000;
                        adRewardVideoListener.onAdVideoEnd(ToponAutoApi.this.setAdInfo(startTime, placementId, tuAdInfo));
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError errorCode, TUAdInfo tuAdInfo) {
                        //视频错误回调
                        LoggerUtil.d("onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
                        // Play failures go to onAdShowFailed with the SDK error code and full
                        // error text; no AdInfo is built for them.
                        adRewardVideoListener.onAdShowFailed(errorCode.getCode(), errorCode.getFullErrorInfo());
                    }

                    @Override
                    public void onRewardedVideoAdClosed(TUAdInfo tuAdInfo) {
                        //视频被关闭或者完成回调
                        LoggerUtil.d("onRewardedVideoAdClosed:" + tuAdInfo.toString());
                        // isComplete is true only if onReward fired before this close, which tells
                        // the listener whether to grant the reward.
                        adRewardVideoListener.onAdShowClosed(ToponAutoApi.this.setAdInfo(startTime, placementId, tuAdInfo), isComplete);

                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(TUAdInfo tuAdInfo) {
                        adRewardVideoListener.onAdClick(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                    }

                    // Only marks the flag; the reward is reported to the listener through the
                    // close event above.
                    @Override
                    public void onReward(TUAdInfo tuAdInfo) {
                        //视频奖励与完成回调
                        isComplete = true;
                    }
                }, new TUAdRevenueListener() {
                    // Revenue is forwarded with startTime 0, so its AdInfo reports a playback time
                    // of 0 and carries the SDK's revenue and currency fields.
                    @Override
                    public void onAdRevenuePaid(TUAdInfo tuAdInfo) {
                        //收益回调
                        String network = tuAdInfo.getNetworkName();
                        Currency usCurrency = Currency.getInstance(Locale.US);
                        String tuAdCurrencyName = tuAdInfo.getCurrency();
                        if ("CNY".equalsIgnoreCase(tuAdCurrencyName)) {
                            usCurrency = Currency.getInstance(Locale.CHINA);
                        }
                        HashMap<String, Object> customParams = new HashMap<>();
                        String revenue = String.format("%.10f", tuAdInfo.getPublisherRevenue());
                        adRewardVideoListener.onAdRevenuePaid(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                    }
                });
            }
        };
    }

    /**
     * Unlike the rewarded path, interstitial auto-loading is registered here at creation time, so
     * each call registers the configured placement again with a new load listener tied to this
     * call's listener.
     */
    public AdRevenueView createInterstitialAd(final Activity activity, QxAdInfo QxAdInfo, final OnAdRevenueFullInfoListener listener) {
        if (!ToponAutoApi.isInitialized) {
            Utils.ToastUtil.show("AD create failed, please init sdk.");
            LoggerUtil.d("SDK先初始化，再执行广告位创建");
            return null;
        }
        final String display_type_id = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_INTERSTITIAL_ADID, "");
        final String[] placementIdArr = new String[]{display_type_id};
        //初始化自动加载，如果多个广告位，数据为多个String
        TUInterstitialAutoAd.init(activity, placementIdArr, new TUInterstitialAutoLoadListener() {

            @Override
            public void onInterstitialAutoLoaded(String placementId) {
                //广告加载成功
                LoggerUtil.d("onInterstitialAutoLoaded:" + placementId);
                // Load success is reported with null SDK info, so the AdInfo uses the configured
                // placement id.
                listener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError errorCode) {
                LoggerUtil.d("onInterstitialAutoLoadFail:" + placementId);
                // Load failures pass the SDK error code and full error text to onAdLoadFailed.
                listener.onAdLoadFailed(errorCode.getCode(), errorCode.getFullErrorInfo());
            }

        });

        // Neither load overload does anything, because loading is driven by the auto-load
        // registered above.
        return new AdRevenueView() {
            @Override
            public void load(Activity activity) {

            }

            @Override
            public void load(Activity activity, int width, int height) {

            }

            @Override
            public void show(String adScene) {
                platformShow(display_type_id, adScene, listener);
            }


            @Override
            public void show(String adScene, ViewGroup container) {
                platformShow(display_type_id, adScene, listener);
            }

            @Override
            public boolean isReady() {
                return TUInterstitialAutoAd.isAdReady(display_type_id);
            }

            // Enters the scenario and shows only when the SDK reports the placement ready. When it
            // is not ready, nothing is shown and no listener callback fires, so callers should
            // check isReady first.
            public void platformShow(final String placementId, final String showSceneId, final OnAdRevenueFullInfoListener onAdRevenueFullInfoListener) {
                TUInterstitial.entryAdScenario(placementId, showSceneId);
                boolean adReady = TUInterstitialAutoAd.isAdReady(placementId);
                if (adReady) {
                    //展示
                    TUShowConfig mShowConfig = new TUShowConfig.Builder().scenarioId(showSceneId).build();
                    TUInterstitialAutoAd.show(activity, placementId, mShowConfig, new TUInterstitialAutoEventListener() {
                        long startTime = 0;

                        @Override
                        public void onInterstitialAdClicked(TUAdInfo tuAdInfo) {
                            onAdRevenueFullInfoListener.onAdClick(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                        }

                        @Override
                        public void onInterstitialAdShow(TUAdInfo tuAdInfo) {
                            // Start time of this show, later used for the playback seconds in the
                            // close and video-end events.
                            startTime = System.currentTimeMillis();
                            onAdRevenueFullInfoListener.onAdShow(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                        }

                        @Override
                        public void onInterstitialAdClose(TUAdInfo tuAdInfo) {
                            //广告被关闭回调
                            onAdRevenueFullInfoListener.onAdShowClosed(ToponAutoApi.this.setAdInfo(startTime, placementId, tuAdInfo), false);
                        }

                        @Override
                        public void onInterstitialAdVideoStart(TUAdInfo tuAdInfo) {
                        }

                        @Override
                        public void onInterstitialAdVideoEnd(TUAdInfo tuAdInfo) {
                            //视频播放结束
                            onAdRevenueFullInfoListener.onAdVideoEnd(ToponAutoApi.this.setAdInfo(startTime, placementId, tuAdInfo));
                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError errorCode) {
                            //视频错误回调
                            LoggerUtil.d("onInterstitialAdVideoError:" + errorCode.getCode() + " " + errorCode.getFullErrorInfo());
                            // Routed to the listener captured at creation, which is the same
                            // object passed in through show.
                            listener.onAdShowFailed(errorCode.getCode(), errorCode.getFullErrorInfo());
                        }
                    }, new TUAdRevenueListener() {
                        @Override
                        public void onAdRevenuePaid(TUAdInfo tuAdInfo) {
                            LoggerUtil.d("获取插屏广告收益：" + tuAdInfo.getPublisherRevenue());
                            //收益回调
                            onAdRevenueFullInfoListener.onAdRevenuePaid(ToponAutoApi.this.setAdInfo(0, placementId, tuAdInfo));
                        }
                    });
                }
            }
        };

    }

    /**
     * Wraps a single splash ad object created up front with its listener and revenue listener
     * attached. load starts a fetch, and only show with a container can display it.
     */
    public AdRevenueView createSplashAd(final Activity activity, QxAdInfo QxAdInfo, final OnAdRevenueFullInfoListener qxAdListener) {
        if (!ToponAutoApi.isInitialized) {
            Utils.ToastUtil.show("AD create failed, please init sdk.");
            LoggerUtil.d("SDK先初始化，再执行广告位创建");
            return null;
        }

        final String display_type_id = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_SPLASH_ADID, "");
        //开屏初始化，第一个参数是Activity，第二个参数为广告位ID，第三个参数为事件监听器
        final TUSplashAd tuSplashAdNew = new TUSplashAd(activity, display_type_id, new TUSplashExListener() {

            long startTime = 0;

            @Override
            public void onAdLoaded(boolean isTimeout) {
                //广告加载成功
                LoggerUtil.d("TUSplashAd onAdLoadedSuccess");
                qxAdListener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void onNoAdError(AdError adError) {
                //广告加载失败
                LoggerUtil.d("TUSplashAd onNoAdError" + adError.getCode() + " " + adError.getFullErrorInfo());
                qxAdListener.onAdLoadFailed(adError.getCode(), adError.getFullErrorInfo());
            }

            @Override
            public void onAdShow(TUAdInfo tuAdInfo) {
                //广告展示回调
                startTime = System.currentTimeMillis();
                qxAdListener.onAdShow(ToponAutoApi.this.setAdInfo(0, display_type_id, tuAdInfo));
            }

            @Override
            public void onAdClick(TUAdInfo tuAdInfo) {
                //广告点击回调
                qxAdListener.onAdClick(ToponAutoApi.this.setAdInfo(0, display_type_id, tuAdInfo));
            }

            @Override
            public void onAdDismiss(TUAdInfo tuAdInfo, TUSplashAdExtraInfo tuSplashAdExtraInfo) {
                //广告消失回调
                qxAdListener.onAdShowClosed(ToponAutoApi.this.setAdInfo(startTime, display_type_id, tuAdInfo), false);
            }

            @Override
            public void onAdLoadTimeout() {
                //广告加载超时回调
                LoggerUtil.d("TUSplashAd onAdLoadTimeout");
                qxAdListener.onAdLoadFailed("-1", "onAdLoadTimeout");
            }

            @Override
            public void onDeeplinkCallback(TUAdInfo tuAdInfo, boolean isSuccess) {
                //deeplink回调
            }

            @Override
            public void onDownloadConfirm(Context context, TUAdInfo tuAdInfo, TUNetworkConfirmInfo tuNetworkConfirmInfo) {
                //广告apk下载前网络提示框回调
            }
        });
        //设置收益回调
        tuSplashAdNew.setAdRevenueListener(new TUAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(TUAdInfo tuAdInfo) {
                LoggerUtil.d("获取开屏广告收益：" + tuAdInfo.getPublisherRevenue());
                //广告收益回调
                qxAdListener.onAdRevenuePaid(ToponAutoApi.this.setAdInfo(0, display_type_id, tuAdInfo));
            }
        });

        // The returned view delegates load, show and readiness to the splash ad built above.
        return new AdRevenueView() {
            @Override
            public void load(Activity activity) {
                tuSplashAdNew.loadAd();
            }

            // The sized load overload is a no-op for splash ads; only load(Activity) starts a
            // fetch.
            @Override
            public void load(Activity activity, int width, int height) {

            }

            // A splash ad needs a parent view, so showing without a container fails at once
            // through onAdShowFailed with code "-1".
            @Override
            public void show(String adScene) {
                LoggerUtil.d("打开开屏广告");
                qxAdListener.onAdShowFailed("-1", "splashad must need viewgroup");
            }

            @Override
            public void show(String adScene, ViewGroup container) {
                LoggerUtil.d("打开开屏广告");
                // Shows in the supplied container, using the activity given to createSplashAd
                // rather than one passed to load.
                tuSplashAdNew.show(activity, container);
            }

            @Override
            public boolean isReady() {
                return tuSplashAdNew.isAdReady();
            }
        };
    }

    /**
     * Banner size shared by all banner views from this instance. Zero width means an adaptive
     * banner sized to the screen width; createBannerAd and both load overloads reset or set these
     * values before bindShowBannerAd reads them.
     */
    int bannerWidth = 0;
    int bannerHeight = 0;

    /**
     * Builds one banner view for the configured placement. load only records the size and reports
     * success; the real ad request happens in bindShowBannerAd when show is called.
     */
    public AdRevenueView createBannerAd(final Activity activity, QxAdInfo QxAdInfo, final OnAdRevenueFullInfoListener qxAdListener) {
        if (!ToponAutoApi.isInitialized) {
            Utils.ToastUtil.show("AD create failed, please init sdk.");
            LoggerUtil.d("SDK先初始化，再执行广告位创建");
            return null;
        }
        final String display_type_id = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_BANNER_ADID, "");
        final TUBannerView bannerView = new TUBannerView(activity);
        //设置广告位ID
        bannerView.setPlacementId(display_type_id);
        // Resets the shared size so a width left by an earlier banner does not carry over to this
        // one.
        bannerWidth = 0;
        bannerHeight = 0;
        //设置监听器
        bannerView.setBannerAdListener(new TUBannerListener() {
            long startTime = 0;

            @Override
            public void onBannerLoaded() {
                //广告加载成功
                LoggerUtil.d("TUBannerAd onAdLoadedSuccess");
                qxAdListener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void onBannerFailed(AdError adError) {
                //广告加载失败
                LoggerUtil.d("TUBannerAd onBannerFailed");
                // Load failures report the platform message instead of the full error text used by
                // other formats.
                qxAdListener.onAdLoadFailed(adError.getCode(), adError.getPlatformMSG());
            }

            @Override
            public void onBannerClicked(TUAdInfo tuAdInfo) {
                //广告点击回调
                qxAdListener.onAdClick(ToponAutoApi.this.setAdInfo(0, display_type_id, tuAdInfo));
            }

            @Override
            public void onBannerShow(TUAdInfo tuAdInfo) {
                //广告展示回调
                startTime = System.currentTimeMillis();
                qxAdListener.onAdShow(ToponAutoApi.this.setAdInfo(0, display_type_id, tuAdInfo));
            }

            // Detaches the banner from whatever layout it was added to before reporting the close;
            // a banner has no reward, so the flag is false.
            @Override
            public void onBannerClose(TUAdInfo tuAdInfo) {
                //广告被关闭回调，从父布局移除
                if (bannerView != null) {
                    if (bannerView.getParent() != null) {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    }
                }
                qxAdListener.onAdShowClosed(ToponAutoApi.this.setAdInfo(startTime, display_type_id, tuAdInfo), false);
            }

            @Override
            public void onBannerAutoRefreshed(TUAdInfo tuAdInfo) {
                //自动刷新成功回调
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                //自动刷新失败回调
            }

        });

        // Both load overloads report success at once with null SDK info, before any ad has been
        // requested.
        return new AdRevenueView() {
            @Override
            public void load(Activity activity) {
                bannerWidth = 0;
                bannerHeight = 0;
                qxAdListener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void load(Activity activity, int width, int height) {
                // An explicit width switches bindShowBannerAd to its fixed-ratio branch. The
                // height given here is replaced there by width / 6.4.
                bannerWidth = width;
                bannerHeight = height;
                qxAdListener.onAdLoadedSuccess(ToponAutoApi.this.setAdInfo(0, display_type_id, null));
            }

            @Override
            public void show(String adScene) {
                LoggerUtil.d("show banner");
                bindShowBannerAd(activity, bannerView);
            }

            // The container is not used; the banner is placed in a new bottom-anchored layout like
            // the other show overload.
            @Override
            public void show(String adScene, ViewGroup container) {
                LoggerUtil.d("show banner,viewGroup");
                bindShowBannerAd(activity, bannerView);
            }

            // Always true because the banner requests its ad only when shown.
            @Override
            public boolean isReady() {
                return true;
            }
        };
    }

    /**
     * 广告锚定在屏幕最底部，比较通用
     */
    private void bindShowBannerAd(Activity activity, TUBannerView bannerView) {
        // Detaches the view from any earlier parent first, since a view with a parent cannot be
        // added to the new layout.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        }
        Map<String, Object> localMap = new HashMap();
        //未指定宽度时使用自适应Banner，宽度为屏幕宽度；否则按 6.4:1 的宽高比设置尺寸
        if (bannerWidth == 0) {
            localMap.put("adaptive_type", 0);
            localMap.put("adaptive_orientation", 0);
            localMap.put("adaptive_width", bannerWidth = activity.getResources().getDisplayMetrics().widthPixels);  //AdaptiveBanner宽度，单位为像素px
            bannerView.setLocalExtra(localMap);
        } else {
            // Fixed 6.4:1 ratio with the fraction dropped: a width of 1080 gives 1080 / 6.4 =
            // 168.75, stored as 168.
            bannerHeight = (int) (bannerWidth / 6.4f);
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
        }

        //将bannerview添加到底部容器中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity anchors the new full-width layout to the bottom of the activity content.
        params.gravity = Gravity.BOTTOM;
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(params);
        // Each show adds a fresh layout to the activity content through addContentView.
        activity.addContentView(layout, params);

        //添加banner
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        layout.removeAllViews();
        layout.addView(bannerView);
        // Requests the ad only after the view is attached; load and show callbacks then arrive
        // through the banner listener.
        bannerView.loadAd();
    }


    /**
     * Converts dp to pixels with the screen density, rounding half up: 50 dp at density 2.75 gives
     * 50 * 2.75 + 0.5 = 138.0, so 138. Before initSDK has stored a context, the input is returned
     * unchanged.
     */
    public int dip2px(int dpValue) {
        if (mContext == null) {
            return dpValue;
        }
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null for a null error; otherwise a map with the SDK error code and full error text.
     */
    private HashMap<String, Object> getErrorData(AdError adError) {
        if (adError == null) return null;
        HashMap<String, Object> errorInfo = new HashMap();
        errorInfo.put("error_code", adError.getCode());
        errorInfo.put("error_message", adError.getFullErrorInfo());
        return errorInfo;
    }

    /**
     * Flattens SDK ad info into a string-keyed map, returning null when the info or its show id is
     * missing. Revenue figures are scaled by 100 and rounded to whole numbers, for example 0.0123
     * becomes round(1.23) = 1 and is stored as "1".
     */
    private HashMap<String, Object> getPlatformData(TUAdInfo tuAdInfo) {
        if (tuAdInfo == null || TextUtils.isEmpty(tuAdInfo.getShowId())) {
            return null;
        }
        HashMap<String, Object> platformInfo = new HashMap();
        platformInfo.put("ad_serve_broker_id", tuAdInfo.getShowId());
        platformInfo.put("revenue", String.valueOf((int) Math.round(tuAdInfo.getPublisherRevenue() * 100)));
        platformInfo.put("ad_serve_broker_display_id", tuAdInfo.getTopOnPlacementId());
        platformInfo.put("display_type", tuAdInfo.getTopOnAdFormat());
        platformInfo.put("revenue_precision", tuAdInfo.getEcpmPrecision());
        platformInfo.put("ad_serve_broker_platform_type", tuAdInfo.getAdNetworkType());
        platformInfo.put("display_type_id", tuAdInfo.getNetworkPlacementId());
        platformInfo.put("ad_broker_segment_id", String.valueOf(tuAdInfo.getSegmentId()));
        platformInfo.put("ad_broker_scenario_id", tuAdInfo.getScenarioId());
        platformInfo.put("ad_broker_scenario_name", tuAdInfo.getScenarioRewardName());
        platformInfo.put("ad_broker_scenario_count", String.valueOf(tuAdInfo.getScenarioRewardNumber()));
        // The network firm id maps to a short platform name: 8 gives "gdt", 15 gives "csj", and
        // any other id gives "unknown".
        int adServerPlatformId = tuAdInfo.getNetworkFirmId();
        String adServerPlatformIdName = "unknown";
        if (adServerPlatformId == 8) {
            adServerPlatformIdName = "gdt";
        } else if (adServerPlatformId == 15) {
            adServerPlatformIdName = "csj";
        }
        platformInfo.put("ad_serve_platform", adServerPlatformIdName);
        platformInfo.put("ad_serve_platform_id", tuAdInfo.getAdsourceId());
        platformInfo.put("ad_serve_platform_bid_index", String.valueOf(tuAdInfo.getAdsourceIndex()));
        platformInfo.put("revenue_precise", String.valueOf((int) Math.round(tuAdInfo.getEcpm() * 100)));  //预估收益
        // The SDK reports header bidding as an int; only the value 1 becomes true.
        platformInfo.put("is_header_bidding", tuAdInfo.isHeaderBiddingAdsource() == 1);
        return platformInfo;
    }

    /**
     * Builds an AdInfo backed by the given SDK info. When that info is null, it falls back to the
     * given placement id, empty strings and zero amounts. The values are read when each getter is
     * called, not copied at creation.
     */
    private AdInfo setAdInfo(long startTime, String placementId, TUAdInfo atAdInfo) {
        return new AdInfo() {
            @Override
            public String getPlacementId() {
                // With SDK info, the SDK's own placement id is returned instead of the configured
                // one.
                return atAdInfo == null ? placementId : atAdInfo.getPlacementId();
            }

            @Override
            public String getChannel() {
                return atAdInfo == null ? "" : atAdInfo.getChannel();
            }

            @Override
            public int getPlaybackTime() {
                // Computed when the getter is called, not when the AdInfo is built: a start time
                // 10,000 ms before the call gives 10 seconds, and a start time of 0 always gives
                // 0.
                return startTime == 0 ? 0 : (int) ((System.currentTimeMillis() - startTime) / 1000);
            }

            @Override
            public double getRewardAmount() {
                // The reward amount is taken from the SDK's scenario reward number.
                return atAdInfo == null ? 0 : atAdInfo.getScenarioRewardNumber();
            }

            @Override
            public String getNetworkName() {
                return atAdInfo == null ? "" : atAdInfo.getNetworkName();
            }

            @Override
            public String getCurrency() {
                return atAdInfo == null ? "" : atAdInfo.getCurrency();
            }

            @Override
            public Double getPublisherRevenue() {
                return atAdInfo == null ? Double.valueOf(0.0) : atAdInfo.getPublisherRevenue();
            }

            @Override
            public String getScenarioId() {
                return atAdInfo == null ? "" : atAdInfo.getScenarioId();
            }

            @Override
            public int getAdSourceAdType() {
                return atAdInfo == null ? 0 : atAdInfo.getAdSourceAdType();
            }

            @Override
            public String getAdPlatform() {
                // Every AdInfo built here names the same fixed platform string, whatever network
                // served the ad.
                return "topon";
            }
        };
    }

    /**
     * The rewarded view's load calls this before reporting success; it does nothing with the
     * context.
     */
    private void setAdPlayerInfo(Context c) {

    }
}
