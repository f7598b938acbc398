// Stand-in for Huawei Ads Kit's native media content (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

public class MediaContent {
    final String text;

    MediaContent(String text) {
        this.text = text;
    }
}
