// Stand-in for the mediation core's client-side bidding listener (ad service; not the real SDK).
package com.torvolia.core.api;

public interface TUBiddingListener {
    /** baseAd is the loaded ad object when the bid carries one (native), else null. */
    void onC2SBiddingResultWithCache(TUBiddingResult result, BaseAd baseAd);
}
