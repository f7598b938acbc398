// Stand-in for the mediation core's loaded-ad base type (ad service; not the real SDK).
package com.torvolia.core.api;

/** An ad object an adapter hands to the core when it loads (native ads). */
public abstract class BaseAd {
}
