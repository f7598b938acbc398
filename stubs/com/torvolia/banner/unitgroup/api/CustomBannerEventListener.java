// Stand-in for the mediation core's banner-adapter event listener (ad service; not the real SDK).
package com.torvolia.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();
}
