// Stand-in for the mediation core's global settings (ad service; not the real SDK).
package com.torvolia.core.api;

public class TUSDKGlobalSetting {
    /** Null means "no global choice": each network keeps its own default. */
    public static Boolean isGlobalMute = null;
}
