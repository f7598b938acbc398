// Stand-in for the mediation core's splash-adapter event listener (ad service; not the real SDK).
package com.torvolia.splashad.unitgroup.api;

import com.torvolia.core.api.AdError;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();

    void onSplashAdShowFail(AdError adError);
}
