/*
 * Subset of OnAdRevenueFullInfoListener's load and show callbacks, without AdInfo.
 */
package com.cybenia.modules.adrevenue.adapter;

public interface OnAdRevenueListener {
    void onAdLoadedSuccess();

    void onAdLoadFailed(String errorCode, String errorMsg);

    void onAdShow();

    void onAdShowClosed(boolean isComplete);

    void onAdShowFailed(String errorCode, String errorMsg);

}
