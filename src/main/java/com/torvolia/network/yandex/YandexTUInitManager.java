/*
 * Shared singleton that initialises the Yandex SDK and builds the requests and bidder tokens used
 * by the native and banner adapters. initSDK posts work to the main thread. There it either
 * reports success at once, if an earlier initialisation completed, or calls MobileAds.initialize
 * and sets the volatile initialized flag when that completes. requestBidderToken runs after
 * initSDK succeeds, maps a format constant to a Yandex AdType and loads a token, adding a banner
 * size for the banner format. adapterParams is filled once in the constructor and reused by every
 * request builder, and getBannerAdSize with dpToPx turns extras into a banner size.
 */
package com.torvolia.network.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.core.api.TUSDK;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.BidderTokenLoadListener;
import com.yandex.mobile.ads.common.BidderTokenLoader;
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class YandexTUInitManager extends TUInitMediation {
    final String logTag = "YandexTUInitManager";
    /**
     * Three fixed entries set in the constructor and only read afterwards; copied into ad
     * requests, request configurations and token requests.
     */
    private final Map<String, String> adapterParams;
    /**
     * Format codes adapters pass to requestBidderToken; its switch maps each to a Yandex AdType
     * and any other code to AdType.UNKNOWN.
     */
    public static final int BANNER_TYPE = 2 ;
    public static final int SPLASH_TYPE = 5;
    public static final int INTERSTITIAL_TYPE = 3;
    public static final int NATIVE_TYPE = 1;
    public static final int REWARD_VIDEO_TYPE = 4;
    /**
     * Volatile, used with the double-checked lock in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile YandexTUInitManager sInstance;
    /**
     * Set only in the SDK's completion callback and read on the main thread; until then each
     * initSDK call starts its own MobileAds.initialize and gets its own callback.
     */
    private volatile boolean initialized = false;

    private YandexTUInitManager() {
        // 初始化网络广告联盟参数
        adapterParams = new HashMap<>();
        adapterParams.put("adapter_network_name", "topon");
        adapterParams.put("adapter_version", TUSDK.getSDKVersionName());
        adapterParams.put("adapter_network_sdk_version", TUSDK.getSDKVersionName());
    }

    public static YandexTUInitManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (YandexTUInitManager.class) {
                if (sInstance == null) {
                    sInstance = new YandexTUInitManager();
                }
            }
        }
        return sInstance;
    }

    public void initSDK(final Context context, final Map<String, Object> serverExtras) {
        // Initialisation still runs, but with no callback nobody learns the outcome.
        initSDK(context, serverExtras, null);
    }

    /**
     * Passes the user's consent result on to the Yandex SDK.
     *
     * @param isConsent true: Users choose to share their data  false: Users choose not to share their data
     * @param isEUTraffic true: User traffic is EU traffic  false: User traffic is not EU traffic
     */
    @Override
    public boolean setUserDataConsent(final Context context, final boolean isConsent, boolean isEUTraffic) {
        // Only isConsent reaches the SDK; isEUTraffic is not used, and true is returned before the
        // posted runnable has run.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.setUserConsent(isConsent);
            }
        });

        return true;
    }

    @Override
    public synchronized void initSDK(final Context context, final Map<String, Object> serverExtras, final MediationInitCallback initCallback) {
        // synchronized covers only posting the runnable; the flag check and the SDK calls happen
        // later on the main thread.
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Once a previous initialisation has completed, later callers get onSuccess at
                // once, still on the main thread, without running initialisation again.
                if(initialized){
                    if(initCallback != null){
                        initCallback.onSuccess();
                    }
                    return;
                }

                try {
                    MobileAds.enableDebugErrorIndicator(false);
                    MobileAds.initialize(context, new InitializationListener() {
                        @Override
                        public void onInitializationCompleted() {
                            initialized = true;
                            if (initCallback != null) {
                                initCallback.onSuccess();
                            }
                        }
                    });
                }catch (Throwable e){
                    // Only a throwable thrown directly by these calls reaches onFail; the flag
                    // stays false, so the next initSDK tries again.
                    if (initCallback != null) {
                        initCallback.onFail("Yandex init fail:"+e.getMessage());
                    }
                }

            }
        });
    }

    @Override
    public String getNetworkVersion() {
        // Read from the SDK library each time it is called.
        return MobileAds.getLibraryVersion();

    }

    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.36";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.yandex.mobile.ads.common.MobileAds";
    }

    final void requestBidderToken(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras, final int adFormat, final TUBidRequestInfoListener listener){
        initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess () {
                AdType yandexAdType;
                // For example NATIVE_TYPE 1 gives AdType.NATIVE, SPLASH_TYPE 5 gives
                // AdType.APP_OPEN_AD, and an unlisted code such as 0 gives AdType.UNKNOWN.
                switch (adFormat) {
                    case NATIVE_TYPE:
                        yandexAdType = AdType.NATIVE;
                        break;
                    case BANNER_TYPE:
                        yandexAdType = AdType.BANNER;
                        break;
                    case INTERSTITIAL_TYPE:
                        yandexAdType = AdType.INTERSTITIAL;
                        break;
                    case REWARD_VIDEO_TYPE:
                        yandexAdType = AdType.REWARDED;
                        break;
                    case SPLASH_TYPE:
                        yandexAdType = AdType.APP_OPEN_AD;
                        break;
                    default:
                        yandexAdType = AdType.UNKNOWN;
                        break;
                }

                final BidderTokenRequestConfiguration.Builder bidderTokenRequestConfigurationBuilder =
                        new BidderTokenRequestConfiguration.Builder(yandexAdType);
                if (adapterParams != null) {
                    bidderTokenRequestConfigurationBuilder.setParameters(adapterParams);
                }
                // A size is computed only for the banner format with server extras; otherwise it
                // stays null, and the token gets no width or height.
                final BannerAdSize bannerAdSize;
                if (adFormat == BANNER_TYPE && serverExtras != null) {
                    bannerAdSize = getBannerAdSize(context, serverExtras, localExtras);
                    bidderTokenRequestConfigurationBuilder.setBannerAdSize(bannerAdSize);
                }else {
                    bannerAdSize = null;
                }


                BidderTokenLoader.loadBidderToken(
                        context,
                        bidderTokenRequestConfigurationBuilder.build(),
                        new BidderTokenLoadListener() {
                            @Override
                            public void onBidderTokenLoaded(String token) {
                                // An empty token counts as failure; a non-empty one is wrapped
                                // with the server extras, plus the banner width and height when a
                                // size was computed.
                                if (!TextUtils.isEmpty(token)) {
                                    YandexBidRequestInfo yandexBiddingToken = new YandexBidRequestInfo(serverExtras, token);
                                    if(bannerAdSize!=null){
                                        yandexBiddingToken.setAdWidthHeight(bannerAdSize.getWidth(), bannerAdSize.getHeight());
                                    }
                                    if(listener != null){
                                        listener.onSuccess(yandexBiddingToken);
                                    }

                                } else {
                                    if(listener != null){
                                        listener.onFailed("get bidderToken failed");
                                    }
                                }
                            }

                            @Override
                            public void onBidderTokenFailedToLoad(String message) {
                                if(listener != null){
                                    listener.onFailed(message);
                                }
                            }
                        });
            }

            @Override
            public void onFail (String message) {
                if(listener != null){
                    listener.onFailed(message);
                }
            }
        });
    }

    /**
     * adapterParams is always attached; bidding data is attached only when payload is non-empty.
     */
    final AdRequest createAdRequest(String payload){
        AdRequest adRequest;
        if(TextUtils.isEmpty(payload)){
            adRequest = new AdRequest.Builder()
                    .setParameters(adapterParams)
                    .build();
        }else{
            adRequest = new AdRequest.Builder()
                    .setParameters(adapterParams)
                    .setBiddingData(payload)
                    .build();
        }

        return adRequest;
    }

    /**
     * Same rules as createAdRequest, but it builds a configuration keyed by the unit id.
     */
    final AdRequestConfiguration createAdRequestConfiguration(String unitId, String payload){
        final AdRequestConfiguration.Builder adRequestConfiguration =
                new  AdRequestConfiguration.Builder(unitId);
        if(adapterParams != null){
            adRequestConfiguration.setParameters(adapterParams);
        }
        if (!TextUtils.isEmpty(payload)) {
            adRequestConfiguration.setBiddingData(payload);
        }

        return adRequestConfiguration.build();
    }

    /**
     * Copies the fixed params into requestParameters, replacing any entries with the same keys;
     * the copy is skipped when adapterParams is empty.
     */
    final void fillAdapterParams(Map<String, String> requestParameters){
        if(adapterParams.size() > 0){
            requestParameters.putAll(adapterParams);
        }
    }

    /**
     * Picks a size from the "size" server extra, then lets local extras override it: a positive
     * "banner_sticky_width" wins, and otherwise positive "key_width" and "key_height" together
     * give an inline size. For example, size "5" with no local extras yields inlineSize(320, 50);
     * with banner_sticky_width 600 and density 2.0 it becomes stickySize(300).
     */
    protected static BannerAdSize getBannerAdSize(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras){
        BannerAdSize adSize;

        String size = getStringFromMap(serverExtras, "size", "");
        switch (size){
            case "1"://240 X 400
                adSize = BannerAdSize.inlineSize(context, 240, 400);
                break;
            case "2"://320 X 250
                adSize = BannerAdSize.inlineSize(context, 320, 250);
                break;
            case "3"://300 X 300
                adSize = BannerAdSize.inlineSize(context, 300, 300);
                break;
            case "4"://320 X 100
                adSize = BannerAdSize.inlineSize(context, 320, 100);
                break;
            case "5"://320 X 50
                adSize = BannerAdSize.inlineSize(context, 320, 50);
                break;
            case "6"://400 X 240
                adSize = BannerAdSize.inlineSize(context, 400, 240);
                break;
            case "7"://728 X 90
                adSize = BannerAdSize.inlineSize(context, 728, 90);
                break;
            // Key "8", an empty or missing value and any unknown key all end up with a sticky size
            // built from the screen width passed through dpToPx.
            case "8"://sticky
            default:
                final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                adSize = BannerAdSize.stickySize(context, dpToPx(context, displayMetrics.widthPixels));
                break;
        }

        if(localExtras != null){
            int stickyWidth = getIntFromMap(localExtras, "banner_sticky_width", -1);
            if(stickyWidth > 0){
                adSize = BannerAdSize.stickySize(context, dpToPx(context, stickyWidth));
            }else{
                int keyWidth = getIntFromMap(localExtras, "key_width", -1);
                int keyHeight = getIntFromMap(localExtras, "key_height", -1);
                if(keyWidth > 0 && keyHeight > 0){
                    adSize = BannerAdSize.inlineSize(context, dpToPx(context, keyWidth), dpToPx(context, keyHeight));
                }
            }
        }
        return adSize;
    }

    /**
     * Divides by the display density and rounds half up via the +0.5 and the int cast, treating a
     * non-positive density as 1. For example, 1080 at density 3.0 gives 1080/3 + 0.5 = 360.5,
     * which becomes 360.
     */
    private static int dpToPx(final Context context, final float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        return (int) (dpValue / density + 0.5f);
    }
}
