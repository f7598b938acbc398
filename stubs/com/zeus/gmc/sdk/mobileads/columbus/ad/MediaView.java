// Stand-in for the Xiaomi Columbus native media view (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;

/** Shows the ad's title as its media (the stand-in's ads have no image or video). */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView media = new TextView(getContext());
        media.setText(nativeAd.getAdTitle());
        addView(media);
    }
}
