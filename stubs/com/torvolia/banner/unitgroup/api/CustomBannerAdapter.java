// Stand-in for the mediation core's banner-adapter base class (ad service; not the real SDK).
package com.torvolia.banner.unitgroup.api;

import android.view.View;

import com.torvolia.core.api.TUBaseAdAdapter;

public abstract class CustomBannerAdapter extends TUBaseAdAdapter {
    protected CustomBannerEventListener mImpressionEventListener;

    /** Set by the core when the banner view is placed. */
    public final void setEventListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }

    public abstract View getBannerView();
}
