// Stand-in for Huawei Ads Kit's video asset (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.net.Uri;

public class Video {
    private Uri uri;
    private long durationMs;

    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return durationMs;
    }
}
