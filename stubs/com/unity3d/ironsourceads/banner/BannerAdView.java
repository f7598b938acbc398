// Stand-in for the ironSource Ads bidding banner view (ad service; not the real SDK).
package com.unity3d.ironsourceads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ironsourceads.AdSize;

/** A plain text banner: reports "shown" when on screen, a click when tapped. */
public class BannerAdView extends FrameLayout {
    private BannerAdViewListener listener;
    private boolean shown;

    /**
     * The bid's ad markup never reaches this view, so the stub shows only a text label, unlike the
     * ironSource SDK, which renders the creative the markup carries.
     */
    BannerAdView(Context context, String instanceId, AdSize size) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("ironSource bidding banner " + instanceId + " (" + size.getWidth() + "x" + size.getHeight() + ")");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(91, 155, 213));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerAdClicked(BannerAdView.this);
                }
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(BannerAdViewListener listener) {
        this.listener = listener;
        reportShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (!shown && isAttachedToWindow() && listener != null) {
            shown = true;
            listener.onBannerAdShown(this);
        }
    }
}
