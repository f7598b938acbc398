// Stand-in for the mediation core's rewarded-adapter base class (ad service; not the real SDK).
package com.torvolia.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.torvolia.core.api.TUBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends TUBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    /** Set by the core before show. */
    public final void setEventListener(CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();
}
