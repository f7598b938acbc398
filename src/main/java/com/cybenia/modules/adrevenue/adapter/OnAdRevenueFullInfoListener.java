/*
 * Callbacks across an ad's life from load to show, close, click, video end and paid revenue,
 * passing AdInfo on success paths.
 */
package com.cybenia.modules.adrevenue.adapter;

public interface OnAdRevenueFullInfoListener {
    void onAdLoadedSuccess(AdInfo adInfo);

    void onAdLoadFailed(String errorCode, String errorMsg);

    void onAdShow(AdInfo adInfo);

    void onAdShowClosed(AdInfo adInfo, boolean isComplete);

    void onAdShowFailed(String errorCode, String errorMsg);

    void onAdRevenuePaid(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdVideoEnd(AdInfo adInfo);
}
