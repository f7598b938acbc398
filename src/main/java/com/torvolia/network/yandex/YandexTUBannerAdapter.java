/*
 * Loads and holds one Yandex BannerAdView for the mediation layer. loadCustomNetworkAd reads the
 * unit id, size key and bidding payload, then waits for the shared YandexTUInitManager to
 * initialise the SDK. After that, loadBannerAd builds the view, sizes it from the extras through
 * the manager and loads an AdRequest the manager builds. Load results go to mLoadListener, while
 * clicks and impressions go to mImpressionEventListener. The view stays in bannerView for
 * getBannerView until destory releases it on the main thread.
 */
package com.torvolia.network.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torvolia.banner.unitgroup.api.CustomBannerAdapter;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBaseAdAdapter;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.HashMap;
import java.util.Map;

public class YandexTUBannerAdapter extends CustomBannerAdapter {
    /**
     * Set from "unit_id" on load and on bid requests; applied to the view and returned as the
     * placement id.
     */
    String unitId = "";
    /**
     * Raw "size" extra as read on load; loadBannerAd uses its own local size, which the manager
     * computes, not this field.
     */
    String adSize = "";
    BannerAdView bannerView;
    /**
     * Bidding data from the "payload" extra; when empty, the AdRequest carries none.
     */
    private String payload = "";
    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        final Context appContext = context.getApplicationContext();
        // Parsing exceptions are only logged, and loading still goes on with whatever fields were
        // set; an empty unit id is the one case that returns early with an error.
        try{
            unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");
            adSize = TUInitMediation.getStringFromMap(serverExtras,"size");
            if(TextUtils.isEmpty(unitId)){
                if(mLoadListener!=null){
                    mLoadListener.onAdLoadError("", " adunitid is empty");
                }
                return;
            }

            payload = TUInitMediation.getStringFromMap(serverExtras, "payload");
        }catch (Exception e){
            Log.e("YandexTUBannerAdapter", "loadCustomNetworkAd() >>> parse params exception:"+e.getMessage());
        }

        YandexTUInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess () {
                try{
                    // The view is built only after initialisation succeeds; a throwable from
                    // building or loading it becomes a load error.
                    loadBannerAd(appContext, serverExtras, localExtras);
                }catch (Throwable e){
                    if(mLoadListener!=null){
                        mLoadListener.onAdLoadError("", "Yandex error: "+ e.getMessage());
                    }
                }

            }

            @Override
            public void onFail (String message) {
                if (mLoadListener!=null){
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void loadBannerAd(Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        bannerView = new BannerAdView(context);
        bannerView.setAdUnitId(unitId);
        // The size comes from the "size" server extra, and local extras with a sticky width or a
        // key width and height override it.
        BannerAdSize adSize = YandexTUInitManager.getBannerAdSize(context, serverExtras, localExtras);
        bannerView.setAdSize(adSize);
        bannerView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded () {
                if(mLoadListener!=null){
                    // Cache-loaded is reported without an argument; callers get the view itself
                    // through getBannerView.
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad (AdRequestError adRequestError) {
                if(mLoadListener!=null){
                    mLoadListener.onAdLoadError(adRequestError.getCode()+"",adRequestError.getDescription());
                }
            }

            @Override
            public void onAdClicked () {
                if(mImpressionEventListener!=null){
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onLeftApplication () {

            }

            @Override
            public void onReturnedToApplication () {

            }

            @Override
            public void onImpression (ImpressionData impressionData) {

                // The impression callback, not the load, reports the banner as shown.
                if(mImpressionEventListener!=null){
                    mImpressionEventListener.onBannerAdShow();
                }
            }
        });

        // The manager adds its adapter parameters and attaches the payload only when it is
        // non-empty.
        AdRequest adRequest = YandexTUInitManager.getInstance().createAdRequest(payload);
        bannerView.loadAd(adRequest);
    }

    @Override
    public void destory() {
        // With no view there is nothing to release; otherwise destruction is posted to the main
        // thread.
        if(bannerView == null){
            return;
        }
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the field can be cleared before the
                // posted work runs.
                if(bannerView!=null){
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        });

    }



    /**
     * Passes the user's consent result on to the Yandex SDK.
     *
     * @param isConsent true: Users choose to share their data  false: Users choose not to share their data
     * @param isEUTraffic true: User traffic is EU traffic  false: User traffic is not EU traffic
     */
    @Override
    public boolean setUserDataConsent(final Context context, final boolean isConsent, boolean isEUTraffic) {
        // The manager forwards only isConsent to the SDK and returns true.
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
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBidRequestInfoListener callback) {
        // Records the unit id, then requests a banner token; for this format the manager also
        // computes a size and adds its width and height to the token.
        unitId = TUInitMediation.getStringFromMap(serverExtras, "unit_id");
        YandexTUInitManager.getInstance().requestBidderToken(context, serverExtras, localExtras, YandexTUInitManager.BANNER_TYPE, callback);
    }

    @Override
    public Map<Integer, Class<? extends TUBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends TUBaseAdAdapter>> map = new HashMap<>();
        // The single entry maps key 0 to the native adapter class YandexTUAdapter.
        map.put(0, YandexTUAdapter.class);
        return map;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }
}
