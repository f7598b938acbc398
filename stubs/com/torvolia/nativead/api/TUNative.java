// Stand-in for the mediation core's native-ad loader (ad service; not the real SDK).
package com.torvolia.nativead.api;

import android.content.Context;

import com.torvolia.core.api.AdError;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationAdLoader;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;
import com.torvolia.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

public class TUNative {
    private final Context context;
    private final String placementId;
    private final TUNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private TUNativeEventListener eventListener;
    private CustomNativeAd nativeAd;

    public TUNative(Context context, String placementId, TUNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setNativeEventListener(TUNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void makeAdRequest() {
        new MediationAdLoader(placementId, CustomNativeAdapter.class, "Native").load(context, localExtra,
                new MediationAdLoader.Callback() {
                    @Override
                    public void onLoaded(MediationAdLoader loader) {
                        if (!(loader.getBaseAd() instanceof CustomNativeAd)) {
                            listener.onNativeAdLoadFail(ErrorCode.getErrorCode(ErrorCode.noADError, "", "network returned no native ad"));
                            return;
                        }
                        nativeAd = (CustomNativeAd) loader.getBaseAd();
                        nativeAd.setNativeEventListener(eventListener, loader.newAdInfo(""));
                        listener.onNativeAdLoaded();
                    }

                    @Override
                    public void onFailed(AdError error) {
                        listener.onNativeAdLoadFail(error);
                    }
                });
    }

    /** The loaded ad, or null before a load has succeeded. */
    public CustomNativeAd getNativeAd() {
        return nativeAd;
    }
}
