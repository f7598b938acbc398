// Stand-in for Huawei Ads Kit's image asset (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.net.Uri;

public class Image {
    private Uri uri;
    private int width;
    private int height;

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
