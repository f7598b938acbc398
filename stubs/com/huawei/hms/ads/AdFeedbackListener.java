// Stand-in for Huawei Ads Kit's feedback listener (ad service; not the real SDK).
package com.huawei.hms.ads;

public interface AdFeedbackListener {
    void onAdDisliked();

    void onAdFeedbackShowFailed();

    void onAdLiked();
}
