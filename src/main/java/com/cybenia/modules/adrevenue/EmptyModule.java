/*
 * Ad adapter with no network behind it. Every format gets a view that loads nothing and is always
 * ready; when shown, it immediately reports a completed close to the listener, with fixed ad info
 * carrying the placement name.
 */
package com.cybenia.modules.adrevenue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.modules.adrevenue.adapter.AdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;

public class EmptyModule implements IAdRevenueAdapter {

    /**
     * Both initialisation calls do nothing, so AdModule.init has no effect for this adapter.
     */
    @Override
    public void initSDK(Context applicationContext) {
    }

    @Override
    public void initAcSDK(Context applicationContext) {
    }

    /**
     * Each create call ignores the activity and QxAdInfo and returns a new view bound to the given
     * listener.
     */
    @Override
    public AdRevenueView createSplashAd(Activity activity, QxAdInfo listener, OnAdRevenueFullInfoListener qxAdListener) {
        return setTestAdRevenueView(qxAdListener);
    }

    @Override
    public AdRevenueView createRewardAd(Activity activity, QxAdInfo listener, OnAdRevenueFullInfoListener qxAdListener) {
        return setTestAdRevenueView(qxAdListener);
    }

    @Override
    public AdRevenueView createInterstitialAd(Activity activity, QxAdInfo listener, OnAdRevenueFullInfoListener qxAdListener) {
        return setTestAdRevenueView(qxAdListener);
    }

    @Override
    public AdRevenueView createBannerAd(Activity activity, QxAdInfo listener, OnAdRevenueFullInfoListener qxAdListener) {
        return setTestAdRevenueView(qxAdListener);
    }

    /**
     * Both show overloads ignore the container and fire only onAdShowClosed with isComplete true;
     * no load, show or revenue callbacks are sent. The listener is captured, so a null one fails
     * only when show is called.
     */
    private AdRevenueView setTestAdRevenueView(OnAdRevenueFullInfoListener qxAdListener) {
        return new AdRevenueView() {
            @Override
            public void load(Activity activity, int competitionCode, int timeout) {
            }

            @Override
            public void load(Activity activity) {
            }

            @Override
            public boolean isReady() {
                // Always true, so callers that check readiness go straight to show.
                return true;
            }

            @Override
            public void show(String placementName) {
                qxAdListener.onAdShowClosed(setAdInfo(placementName), true);
            }

            @Override
            public void show(String placementName, ViewGroup container) {
                qxAdListener.onAdShowClosed(setAdInfo(placementName), true);
            }
        };
    }

    /**
     * Builds fixed info: revenue 0.001 in USD, platform "empty", network "TEST", ad type 1,
     * playback time and reward 0, empty channel and placement id, and the scenario id set to
     * placementName.
     */
    private AdInfo setAdInfo(String placementName) {
        return new AdInfo() {
            @Override
            public Double getPublisherRevenue() {
                return 0.001;
            }

            @Override
            public String getAdPlatform() {
                return "empty";
            }

            @Override
            public String getChannel() {
                return "";
            }

            @Override
            public int getAdSourceAdType() {
                return 1;
            }

            @Override
            public String getCurrency() {
                return "USD";
            }

            @Override
            public String getNetworkName() {
                return "TEST";
            }

            @Override
            public String getPlacementId() {
                return "";
            }

            @Override
            public String getScenarioId() {
                return placementName;
            }

            @Override
            public int getPlaybackTime() {
                return 0;
            }

            @Override
            public double getRewardAmount() {
                return 0;
            }
        };
    }

}
