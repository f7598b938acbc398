/*
 * Wraps one native ad from the network SDK as a self-rendered CustomNativeAd. The owner constructs
 * it with a load listener and calls startLoadAd. When the SDK reports a load, the ad copies its
 * text, image URLs, rating and app info into the base class, attaches video lifecycle callbacks,
 * and reports success or failure through the listener. Afterwards the host calls prepare to
 * register clickable views, getAdMediaView for the SDK's media view, the video methods to pause,
 * resume or mute, and clear and destroy to release the ad. The SDK callbacks keep the two video
 * flags that resumeVideo and pauseVideo read.
 */
package com.torvolia.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torvolia.core.api.TUSDKGlobalSetting;
import com.torvolia.nativead.api.TUNativePrepareInfo;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.VideoController;
import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

import java.util.List;

public class XMTUNativeAd extends CustomNativeAd {
    Context context;
    NativeAd nativeAd;
    MediaView mediaView;
    LoadCallbackListener loadListener;
    /**
     * Set by the SDK's pause callback and cleared by resumeVideo, completion or stop; resumeVideo
     * only calls play while it is true.
     */
    boolean videoPaused = false;
    /**
     * Set by the play callback and cleared on completion or stop; pauseVideo only pauses while it
     * is true.
     */
    boolean videoPlaying = false;
    /**
     * Null until setVideoMute is called; once set it takes priority over the global mute setting
     * when the controller is configured.
     */
    Boolean muteSetting = null;

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    public XMTUNativeAd(Context context, LoadCallbackListener loadCallbackListener) {
        this.context = context;
        this.loadListener = loadCallbackListener;
    }

    /**
     * A non-empty payload loads through the bid path with loadAdWithBid, and a null or empty one
     * uses plain loadAd. The listener is attached before either call.
     */
    public void startLoadAd(Context context, final String positionId, String payload) {
        this.nativeAd = new NativeAd(context, positionId);
        nativeAd.setAdEventListener(new AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // The SDK can report a load without a playable ad; that case goes to the listener
                // as a failure with an empty error code.
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    updateAdInfo();
                    setupVideoController();
                    if (loadListener != null) {
                        loadListener.onSuccess(XMTUNativeAd.this);
                    }
                } else {
                    if (loadListener != null) {
                        loadListener.onFail("", "xiaomi native onAdLoaded but can't PlayAd");
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError) {
                if (loadListener != null) {
                    loadListener.onFail(String.valueOf(nativeAdError.getErrorCode()), nativeAdError.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                notifyAdClicked();
            }

            @Override
            public void onLoggingImpression(NativeAd nativeAd) {
                notifyAdImpression();
            }
        });
        if (!TextUtils.isEmpty(payload)) {
            this.nativeAd.loadAdWithBid(payload);
        } else {
            this.nativeAd.loadAd();
        }
    }

    /**
     * Copies the SDK's assets into the base ad for the renderer; a star rating of zero or less is
     * left unset.
     */
    private void updateAdInfo() {
        if (nativeAd != null) {
            setIconImageUrl(nativeAd.getAdIconUrl());
            setTitle(nativeAd.getAdTitle());
            setDescriptionText(nativeAd.getAdBody());
            setCallToActionText(nativeAd.getAdCallToAction());
            setAdChoiceIconUrl(nativeAd.getAdChoiceImageUrl());
            double starRating = nativeAd.getAdStarRating();
            if (starRating > 0) {
                setStarRating(starRating);
            }
            // 1 video, 2 picture
            if (nativeAd.isVideoAd()) {
                mAdSourceType = "1";
            } else {
                mAdSourceType = "2";
            }
            GetappsAppInfo appInfo = nativeAd.getGetappsAppInfo();
            if (appInfo != null) {
                setAdAppInfo(new XMTUAppInfo(appInfo));
            }
        }
    }

    /**
     * Mute priority is muteSetting, then the global setting, then the SDK default. For example,
     * with muteSetting null and the global setting true, mute(true) is applied.
     */
    private void setupVideoController() {
        final VideoController videoController = nativeAd.getVideoController();
        if (nativeAd != null && nativeAd.isVideoAd() && videoController != null) {
            if (muteSetting != null) {
                videoController.mute(muteSetting);
            } else if (TUSDKGlobalSetting.isGlobalMute != null){
                videoController.mute(TUSDKGlobalSetting.isGlobalMute);
            }
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoStart() {
                    super.onVideoStart();
                    // Only start and completion reach the base class; play, pause and stop only
                    // update the flags.
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoPlay() {
                    super.onVideoPlay();
                    videoPlaying = true;
                }

                @Override
                public void onVideoPause() {
                    super.onVideoPause();
                    videoPaused = true;
                }

                @Override
                public void onVideoComplete() {
                    super.onVideoComplete();
                    notifyAdVideoEnd();
                    videoPlaying = false;
                    videoPaused = false;
                }

                @Override
                public void onVideoStop() {
                    super.onVideoStop();
                    videoPlaying = false;
                    videoPaused = false;
                }

                @Override
                public void onVideoMute(boolean isMute) {
                    super.onVideoMute(isMute);
                }
            });
        }
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // The media view is built once and reused on later calls; it stays null if no SDK ad
        // exists.
        if (nativeAd != null && mediaView == null) {
            mediaView = new MediaView(context);
            mediaView.setNativeAd(nativeAd);
        }
        return mediaView;
    }

