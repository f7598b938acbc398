// Stand-in for the mediation core's interstitial auto-load listener (ad service; not the real SDK).
package com.torvolia.interstitial.api;

import com.torvolia.core.api.AdError;

public interface TUInterstitialAutoLoadListener {
    void onInterstitialAutoLoaded(String placementId);

    void onInterstitialAutoLoadFail(String placementId, AdError adError);
}
