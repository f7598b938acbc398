// Stand-in for the mediation core's native-adapter base class (ad service; not the real SDK).
package com.torvolia.nativead.unitgroup.api;

import com.torvolia.core.api.TUBaseAdAdapter;

/** Loads one CustomNativeAd and hands it to the core through onAdCacheLoaded. */
public abstract class CustomNativeAdapter extends TUBaseAdAdapter {
}
