// Stand-in for the mediation core's network-adapter base class (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** The core sets the listeners, then calls loadCustomNetworkAd (or a bidding entry). */
public abstract class TUBaseAdAdapter {
    protected TUCustomLoadListener mLoadListener;
    protected TUBiddingListener mBiddingListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /** Adapters that take part in token bidding override this. */
    public void getBidRequestInfo(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBidRequestInfoListener listener) {
        if (listener != null) {
            listener.onFailed(getNetworkName() + " has no bid token");
        }
    }

    /** Adapters that bid on the client override this and return true. */
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, TUBiddingListener biddingListener) {
        return false;
    }

    public Map<Integer, Class<? extends TUBaseAdAdapter>> getFormatAdapterMap() {
        return null;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    protected final void notifyATLoadFail(String errorCode, String errorMsg) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }

    protected final void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
