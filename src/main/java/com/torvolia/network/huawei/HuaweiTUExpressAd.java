/*
 * Adapts a Huawei native ad into a custom native ad that the host treats as express, so the ad
 * network renders its own view. Construction copies the ad's price, video state and app metadata
 * into the base class, and it routes video start and end events to the base notify methods. The
 * displayed view is a NativeView that the first getAdMediaView call creates and later calls reuse.
 * destroy detaches and releases that view and the ad, then drops the context.
 */
package com.torvolia.network.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;
import com.torvolia.nativead.api.TUNativePrepareInfo;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;

import java.util.HashMap;
import java.util.Map;

public class HuaweiTUExpressAd extends CustomNativeAd{

    Context context;
    NativeAd nativeAd;
    NativeView nativeView;
    AppInfo appInfo;

    public HuaweiTUExpressAd(Context context, NativeAd ad) {
        // Keeps the application context rather than the one passed in, so the NativeView built
        // later does not hold on to the caller's activity.
        this.context = context.getApplicationContext();
        this.nativeAd = ad;
        // A price such as "1.5" becomes 1.5; a null or non-numeric price throws, the exception is
        // swallowed, and the app price stays unset.
        try {
            setAppPrice(Double.parseDouble(ad.getPrice()));
        } catch (Exception e) {
        }

        VideoOperator videoOperator = ad.getVideoOperator();
        // Video ads get an autoplay configuration and source type "1"; every other ad gets source
        // type "2".
        if (videoOperator.hasVideo()) {
            VideoConfiguration build = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1).build();
            this.nativeAd.setVideoConfiguration(build);
            mAdSourceType = "1";

            // Only start and end are passed on to the base class; mute, pause and play events are
            // received and ignored.
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public final void onVideoEnd() {
                    HuaweiTUExpressAd.this.notifyAdVideoEnd();
                }

                @Override
                public final void onVideoMute(boolean muted) {
                }

                @Override
                public final void onVideoPause() {
                }

                @Override
                public final void onVideoPlay() {
                }

                @Override
                public final void onVideoStart() {
                    HuaweiTUExpressAd.this.notifyAdVideoStart();
                }
            });
        } else {
            mAdSourceType = "2";
        }
        // The map holds the interaction type, ability detail, promote info and app info. appInfo
        // is also kept in a field for the check below.
        Map<String, Object> localHashMap = new HashMap<>();
        localHashMap.put("interactionType", this.nativeAd.getInteractionType());
        localHashMap.put("abilityDetailInfo", this.nativeAd.getAbilityDetailInfo());
        localHashMap.put("promoteInfo", this.nativeAd.getPromoteInfo());
        this.appInfo = this.nativeAd.getAppInfo();
        localHashMap.put("appInfo", this.appInfo);
        setNetworkInfoMap(localHashMap);

        // Download app info is set only when appInfo exists and at least one of name, developer or
        // version is non-empty. For example, an empty name with developer "X" still qualifies.
        if (appInfo != null && (!TextUtils.isEmpty(appInfo.getAppName()) || !TextUtils.isEmpty(appInfo.getDeveloperName()) || !TextUtils.isEmpty(appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiTUDownloadAppInfo(appInfo));
        }
    }

    /**
     * Repeats the constructor's price, video, info-map and app-info steps for a different ad,
     * replacing nativeAd while leaving context and nativeView as they are.
     */
    private void  bindNativeAd(NativeAd ad){
        this.nativeAd = ad;
        try {
            setAppPrice(Double.parseDouble(ad.getPrice()));
        } catch (Exception e) {
        }

        VideoOperator videoOperator = ad.getVideoOperator();
        if (videoOperator.hasVideo()) {
            VideoConfiguration build = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1).build();
            this.nativeAd.setVideoConfiguration(build);
            mAdSourceType = "1";

            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public final void onVideoEnd() {
                    HuaweiTUExpressAd.this.notifyAdVideoEnd();
                }

                @Override
                public final void onVideoMute(boolean muted) {
                }

                @Override
                public final void onVideoPause() {

                }

                @Override
                public final void onVideoPlay() {

                }

                @Override
                public final void onVideoStart() {
                    HuaweiTUExpressAd.this.notifyAdVideoStart();
                }
            });
        } else {
            mAdSourceType = "2";
        }
        Map<String, Object> localHashMap = new HashMap<>();
        localHashMap.put("interactionType", this.nativeAd.getInteractionType());
        localHashMap.put("abilityDetailInfo", this.nativeAd.getAbilityDetailInfo());
        localHashMap.put("promoteInfo", this.nativeAd.getPromoteInfo());
        this.appInfo = this.nativeAd.getAppInfo();
        localHashMap.put("appInfo", this.appInfo);
        setNetworkInfoMap(localHashMap);

        if (appInfo != null && (!TextUtils.isEmpty(appInfo.getAppName()) || !TextUtils.isEmpty(appInfo.getDeveloperName()) || !TextUtils.isEmpty(appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiTUDownloadAppInfo(appInfo));
        }
    }

    @Override
    public void prepare(View view, TUNativePrepareInfo nativePrepareInfo) {

    }

    @Override
    public void clear(View view) {

    }

    @Override
    public void destroy() {
        // The view is first removed from its parent so it leaves the layout, then destroyed and
        // emptied. Setting the field to null lets a later getAdMediaView call build a fresh view.
        if (nativeView != null) {
            ViewParent parent = nativeView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(nativeView);
            }
            nativeView.destroy();
            nativeView.removeAllViews();
            nativeView = null;
        }
        if (nativeAd != null){
            nativeAd.destroy();
            nativeAd = null;
        }
        context = null;
    }

    @Override
    public boolean isNativeExpress() {
        // Returning true tells the host that this ad supplies a finished view through
        // getAdMediaView rather than being assembled from parts.
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // The view is created once and reused. The objects arguments are ignored, so every call
        // returns the same NativeView for the current ad.
        if (nativeView == null) {
            nativeView = new NativeView(context);
            nativeView.setNativeAd(nativeAd);
            // A dislike and a failure to show the feedback UI are both reported as a dislike
            // click; a like is not reported.
            nativeView.setAdFeedbackListener(new AdFeedbackListener() {
                @Override
                public final void onAdDisliked() {
                    HuaweiTUExpressAd.this.notifyAdDislikeClick();
                }

                @Override
                public final void onAdFeedbackShowFailed() {
                    HuaweiTUExpressAd.this.notifyAdDislikeClick();
                }

                @Override
                public final void onAdLiked() {
                }
            });
        }
        return nativeView;
    }
}
