// Stand-in for the mediation core's per-network init config (ad service; not the real SDK).
package com.torvolia.core.api;

public class TUInitConfig {
}
