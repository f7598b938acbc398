// Stand-in for the mediation core's revenue listener (ad service; not the real SDK).
package com.torvolia.core.api;

public interface TUAdRevenueListener {
    void onAdRevenuePaid(TUAdInfo adInfo);
}
