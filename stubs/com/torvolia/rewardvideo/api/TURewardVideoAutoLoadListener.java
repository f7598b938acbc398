// Stand-in for the mediation core's rewarded auto-load listener (ad service; not the real SDK).
package com.torvolia.rewardvideo.api;

import com.torvolia.core.api.AdError;

public interface TURewardVideoAutoLoadListener {
    void onRewardVideoAutoLoaded(String placementId);

    void onRewardVideoAutoLoadFail(String placementId, AdError adError);
}
