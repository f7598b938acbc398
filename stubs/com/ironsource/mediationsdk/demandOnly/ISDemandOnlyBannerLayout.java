// Stand-in for IronSource's demand-only banner view (ad service; not the real SDK).
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;

/** Shows a plain text banner once loaded; reports "shown" when on screen, a click when tapped. */
public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private String loadedInstanceId;
    private boolean shown;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** Called by IronSource when the instance has loaded. */
    public void showLoaded(final String instanceId) {
        TextView ad = new TextView(getContext());
        // The creative is fixed text naming the instance and size here, rather than an ad served
        // by the network.
        ad.setText("IronSource banner " + instanceId + " (" + (size.getWidth() < 0 ? "smart" : size.getWidth()) + "x" + size.getHeight() + ")");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(91, 155, 213));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerAdClicked(instanceId);
                }
            }
        });
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadedInstanceId = instanceId;
        if (listener != null) {
            listener.onBannerAdLoaded(instanceId);
        }
        reportShown();
    }

    public ISDemandOnlyBannerListener getListener() {
        return listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        // Because shown is never reset, only the first load of a layout reports onBannerAdShown.
        // Later loads into the same layout stay silent.
        if (loadedInstanceId != null && !shown && isAttachedToWindow() && listener != null) {
            shown = true;
            listener.onBannerAdShown(loadedInstanceId);
        }
    }
}
