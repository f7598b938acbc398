// Stand-in for Huawei Ads Kit's app download button (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AppDownloadButton extends FrameLayout {
    public AppDownloadButton(Context context) {
        super(context);
    }

    public void setFixedWidth(boolean fixedWidth) {
    }

    public void refreshAppStatus() {
    }

    public void cancel() {
    }
}
