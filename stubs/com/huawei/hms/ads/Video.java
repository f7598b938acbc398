// Stand-in for Huawei Ads Kit's video asset (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.net.Uri;

public class Video {
    private final Uri uri;
    private final long durationMs;

    public Video(Uri uri, long durationMs) {
        this.uri = uri;
        this.durationMs = durationMs;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return durationMs;
    }
}
