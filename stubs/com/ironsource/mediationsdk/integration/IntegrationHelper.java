// Stand-in for IronSource's integration check (ad service; not the real SDK).
package com.ironsource.mediationsdk.integration;

import android.content.Context;
import android.util.Log;

public class IntegrationHelper {
    /**
     * Only logs here; IronSource's helper checks adapters and manifest.
     */
    public static void validateIntegration(Context context) {
        Log.i("IronSource", "integration: stand-in SDK, nothing to validate");
    }
}
