/*
 * Holds ad network adapters keyed by product name and fans calls out to them. init starts each
 * adapter's SDK, and each create method asks every adapter for a view of one ad format.
 */
package com.cybenia.modules.adrevenue;

import android.app.Activity;
import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

import java.util.HashMap;
import java.util.Map;

public class AdModule implements IModule {

    // 创建 HashMap
    private final Map<String, IAdRevenueAdapter> adapters = new HashMap<>();

    public AdModule() {
    }

    @Override
    public void init(Context applicationContext) {
        // Only adapters registered before init are initialised, and it calls initAcSDK, not
        // initSDK.
        if (adapters.isEmpty()) return;
        for (IAdRevenueAdapter adapter : adapters.values()) {
            adapter.initAcSDK(applicationContext);
        }
    }

    @Override
    public void destroy() {
        // After clearing, every create method returns null until adapters are registered again.
        adapters.clear();
    }

    public void registerAdapter(String productName, IAdRevenueAdapter adapter) {
        adapters.put(productName, adapter);
    }

    /**
     * Each adapter creates a view, but only the one from the last HashMap iteration is returned,
     * and that order is unspecified. With no adapters the result is null, and QxAdInfo is always
     * passed as null.
     */
    public AdRevenueView createSplashAd(Activity activity, OnAdRevenueFullInfoListener onAdRevenueListener) {
        AdRevenueView adRevenueView = null;
        for (String key : adapters.keySet()) {
            adRevenueView = adapters.get(key).createSplashAd(activity, null, onAdRevenueListener);
        }
        return adRevenueView;
    }

    public AdRevenueView createRewardAd(Activity activity, OnAdRevenueFullInfoListener onAdRevenueListener) {
        AdRevenueView adRevenueView = null;
        for (String key : adapters.keySet()) {
            adRevenueView = adapters.get(key).createRewardAd(activity, null, onAdRevenueListener);
        }
        return adRevenueView;
    }

    public AdRevenueView createInterstitialAd(Activity activity, OnAdRevenueFullInfoListener onAdRevenueListener) {
        AdRevenueView adRevenueView = null;
        for (String key : adapters.keySet()) {
            adRevenueView = adapters.get(key).createInterstitialAd(activity, null, onAdRevenueListener);
        }
        return adRevenueView;
    }

    public AdRevenueView createBannerAd(Activity activity, OnAdRevenueFullInfoListener onAdRevenueListener) {
        AdRevenueView adRevenueView = null;
        for (String key : adapters.keySet()) {
            adRevenueView = adapters.get(key).createBannerAd(activity, null, onAdRevenueListener);
        }
        return adRevenueView;
    }
}
