// Stand-in for the mediation core's adapter load listener (ad service; not the real SDK).
package com.torvolia.core.api;

public interface TUCustomLoadListener {
    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
