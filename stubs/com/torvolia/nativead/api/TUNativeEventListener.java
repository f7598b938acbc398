// Stand-in for the mediation core's native-ad event listener (ad service; not the real SDK).
package com.torvolia.nativead.api;

import com.torvolia.core.api.TUAdInfo;

public interface TUNativeEventListener {
    void onAdImpressed(TUAdInfo adInfo);

    void onAdClicked(TUAdInfo adInfo);

    void onAdVideoStart(TUAdInfo adInfo);

    void onAdVideoEnd(TUAdInfo adInfo);

    void onAdDislikeClick(TUAdInfo adInfo);
}
