/*
 * Loads one native ad from the Huawei ads SDK for the mediation layer. loadCustomNetworkAd checks
 * the ad id and context, asks HuaweiTUInitManager to initialize the SDK, and only then runs
 * loadAdInternal. loadAdInternal turns server and local extras into loader options and starts the
 * request. The loader callbacks wrap a loaded ad in HuaweiTUNativeAd and keep it in the shared
 * nativeAd field, and later click and impression events are forwarded to that field. Init
 * failures, SDK load errors and exceptions while building the request all end in notifyATLoadFail.
 */
package com.torvolia.network.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.core.api.TUSDKGlobalSetting;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;
import com.torvolia.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

public class HuaweiTUAdapter extends CustomNativeAdapter {
    private final boolean initFlag = false;
    /**
     * Set only after a successful load; the click and impression callbacks forward nothing while
     * it is null.
     */
    CustomNativeAd nativeAd;
    /**
     * Placement id read from serverExtra on each load and returned by getNetworkPlacementId, so it
     * is null before the first load.
     */
    String adId;
    /**
     * Read from serverExtra on each load, with "0" as the default, and passed on to createAdParam.
     */
    private String unitType = "0";

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        adId = TUInitMediation.getStringFromMap(serverExtra, "ad_id");
        unitType = TUInitMediation.getStringFromMap(serverExtra, "unit_type", "0");
        // Both an ad id and a context are needed; otherwise the code falls through, and the
        // message checks context first, so a null context is reported even when the id is also
        // empty.
        if (!TextUtils.isEmpty(adId) && context != null) {
            // Loading waits for SDK init; onFail reports a failed init as a load failure.
            HuaweiTUInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
                @Override
                public void onSuccess() {
                    loadAdInternal(context, serverExtra, localExtras);
                }

                @Override
                public void onFail(String s) {
                    notifyATLoadFail("", s);
                }
            });
            return;
        }

        notifyATLoadFail("", context == null ? "context is null." : "AdId is empty.");
    }

    private void loadAdInternal(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtras) {
        try {


            // Cleared before each request, so click and impression callbacks forward nothing until
            // the new ad is wrapped.
            nativeAd = null;
            boolean isMute = true;
            if (serverExtra.containsKey("video_muted")) {
                // A value of 0 means muted and any other number means unmuted, e.g. "0" gives true
                // and "1" gives false; a non-numeric value throws and is reported through the
                // outer catch.
                isMute = Integer.parseInt(serverExtra.get("video_muted").toString()) == 0;
            }


            // A non-null global flag overrides the server value either way.
            if (TUSDKGlobalSetting.isGlobalMute != null) { //Global settings for priority processing
                isMute = TUSDKGlobalSetting.isGlobalMute;
            }


            // Copied into an effectively final local so the loaded listener can pass the mute
            // choice to HuaweiTUNativeAd.
            final boolean finalIsMute = isMute;
            boolean isMultiImage = false;
            if (serverExtra.containsKey("multi_img")) {
                isMultiImage = Integer.parseInt(serverExtra.get("multi_img").toString()) == 1;
            }

            // Values 0 to 4 are used as given; any other number keeps the default 1, e.g. 7 gives
            // 1.
            int mediaAspectRatio = 1;
            if (serverExtra.containsKey("media_ratio")) {
                int mediaRatio = Integer.parseInt(serverExtra.get("media_ratio").toString());
                switch (mediaRatio) {
                    case 0:
                        mediaAspectRatio = 0;
                        break;
                    case 1:
                        mediaAspectRatio = 1;
                        break;
                    case 2:
                        mediaAspectRatio = 2;
                        break;
                    case 3:
                        mediaAspectRatio = 3;
                        break;
                    case 4:
                        mediaAspectRatio = 4;
                        break;
                }

            }
            // 0 and 1 are passed on; every other value, such as 5, gives 2, the same as the
            // default.
            int direction = 2;
            if (serverExtra.containsKey("orientation")) {
                int orientation = Integer.parseInt(serverExtra.get("orientation").toString());
                switch (orientation) {
                    case 0:
                        direction = 0;
                        break;

                    case 1:
                        direction = 1;

                        break;
                    default:
                        direction = 2;
                        break;
                }
            }


            // 1、AdLoader instantiation
            NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);

            // 2、Set the success callback listening, which is called back when the loading is successful.
            builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    if (ad != null) {
                        // Creative type 99 is reported as a load failure without wrapping the ad.
                        if (ad.getCreativeType() == 99) {
                            notifyATLoadFail("", "not support creativeType is 99");
                            return;
                        }
                        nativeAd = new HuaweiTUNativeAd(context, ad, finalIsMute);

                        // Success goes through the init manager with the framework's load and
                        // bidding listeners, after nativeAd is set so later events have a target.
                        HuaweiTUInitManager.getInstance().notifyLoadSucceed(false, null,
                                mLoadListener, mBiddingListener, nativeAd);

                    } else {
                        notifyATLoadFail("", "nativeAd is null");
                    }
                }
            });

            // 3、Set ad callbacks to receive events at different times during the operation of an ad.
            builder.setAdListener(new AdListener() {
                @Override
                public void onAdFailed(int errorCode) {
                    // Called when an ad fails to be loaded.
                    notifyATLoadFail(String.valueOf(errorCode), "");
                }

                @Override
                public void onAdClicked() {
                    // Called when an ad is clicked.
                    if (nativeAd != null) {
                        nativeAd.notifyAdClicked();
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression occurs on the ad.
                    if (nativeAd != null) {
                        nativeAd.notifyAdImpression();
                    }
                }
            });
            // The loader starts muted or unmuted by the same choice the wrapped ad receives,
            // including the global override.
            VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                    .setStartMuted(isMute)
                    .build();
            NativeAdConfiguration.Builder configBuilder = new NativeAdConfiguration.Builder().setVideoConfiguration(videoConfiguration).setMediaAspect(mediaAspectRatio).setMediaDirection(direction);
            if (isMultiImage) {
                configBuilder.setRequestMultiImages(true);
            }
            // The value must be a Boolean; a wrong type or other error is swallowed, so the
            // request still goes out without this option.
            if (localExtras.containsKey(HuaweiTUConst.CUSTOM_DISLIKE)) {
                try {
                    configBuilder.setRequestCustomDislikeThisAd((Boolean) localExtras.get(HuaweiTUConst.CUSTOM_DISLIKE));
                } catch (Throwable ignored) {
                }

            }


            if (localExtras.containsKey("ad_choices_placement")) {
                int ad_choices_placement = -1;
                // A non-numeric value throws before setChoicesPosition, so no position is set and
                // the load continues.
                try {
                    int placement = Integer.parseInt(localExtras.get("ad_choices_placement").toString());
                    // Only positions 0 to 4 are passed on, anything else becomes -1
                    switch (placement) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            ad_choices_placement = placement;
                            break;
                        default:
                            ad_choices_placement = -1;
                            break;
                    }
                    configBuilder.setChoicesPosition(ad_choices_placement);
                } catch (Throwable e) {

                }

            }

            // 4、Build the AdLoader object.
            NativeAdLoader adLoader = builder.setNativeAdOptions(configBuilder.build()).build();

            // 5、Call the loadAd method to load the ad.
            AdParam adParam = HuaweiTUInitManager.getInstance().createAdParam(false, adId, localExtras, serverExtra, unitType);

            // The result arrives later through the listeners set above, not from this call.
            adLoader.loadAd(adParam);


        } catch (Throwable e) {
            // Any exception while building the request, including parse errors in the extras, is
            // reported as a load failure with its message.
            notifyATLoadFail("", e.getMessage());
        }


    }


    @Override
    public boolean setUserDataConsent(Context context, boolean result, boolean tag) {
        // Consent handling is delegated to the singleton init manager and its result returned.
        return HuaweiTUInitManager.getInstance().setUserDataConsent(context, result, tag);
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkSDKVersion() {
        // The version and name both come from the singleton init manager.
        return HuaweiTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

}
