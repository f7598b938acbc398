// Stand-in for the mediation core's splash-adapter base class (ad service; not the real SDK).
package com.torvolia.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.torvolia.core.api.TUBaseAdAdapter;

public abstract class CustomSplashAdapter extends TUBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;

    /** Set by the core before show. */
    public final void setEventListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract void show(Activity activity, ViewGroup container);

    public abstract boolean isAdReady();
}
