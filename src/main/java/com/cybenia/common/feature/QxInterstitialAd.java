/*
 * Abstract interstitial ad whose subclasses preload it, show it and report readiness; show and
 * isReady take string arguments.
 */
package com.cybenia.common.feature;

public abstract class QxInterstitialAd {

    //预载入插屏
    public abstract void load() ;

    //展示插屏
    public abstract void show(String payInfo, String inback);

    //返回插屏是否准备好
    public abstract boolean isReady(String inback);
}
