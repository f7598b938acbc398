// Stand-in for Huawei Ads Kit's dislike listener (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
