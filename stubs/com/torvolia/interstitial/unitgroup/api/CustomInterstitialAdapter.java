// Stand-in for the mediation core's interstitial-adapter base class (ad service; not the real SDK).
package com.torvolia.interstitial.unitgroup.api;

import android.app.Activity;

import com.torvolia.core.api.TUBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends TUBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    /** Set by the core before show. */
    public final void setEventListener(CustomInterstitialEventListener listener) {
        mImpressListener = listener;
    }

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();
}
