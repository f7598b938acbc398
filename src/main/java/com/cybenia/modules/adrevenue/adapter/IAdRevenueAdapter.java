/*
 * Contract for one ad network registered with AdModule: two SDK initialisation hooks plus a
 * factory per ad format, each returning an AdRevenueView that reports through the given listener.
 */
package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.feature.QxAdInfo;

public interface IAdRevenueAdapter {
    /**
     * AdModule.init calls initAcSDK, not this method.
     */
    void initSDK(Context applicationContext);

    void initAcSDK(Context applicationContext);

    //开屏
    AdRevenueView createSplashAd(Activity activity, QxAdInfo qxAdInfo, OnAdRevenueFullInfoListener listener);

    //激励
    AdRevenueView createRewardAd(Activity activity, QxAdInfo qxAdInfo, OnAdRevenueFullInfoListener listener);

    //插屏
    AdRevenueView createInterstitialAd(Activity activity, QxAdInfo qxAdInfo, OnAdRevenueFullInfoListener listener);

    //Banner
    AdRevenueView createBannerAd(Activity activity, QxAdInfo qxAdInfo, OnAdRevenueFullInfoListener listener);
}
