// Stand-in for Huawei Ads Kit's native ad (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdvertiserInfo;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.Video;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;

import java.util.ArrayList;
import java.util.List;

/** A text ad for one ad slot; its NativeView reports one impression on screen and clicks when tapped. */
public class NativeAd {
    /** A plain image-and-text creative (not 99, and no download button). */
    static final int CREATIVE_TYPE = 2;

    /**
     * Every getter below gives a fixed value in this stub, unlike the SDK, which returns the
     * loaded ad's own content. For example, the title is always the same text and the description
     * only echoes the slot id.
     */
    private final String adId;
    private final AdListener adListener;
    private final VideoOperator videoOperator = new VideoOperator();
    private boolean impressed;

    NativeAd(String adId, AdListener adListener) {
        this.adId = adId;
        this.adListener = adListener;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public int getCreativeType() {
        return CREATIVE_TYPE;
    }

    public String getTitle() {
        return "Huawei native ad";
    }

    public String getDescription() {
        return "Native ad for slot " + adId;
    }

    public String getAdSource() {
        return "Huawei";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Double getRating() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    /**
     * This stub always gives no images, no icon, no rating and no video, where the SDK returns the
     * assets the ad server sent.
     */
    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public List<AdvertiserInfo> getAdvertiserInfo() {
        return new ArrayList<>();
    }

    public boolean hasAdvertiserInfo() {
        return false;
    }

    public Video getVideo() {
        return null;
    }

    public VideoOperator getVideoOperator() {
        return videoOperator;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
    }

    public MediaContent getMediaContent() {
        return new MediaContent(getTitle());
    }

    public int getInteractionType() {
        return 0;
    }

    public String getAbilityDetailInfo() {
        return null;
    }

    public String getPromoteInfo() {
        return null;
    }

    public AppInfo getAppInfo() {
        return null;
    }

    public void setDislikeAdListener(DislikeAdListener listener) {
    }

    public void showAppDetailPage(Context context) {
    }

    /**
     * This stub's destroy does nothing, while the SDK's releases the ad's resources.
     */
    public void destroy() {
    }

    void reportImpression() {
        if (!impressed && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    void reportClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
