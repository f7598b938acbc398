/*
 * Loads one Yandex native ad for the mediation layer and reports the outcome through the inherited
 * mLoadListener. loadCustomNetworkAd reads the unit id, unit type, bidding payload and optional
 * size hints from the extras into fields. It then asks the shared YandexTUInitManager to
 * initialise the SDK, and only on success does loadNativeAd build and send a NativeAdLoader
 * request. A loaded ad is wrapped in YandexTUNativeAd using the stored type and key sizes.
 * getBidRequestInfo records the unit id, which getNetworkPlacementId returns, and hands native
 * token fetching to the manager.
 */
package com.torvolia.network.yandex;

import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.nativead.unitgroup.api.CustomNativeAdapter;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.util.HashMap;
import java.util.Map;

public class YandexTUAdapter extends CustomNativeAdapter {
    private NativeAdLoader adLoader;
    /**
     * Placement id from the "unit_id" server extra; written both by loadCustomNetworkAd and by
     * getBidRequestInfo.
     */
    private String unitId = "";
    String unitType = "";
    /**
     * Bidding data from the "payload" server extra; when empty, the request carries no bidding
     * data.
     */
    private String payload = "";
    String preferableWidth = "";
    String preferableHeight = "";
    /**
     * Size hints from the "key_width"/"key_height" local extras, defaulting to 0, passed on to
     * YandexTUNativeAd; they keep earlier values when a load has no local extras.
     */
    int keyWidth;
    int keyHeight;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // A null context or null server extras ends the call without telling the listener.
        if(context == null || serverExtras == null){
            return;
        }
        // From here on the loader and the wrapped ad receive the application context rather than
        // the caller's.
        final Context appContext = context.getApplicationContext();

        // region 获取配置参数
        unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");
        // An empty unit id fails at once, with an empty error code, before any SDK initialisation.
        if(TextUtils.isEmpty(unitId)){
            if(mLoadListener!=null){
                mLoadListener.onAdLoadError("", "unitId is empty");
            }
            return;
        }
        unitType = TUInitMediation.getStringFromMap(serverExtras, "unit_type");
        payload = TUInitMediation.getStringFromMap(serverExtras, "payload");
        if(localExtras != null){
            preferableWidth = TUInitMediation.getStringFromMap(localExtras, "preferable_width");
            preferableHeight = TUInitMediation.getStringFromMap(localExtras, "preferable_height");
            keyWidth = TUInitMediation.getIntFromMap(localExtras, "key_width", 0);
            keyHeight = TUInitMediation.getIntFromMap(localExtras, "key_height", 0);
        }

        // endregion

        YandexTUInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess () {
                // Runs once the manager reports the SDK initialised; any throwable raised while
                // building the request becomes a load error.
                try{
                    loadNativeAd(appContext);
                }catch (Throwable e){
                    if(mLoadListener!=null){
                        mLoadListener.onAdLoadError("", "Yandex error: "+ e.getMessage());
                    }
                }

            }

            @Override
            public void onFail (String message) {
                // The manager's failure message is passed to the listener unchanged.
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void loadNativeAd(final Context context) {
        // The entry checks are repeated because this runs later, from the init callback, and
        // getBidRequestInfo may have rewritten unitId in between.
        if (context == null) {
            if(mLoadListener!=null){
                mLoadListener.onAdLoadError("","context must can not be null.");
            }
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            if(mLoadListener!=null){
                mLoadListener.onAdLoadError("","adUnitId must can not be empty.");
            }
            return;
        }

        // A missing unit type defaults to "0" before it is handed to YandexTUNativeAd.
        if (TextUtils.isEmpty(unitType)) {
            unitType = "0";
        }

        //Create am ad loader
        adLoader = new NativeAdLoader(context);
        //Set the ad load listener
        adLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(final NativeAd nativeAd) {
                try{
                    // A throwable from the wrapper's constructor is reported as a load error
                    // instead of a cache hit.
                    YandexTUNativeAd fbNativeAd = new YandexTUNativeAd(context, nativeAd, unitType, keyWidth, keyHeight);
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(fbNativeAd);
                    }
                }catch (Throwable e){
                    if(mLoadListener!=null){
                        mLoadListener.onAdLoadError("", "Yandex error: "+ e.getMessage());
                    }
                }

            }

            @Override
            public void onAdFailedToLoad(final AdRequestError adRequestError) {
                // A null error object is dropped, so the listener hears nothing in that case.
                if(mLoadListener!=null && adRequestError != null){
                    mLoadListener.onAdLoadError(adRequestError.getCode()+"", adRequestError.getDescription());
                }
            }
        });

        // Starts from three fixed entries; fillAdapterParams then copies the manager's map, which
        // holds the same keys and values, over them.
        final Map<String, String> requestParameters = new HashMap<String, String>() {{
            put("adapter_network_name", "topon");
            put("adapter_version", com.torvolia.core.api.TUSDK.getSDKVersionName());
            put("adapter_network_sdk_version", com.torvolia.core.api.TUSDK.getSDKVersionName());
        }};

        final NativeAdRequestConfiguration.Builder adRequestConfiguration =
                new  NativeAdRequestConfiguration.Builder(unitId);
        YandexTUInitManager.getInstance().fillAdapterParams(requestParameters);
        adRequestConfiguration.setParameters(requestParameters);
        // Bidding data is set only for a non-empty payload.
        if (!TextUtils.isEmpty(payload)) {
            adRequestConfiguration.setBiddingData(payload);
        }

        final NativeAdRequestConfiguration adRequest = adRequestConfiguration
                .setShouldLoadImagesAutomatically(true)
                .build();
        adLoader.loadAd(adRequest); //Ad loading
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
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBidRequestInfoListener callback) {
        // Records the unit id, then asks the manager for a token of the native format; the result
        // goes straight to the callback.
        unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");
        YandexTUInitManager.getInstance().requestBidderToken(context, serverExtras, localExtras, YandexTUInitManager.NATIVE_TYPE, callback);
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }
}
