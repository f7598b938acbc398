// Stand-in for the mediation core's native-ad base class (ad service; not the real SDK).
package com.torvolia.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.torvolia.core.api.BaseAd;
import com.torvolia.core.api.ITUAdvertiserInfoOperate;
import com.torvolia.core.api.TUAdAppInfo;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.nativead.api.TUNativeEventListener;
import com.torvolia.nativead.api.TUNativePrepareInfo;

import java.util.List;
import java.util.Map;

/**
 * A loaded native ad: the network wrapper fills the assets, the app binds its views with
 * getCustomAdContainer / prepare, and the wrapper's notify* calls reach the app's listener.
 */
public class CustomNativeAd extends BaseAd {
    /** "1" video, "2" image. */
    protected String mAdSourceType = "";

    private String title;
    private double videoDuration;
    private View callToActionButton;
    private TUAdAppInfo adAppInfo;
    private TUNativeEventListener eventListener;
    private TUAdInfo adInfo;

    /** Set by the core once the ad has loaded. */
    public final void setNativeEventListener(TUNativeEventListener listener, TUAdInfo adInfo) {
        this.eventListener = listener;
        this.adInfo = adInfo;
    }

    public void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed(adInfo);
        }
    }

    public void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked(adInfo);
        }
    }

    public void notifyAdVideoStart() {
        if (eventListener != null) {
            eventListener.onAdVideoStart(adInfo);
        }
    }

    public void notifyAdVideoEnd() {
        if (eventListener != null) {
            eventListener.onAdVideoEnd(adInfo);
        }
    }

    public void notifyAdDislikeClick() {
        if (eventListener != null) {
            eventListener.onAdDislikeClick(adInfo);
        }
    }

    // The app's side: the views are the wrapper's to build and bind.
    public void prepare(View view, TUNativePrepareInfo prepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
        eventListener = null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public View getCallToActionButton() {
        return callToActionButton;
    }

    public ITUAdvertiserInfoOperate getAdvertiserInfoOperate() {
        return null;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void resumeVideo() {
    }

    public void pauseVideo() {
    }

    public void setVideoMute(boolean mute) {
    }

    public View getAdIconView() {
        return null;
    }

    public void setDevParams(Map<String, Object> devParams) {
    }

    // Assets, set by the network wrapper.
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIconImageUrl(String iconImageUrl) {
    }

    public final void setDescriptionText(String descriptionText) {
    }

    public final void setAdFrom(String adFrom) {
    }

    public final void setCallToActionText(String callToActionText) {
    }

    public final void setStarRating(Double starRating) {
    }

    public final void setAppPrice(double appPrice) {
    }

    public final void setMainImageWidth(int mainImageWidth) {
    }

    public final void setMainImageHeight(int mainImageHeight) {
    }

    public final void setMainImageUrl(String mainImageUrl) {
    }

    public final void setImageUrlList(List<String> imageUrlList) {
    }

    public final void setAdvertiserName(String advertiserName) {
    }

    public final void setVideoUrl(String videoUrl) {
    }

    public final void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public final void setCallToActionButton(View callToActionButton) {
        this.callToActionButton = callToActionButton;
    }

    public final void setNetworkInfoMap(Map<String, Object> networkInfoMap) {
    }

    public final TUAdAppInfo getAdAppInfo() {
        return adAppInfo;
    }

    public final void setAdAppInfo(TUAdAppInfo adAppInfo) {
        this.adAppInfo = adAppInfo;
    }

    public final void setAdChoiceIconUrl(String adChoiceIconUrl) {
    }

    public final void setNativeInteractionType(int nativeInteractionType) {
    }

    public final void setDomain(String domain) {
    }

    public final void setWarning(String warning) {
    }
}
