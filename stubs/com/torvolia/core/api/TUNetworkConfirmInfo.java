// Stand-in for the mediation core's download-confirm info (ad service; not the real SDK).
package com.torvolia.core.api;

public class TUNetworkConfirmInfo {
}
