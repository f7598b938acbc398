// Stand-in for the mediation core's rewarded scenario entry (ad service; not the real SDK).
package com.torvolia.rewardvideo.api;

import android.util.Log;

public class TURewardVideoAd {
    /** Records that the user reached a scene where the placement may be shown. */
    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.i("TUSDK", "rewarded scenario entered: " + placementId + " / " + scenarioId);
    }
}
