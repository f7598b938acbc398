/*
 * Callback for a splash ad's load result, its load timeout and its dismissal.
 */
package com.cybenia.common.feature;

public interface QxSplashAdListener {
    void onAdLoaded(boolean yes);
    void onAdLoadTimeout();
    void onAdDismiss();
}
