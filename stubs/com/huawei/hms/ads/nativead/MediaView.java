// Stand-in for Huawei Ads Kit's native media view (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent content) {
        removeAllViews();
        if (content != null) {
            TextView media = new TextView(getContext());
            media.setText(content.text);
            addView(media);
        }
    }
}
