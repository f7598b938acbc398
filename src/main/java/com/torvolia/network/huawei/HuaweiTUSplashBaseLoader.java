/*
 * Holds the state and failure reporting shared by the splash loaders. That state is the load
 * listener given at construction, an optional bidding listener and the display event listener that
 * subclasses set when showing. startBiddingRequest marks the loader as bidding and then runs the
 * normal load path. Subclasses read the bidding flag to decide how to build the request and report
 * the result.
 */
package com.torvolia.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUBiddingResult;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

public abstract class HuaweiTUSplashBaseLoader {

    protected TUCustomLoadListener loadListener;

    protected TUBiddingListener biddingListener;
    protected CustomSplashEventListener eventListener;

    /**
     * Set only by startBiddingRequest and never reset, so plain loads on a fresh loader see false.
     */
    protected boolean bidding;

    public HuaweiTUSplashBaseLoader(TUCustomLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    abstract void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra);

    abstract String getNetworkPlacementId();

    abstract void destory();

    abstract boolean isAdReady();

    abstract void show(Activity activity, ViewGroup viewGroup, CustomSplashEventListener eventListener);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, TUBiddingListener biddingListener) {
        // Stored before loading starts, because the load can fail synchronously and notifyLoadFail
        // reads this listener.
        this.biddingListener = biddingListener;
        bidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        // Always true; any failure arrives later through the listeners.
        return true;
    }

    protected final void notifyLoadFail(String errorCode, String errorMsg) {
        // While bidding, a failure goes first to the bidding listener and then to the load
        // listener. Example: code "3" with message "no fill" gives "3|no fill", while an empty
        // code gives just the message.
        if (biddingListener != null) {
            String c2sErrorMsg;
            if (!TextUtils.isEmpty(errorCode)) {
                c2sErrorMsg = errorCode + "|" + errorMsg;
            } else {
                c2sErrorMsg = errorMsg;
            }
            biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail(c2sErrorMsg), null);
        }
        if (loadListener != null) {
            loadListener.onAdLoadError(errorCode, errorMsg);
        }
    }
}
