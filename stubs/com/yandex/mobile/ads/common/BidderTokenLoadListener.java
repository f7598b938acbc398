// Stand-in for Yandex Mobile Ads' bidder-token listener (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

public interface BidderTokenLoadListener {
    void onBidderTokenLoaded(String token);

    void onBidderTokenFailedToLoad(String message);
}