    @Override
    public double getVideoDuration() {
        VideoController videoController = nativeAd.getVideoController();
        if (nativeAd != null && videoController != null) {
            return videoController.getVideoDuration();
        }
        return super.getVideoDuration();
    }

    @Override
    public void resumeVideo() {
        VideoController videoController = nativeAd.getVideoController();
        // Resumes only a video that was seen paused and that the SDK allows to be controlled;
        // videoPaused is cleared here, not by a callback.
        if (nativeAd != null && canControlVideo(videoController) && videoPaused) {
            videoController.play();
            videoPaused = false;
        }
    }

    @Override
    public void pauseVideo() {
        VideoController videoController = nativeAd.getVideoController();
        // videoPlaying stays true here; the pause callback sets videoPaused instead.
        if (nativeAd != null && canControlVideo(videoController) && videoPlaying) {
            videoController.pause();
        }
    }

    @Override
    public void setVideoMute(boolean isMute) {
        // Remembered for setupVideoController; the controller is only told when its current mute
        // state differs.
        muteSetting = isMute;
        VideoController videoController = nativeAd.getVideoController();
        if (nativeAd != null && canControlVideo(videoController)) {
            if (videoController.isMute() != isMute) videoController.mute(isMute);
        }
    }

    private static boolean canControlVideo(VideoController videoController) {
        return videoController != null && videoController.isCanControlsVideoPlay();
    }

    @Override
    public void prepare(View contentView, TUNativePrepareInfo nativePrepareInfo) {
        if (nativeAd == null) {
            return;
        }
        // Only views in the click list get click handling, and contentView is registered as the ad
        // container.
        List<View> listClickViews = nativePrepareInfo.getClickViewList();
        nativeAd.registerViewForInteraction(contentView, listClickViews);
    }

    @Override
    public void clear(View contentView) {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            VideoController videoController = nativeAd.getVideoController();
            // Callbacks are detached before the SDK ad is destroyed so later video events do not
            // reach this object.
            if (videoController != null) videoController.setVideoLifecycleCallbacks(null);
            nativeAd.destroy();
        }
    }

    /**
     * Reports one load: onSuccess with this ad after its assets are copied, or onFail with a code
     * and message, where the code can be empty.
     */
    protected interface LoadCallbackListener {
        void onSuccess(CustomNativeAd nativeAd);

        void onFail(String errorCode, String errorMsg);
    }

}
