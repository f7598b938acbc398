// Stand-in for the mediation core's interstitial scenario entry (ad service; not the real SDK).
package com.torvolia.interstitial.api;

import android.util.Log;

public class TUInterstitial {
    /** Records that the user reached a scene where the placement may be shown. */
    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.i("TUSDK", "interstitial scenario entered: " + placementId + " / " + scenarioId);
    }
}
