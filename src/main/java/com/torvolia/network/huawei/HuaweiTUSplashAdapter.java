/*
 * Adapts the mediation splash contract to a single loader that is created lazily and then reused.
 * On the first load or bid request the loader is chosen from the server config, either a
 * load-and-cache or a load-and-show implementation. Load, bid, readiness, show and placement
 * queries all go to that loader. Consent, SDK version and network name go to the shared init
 * manager singleton instead. destory releases the loader and clears the field, so any later load
 * or bid builds a fresh one.
 */
package com.torvolia.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.torvolia.core.api.TUBaseAdAdapter;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.HashMap;
import java.util.Map;

public class HuaweiTUSplashAdapter extends CustomSplashAdapter {
    private HuaweiTUSplashBaseLoader loader;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // getOrCreateLoader also stores the loader in the field, so the later show, isAdReady and
        // destory calls reach this same instance even though the local name shadows the field.
        HuaweiTUSplashBaseLoader loader = getOrCreateLoader(serverExtra);
        loader.loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    @Override
    public void destory() {
        if (loader != null) {
            loader.destory();
            // Once the field is cleared, isAdReady returns false, placement queries return an
            // empty string and show does nothing until a new load creates a loader.
            loader = null;
        }
    }

    @Override
    public boolean setUserDataConsent(Context role, boolean canCollectPersonalInformation, boolean canUseNonPersonalizedAd) {
        return HuaweiTUInitManager.getInstance().setUserDataConsent(role, canCollectPersonalInformation, canUseNonPersonalizedAd);
    }

    @Override
    public String getNetworkPlacementId() {
        if (loader != null) {
            return loader.getNetworkPlacementId();
        }
        // Reached before any load or bid request, or after destory.
        return "";
    }

    @Override
    public String getNetworkSDKVersion() {
        return HuaweiTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // False while no loader exists; otherwise the loader's own readiness decides.
        return loader != null && loader.isAdReady();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (loader != null) {
            // Hands over the inherited impression listener, which the loader uses for show, click,
            // dismiss and show-fail events. Without a loader, show is silently ignored.
            loader.show(activity, viewGroup, mImpressionListener);
        }
    }

    @Override
    public Map<Integer, Class<? extends TUBaseAdAdapter>> getFormatAdapterMap() {
        Map<Integer, Class<? extends TUBaseAdAdapter>> map = new HashMap<>();
        map.put(0,HuaweiTUAdapter.class);
        return map;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, TUBiddingListener biddingListener) {
        HuaweiTUSplashBaseLoader loader = getOrCreateLoader(serverExtra);
        // Uses the same cached loader as loadCustomNetworkAd, so a bid and a later load share one
        // instance and its splash_type choice.
        return loader.startBiddingRequest(context, serverExtra, localExtra, biddingListener);
    }

    private HuaweiTUSplashBaseLoader getOrCreateLoader(Map<String, Object> map) {
        if (loader != null) {
            return loader;
        }
        // The type is read only when the first loader is built; splash_type 2 selects the cache
        // loader and any other value the load-show loader, both wired to the adapter's load
        // listener.
        int type = TUInitMediation.getIntFromMap(map, "splash_type");
        if (type == 2) {
            loader = new HuaweiTUSplashLoadCacheLoader(mLoadListener);
        } else {
            loader = new HuaweiTUSplashLoadShowLoader(mLoadListener);
        }
        return loader;
    }
}
