/*
 * Adapts a Huawei native ad to the CustomNativeAd base class. The constructor copies the ad's
 * text, image, video, advertiser and app fields into the base setters, and builds a MediaView
 * plus, for two creative types, an AppDownloadButton. The host then calls getCustomAdContainer for
 * a fresh NativeView, and prepare binds its own asset views into that container, falling back to
 * text matching or a tree walk when slots are missing. The has* flags are shared by prepare and
 * collectViews to record which slots are filled. clear strips click listeners from the host views,
 * and destroy unregisters and releases the views and the ad.
 */
package com.torvolia.network.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.AdvertiserInfo;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.Video;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;
import com.torvolia.core.api.ITUAdvertiserInfoOperate;
import com.torvolia.nativead.api.TUNativePrepareExInfo;
import com.torvolia.nativead.api.TUNativePrepareInfo;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaweiTUNativeAd extends CustomNativeAd {

    /**
     * Application context rather than the caller's, used to build the MediaView, NativeView and
     * download button; destroy sets it to null.
     */
    Context appContext;
    NativeAd nativeAd;

    /**
     * Created only when the ad's creative type is 103 or 106; otherwise it stays null, and
     * getCallToActionButton returns null.
     */
    AppDownloadButton downloadButton;
    AppInfo appInfo;
    MediaView mediaView;

    /**
     * Fed into the VideoConfiguration whenever the ad's VideoOperator reports video.
     */
    private final boolean startMuted;


    /**
     * Replaced by each getCustomAdContainer call and read by prepare and the advertiser dialog
     * operations, so it is null before the first call and after destroy.
     */
    NativeView nativeView;


    /**
     * Each flag records whether a view is bound to the matching NativeView slot; prepare resets
     * all five before binding, so a repeated prepare starts from empty slots.
     */
    boolean hasTitle = false;
    boolean hasDescription = false;
    boolean hasCallToAction = false;
    boolean hasMainImage = false;
    boolean hasIcon = false;

    public HuaweiTUNativeAd(Context context, NativeAd nativeAd, boolean startMuted) {
        this.appContext = context.getApplicationContext();
        this.startMuted = startMuted;
        this.nativeAd = nativeAd;


        this.setTitle(this.nativeAd.getTitle());
        if (this.nativeAd.getIcon() != null) {
            this.setIconImageUrl(this.nativeAd.getIcon().getUri().toString());
        }
        this.setDescriptionText(this.nativeAd.getDescription());
        this.setAdFrom(this.nativeAd.getAdSource());
        this.setCallToActionText(this.nativeAd.getCallToAction());
        this.setStarRating(this.nativeAd.getRating());

        // A null or non-numeric price makes parseDouble throw, and the app price is then left
        // unset; "4.99" gives 4.99, while "Free" sets nothing.
        try {
            this.setAppPrice(Double.parseDouble(this.nativeAd.getPrice()));
        } catch (Exception e) {
        }


        // Every non-null image URI goes into the list, but width and height come only from index
        // 0. The main URL is the first collected URI, so with images [A (no URI, 720x1280), B (URI
        // b)] the size is 720x1280 and the main URL is b.
        List<Image> imageList = this.nativeAd.getImages();
        ArrayList<String> imageUrlList = new ArrayList<>();
        if (imageList != null && imageList.size() > 0) {

            for (int i = 0; i < imageList.size(); i++) {
                Image image = imageList.get(i);

                if (image != null) {

                    if (image.getUri() != null) {
                        imageUrlList.add(image.getUri().toString()); // 获取图片列表
                    }
                    if (i == 0) {
                        this.setMainImageWidth(image.getWidth());
                        this.setMainImageHeight(image.getHeight());
                    }
                }
            }
            if (imageUrlList.size() > 0) {
                this.setMainImageUrl(imageUrlList.get(0));
            }

        }
        this.setImageUrlList(imageUrlList);

        // Only the first advertiser entry is used, and only when it is non-null.
        List<AdvertiserInfo> rawinfo = this.nativeAd.getAdvertiserInfo();
        if (rawinfo != null && rawinfo.size() > 0) {
            AdvertiserInfo info = rawinfo.get(0);
            if (info != null) {
                this.setAdvertiserName(info.getValue());
            }
        }

        Video video = this.nativeAd.getVideo(); // 获取视频素材
        if (video != null) { //视频控件
            if (this.nativeAd.getVideo().getUri() != null) {
                this.setVideoUrl(this.nativeAd.getVideo().getUri().toString());
            }
            // Duration is divided by 1000 as a double, so 15000 becomes 15.0.
            this.setVideoDuration(video.getDuration() / 1000.d);
        }
        VideoOperator videoOperator = nativeAd.getVideoOperator(); // 获取VideoOperator对象
        // When video is present, autoplay and mute settings are applied, the source type becomes
        // "1", and the lifecycle listener is attached; otherwise the source type is "2".
        if (videoOperator.hasVideo()) {
            VideoConfiguration config = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1)
                    .setStartMuted(startMuted)
                    .build();
            this.nativeAd.setVideoConfiguration(config);
            this.mAdSourceType = "1";
            videoOperator.setVideoLifecycleListener(new HuaweiTUNativeAdVideoListener(this));
        } else {
            this.mAdSourceType = "2";
        }


        nativeAd.setDislikeAdListener(new HuaweiTUNativeAdDislikeListener(this));

        // The MediaView is built only when absent, so later calls keep the existing view and the
        // content it was given.
        if (mediaView == null && nativeAd != null) {
            mediaView = new MediaView(appContext);
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }


        int creativeType = nativeAd.getCreativeType();

        // Only creative types 103 and 106 get a download button, which is also passed to the base
        // class as the call-to-action button.
        if (creativeType == 103 || creativeType == 106) {
            downloadButton = new AppDownloadButton(appContext);
            downloadButton.setFixedWidth(true);
            setCallToActionButton(downloadButton);
        }


        // Raw network fields are exposed unchanged through the base class's network info map.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("interactionType", nativeAd.getInteractionType());
        infoMap.put("abilityDetailInfo", nativeAd.getAbilityDetailInfo());
        infoMap.put("promoteInfo", nativeAd.getPromoteInfo());
        appInfo = nativeAd.getAppInfo();
        infoMap.put("appInfo", this.appInfo);

        this.setNetworkInfoMap(infoMap);

        //If need to show the permission jump button and privacy jump icon, it is necessary to fulfill the following content.
        //如果需要展示 权限跳转按钮和隐私跳转 图标 则需完善以下内容
        if (appInfo != null && (!TextUtils.isEmpty(appInfo.getAppName()) || !TextUtils.isEmpty(appInfo.getDeveloperName()) || !TextUtils.isEmpty(appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiTUDownloadAppInfo(appInfo));//获取到应用信息数据（权限 - 应用名称 隐私政策 - 完整数据）
        }


    }

    // Applies the assets of the given ad to this wrapper, like the constructor does.
    private void updateNativeAd(NativeAd nativeAd) {
        // Repeats the constructor's mapping for a new ad. Because mediaView already exists, it
        // keeps the content it was given earlier.
        this.nativeAd = nativeAd;

        this.setTitle(nativeAd.getTitle());
        if (this.nativeAd.getIcon() != null) {
            this.setIconImageUrl(this.nativeAd.getIcon().getUri().toString());
        }
        this.setDescriptionText(this.nativeAd.getDescription());
        this.setAdFrom(this.nativeAd.getAdSource());
        this.setCallToActionText(this.nativeAd.getCallToAction());
        this.setStarRating(this.nativeAd.getRating());

        try {
            this.setAppPrice(Double.parseDouble(this.nativeAd.getPrice()));
        } catch (Exception e) {
        }

        ArrayList<String> imageUrlList = new ArrayList<>();
        List<Image> imageList = this.nativeAd.getImages();
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                Image image = imageList.get(i);
                if (image != null) {
                    if (image.getUri() != null) {
                        imageUrlList.add(image.getUri().toString());
                    }
                    if (i == 0) {
                        this.setMainImageWidth(image.getWidth());
                        this.setMainImageHeight(image.getHeight());
                    }
                }
            }
            if (imageUrlList.size() > 0) {
                this.setMainImageUrl(imageUrlList.get(0));
            }
        }
        this.setImageUrlList(imageUrlList);

        List<AdvertiserInfo> rawinfo = this.nativeAd.getAdvertiserInfo();
        if (rawinfo != null && rawinfo.size() > 0) {
            AdvertiserInfo info = rawinfo.get(0);
            if (info != null) {
                this.setAdvertiserName(info.getValue());
            }
        }

        Video video = this.nativeAd.getVideo();
        if (video != null) {
            if (this.nativeAd.getVideo().getUri() != null) {
                this.setVideoUrl(this.nativeAd.getVideo().getUri().toString());
            }
            this.setVideoDuration(video.getDuration() / 1000.d);
        }
        VideoOperator videoOperator = nativeAd.getVideoOperator();
        if (videoOperator.hasVideo()) {
            VideoConfiguration config = new VideoConfiguration.Builder()
                    .setAutoPlayNetwork(1)
                    .setStartMuted(startMuted)
                    .build();
            this.nativeAd.setVideoConfiguration(config);
            this.mAdSourceType = "1";
            videoOperator.setVideoLifecycleListener(new HuaweiTUNativeAdVideoListener(this));
        } else {
            this.mAdSourceType = "2";
        }

        this.nativeAd.setDislikeAdListener(new HuaweiTUNativeAdDislikeListener(this));

        if (mediaView == null && this.nativeAd != null) {
            mediaView = new MediaView(appContext);
            mediaView.setMediaContent(this.nativeAd.getMediaContent());
        }

        int creativeType = this.nativeAd.getCreativeType();

        if (creativeType == 103 || creativeType == 106) {
            downloadButton = new AppDownloadButton(appContext);
            downloadButton.setFixedWidth(true);
            setCallToActionButton(downloadButton);
        }

        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("interactionType", this.nativeAd.getInteractionType());
        infoMap.put("abilityDetailInfo", this.nativeAd.getAbilityDetailInfo());
        infoMap.put("promoteInfo", this.nativeAd.getPromoteInfo());
        appInfo = this.nativeAd.getAppInfo();
        infoMap.put("appInfo", this.appInfo);

        this.setNetworkInfoMap(infoMap);

        if (appInfo != null && (!TextUtils.isEmpty(appInfo.getAppName()) || !TextUtils.isEmpty(appInfo.getDeveloperName()) || !TextUtils.isEmpty(appInfo.getVersionName()))) {
            setAdAppInfo(new HuaweiTUDownloadAppInfo(appInfo));
        }
    }


    @Override
    public ViewGroup getCustomAdContainer() {
        // A new NativeView is made on every call. prepare dereferences this field, so this method
        // must run first; otherwise the exception is swallowed by prepare's outer catch and
        // nothing is bound.
        nativeView = new NativeView(appContext);
        return nativeView;
    }


    @Override
    public void prepare(View view, TUNativePrepareInfo info) {

        // Any failure while binding is printed and swallowed, so prepare never throws to the host,
        // but the remaining steps are skipped.
        try {

            View title = info.getTitleView();
            View desc = info.getDescView();
            View ctaBtn = info.getCtaView();

            View mainImage = info.getMainImageView();
            View iconImage = info.getIconView();

            // Reset so that slots bound by an earlier prepare are not counted as filled.
            hasTitle = false;
            hasDescription = false;
            hasCallToAction = false;

            hasMainImage = false;
            hasIcon = false;


            if (title != null) {
                hasTitle = true;
                nativeView.setTitleView(title);
            }
            if (desc != null) {
                hasDescription = true;
                nativeView.setDescriptionView(desc);
            }
            if (ctaBtn != null) {
                hasCallToAction = true;
                nativeView.setCallToActionView(ctaBtn);
            }
            if (iconImage != null) {
                hasIcon = true;
                nativeView.setIconView(iconImage);
            }
            if (mainImage != null) {
                // A main image view is bound only if it is an ImageView; any other view leaves the
                // slot open for the fallback below.
                if (mainImage instanceof ImageView) {
                    hasMainImage = true;
                    nativeView.setImageView(mainImage);
                }
            }

            if (nativeView != null && mediaView != null) {
                nativeView.setMediaView(mediaView);
            }

            // Fallback for missing slots. With a click-view list, text views are matched by their
            // text, which only fills title, description and call-to-action. Without one, the
            // NativeView tree is walked instead.
            if (!hasTitle || !hasDescription || !hasCallToAction || !hasIcon || !hasMainImage) {
                List<View> view_list = info.getClickViewList();
                if (view_list != null && view_list.size() > 0) {
                    for (View view1 : view_list) {
                        String viewtext = "";
                        if (view1 instanceof TextView) {
                            CharSequence textview_text = ((TextView) view1).getText();
                            if (textview_text != null) {
                                viewtext = textview_text.toString();
                            }
                        }

                        // A slot is filled by the first click view whose text equals the ad's
                        // title, description or call-to-action; one view may fill several slots
                        // when those texts are equal.
                        if (!hasTitle && viewtext.equals(nativeAd.getTitle())) {
                            hasTitle = true;
                            nativeView.setTitleView(view1);

                        }

                        if (!hasDescription && viewtext.equals(nativeAd.getDescription())) {
                            hasDescription = true;
                            nativeView.setDescriptionView(view1);
                        }

                        if (!hasCallToAction && viewtext.equals(nativeAd.getCallToAction())) {
                            hasCallToAction = true;
                            nativeView.setCallToActionView(view1);
                        }
                    }
                } else {
                    List<View> clickViewList = new ArrayList<>();

                    // collectViews binds matching text views itself and returns the candidate
                    // ImageViews in tree order.
                    collectViews(clickViewList, nativeView);

                    for (int i = 0; i < clickViewList.size(); i++) {
                        View view1 = clickViewList.get(i);
                        // Candidates fill the icon first and then the main image. If the icon was
                        // already bound, the first candidate becomes the main image; once both are
                        // filled, the loop stops.
                        if (!hasIcon) {
                            hasIcon = true;
                            nativeView.setIconView(view1);
                        } else if (!hasMainImage) {
                            hasMainImage = true;
                            nativeView.setImageView(view1);
                        } else {
                            break;
                        }
                    }
                }
            }


            // Privacy, permission and app-detail click targets are wired only when app info was
            // set in the constructor and the host passed the extended prepare info.
            if (getAdAppInfo() != null) {//Used to show the full name privacy policy
                List<View> privacyViewList = new ArrayList<>();
                List<View> permissionViewList = new ArrayList<>();
                List<View> appInfoViewList = new ArrayList<>();

                if (info instanceof TUNativePrepareExInfo) {
                    List<View> requestPrivacyAlertViews = ((TUNativePrepareExInfo) info).getPrivacyClickViewList();
                    List<View> requestPermissionViews = ((TUNativePrepareExInfo) info).getPermissionClickViewList();
                    List<View> appInfoView = ((TUNativePrepareExInfo) info).getAppInfoClickViewList();
                    if (requestPrivacyAlertViews != null && !requestPrivacyAlertViews.isEmpty()) {
                        privacyViewList.addAll(requestPrivacyAlertViews);
                    }

                    if (requestPermissionViews != null && !requestPermissionViews.isEmpty()) {
                        permissionViewList.addAll(requestPermissionViews);
                    }

                    if (appInfoView != null && !appInfoView.isEmpty()) {
                        appInfoViewList.addAll(appInfoView);
                    }


                    if (!privacyViewList.isEmpty()) {
                        for (int i = 0; i < privacyViewList.size(); i++) {
                            View privacyView = privacyViewList.get(i);
                            if (privacyView != null) {
                                privacyView.setVisibility(View.VISIBLE);
                                privacyView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // appInfo is checked when the click happens, not when the
                                        // listener is attached.
                                        if (appInfo != null) {
                                            appInfo.showPrivacyPolicy(v.getContext());
                                        }
                                    }
                                });
                            }
                        }
                    }
                    if (!permissionViewList.isEmpty()) {
                        for (int i = 0; i < permissionViewList.size(); i++) {
                            View permissionView = permissionViewList.get(i);
                            if (permissionView != null) {
                                permissionView.setVisibility(View.VISIBLE);
                                permissionView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (appInfo != null) {
                                            appInfo.showPermissionPage(v.getContext());
                                        }
                                    }
                                });
                            }
                        }
                    }
                    if (!appInfoViewList.isEmpty()) {
                        for (int i = 0; i < appInfoViewList.size(); i++) {
                            View temp = appInfoViewList.get(i);
                            if (temp != null) {
                                temp.setVisibility(View.VISIBLE);
                                temp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // nativeAd is read at click time, so after destroy has
                                        // nulled it the click does nothing.
                                        if (nativeAd != null) {
                                            nativeAd.showAppDetailPage(v.getContext());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // The ad is attached after every asset view has been assigned to its slot.
            nativeView.setNativeAd(nativeAd);


            // Registering the download button ties it to this ad and view, and refreshAppStatus
            // updates its shown state. A failure here is caught on its own.
            try {
                if (downloadButton != null) {
                    nativeView.register(downloadButton);//注册 广告消息 给 和 view 绑定
                    downloadButton.refreshAppStatus();//刷新按钮状态(下载 - 安装 - 打开)
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


    /**
     * Recursive depth-first walk that does not descend into a MediaView. Text views are matched
     * against the ad's texts and bound on the spot, and ImageViews are appended to clickViews for
     * prepare to assign.
     */
    private void collectViews(List<View> clickViews, View view) {
        if (view instanceof ViewGroup && !(view instanceof MediaView)) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectViews(clickViews, viewGroup.getChildAt(i));
            }
        } else if (view instanceof ImageView) {
            // The flags do not change during the walk, so while either image slot is open every
            // ImageView found is collected; prepare takes at most two of them.
            if (!hasIcon || !hasMainImage) {
                clickViews.add(view);
            }
        } else if (view instanceof Button || view instanceof TextView) {
            // Button extends TextView, so the cast holds for both branches of the check.
            String viewtext = ((TextView) view).getText().toString();
            if (nativeAd == null || nativeView == null) {
                return;
            }
            if (!hasTitle && viewtext.equals(nativeAd.getTitle())) {
                hasTitle = true;
                nativeView.setTitleView(view);
            }
            if (!hasDescription && viewtext.equals(nativeAd.getDescription())) {
                hasDescription = true;
                nativeView.setDescriptionView(view);
            }
            if (!hasCallToAction && viewtext.equals(nativeAd.getCallToAction())) {
                hasCallToAction = true;
                nativeView.setCallToActionView(view);
            }
        }
    }


    @Override
    public void clear(View view) {
        unbindView(view);
    }

    /**
     * Recursively clears click handling from leaf views only; ViewGroups keep their own listeners,
     * and the NativeView's media view subtree is left untouched.
     */
    private void unbindView(View view) {

        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            if (nativeView != null && view == nativeView.getMediaView()) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindView(viewGroup.getChildAt(i));
            }
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }

    }

    @Override
    public void destroy() {

        // The download button is unregistered while the NativeView still exists. The container is
        // then detached from its parent, destroyed and emptied before the field is cleared.
        if (nativeView != null) {
            if (downloadButton != null) {
                this.nativeView.unregister(downloadButton);
            }
            ViewParent parent = nativeView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(nativeView);
            }

            nativeView.destroy();
            nativeView.removeAllViews();
            nativeView = null;
        }
        if (downloadButton != null) {
            // The button is detached and its pending work cancelled, so it does not stay in the
            // host layout.
            if (downloadButton.getParent() != null && downloadButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) downloadButton.getParent()).removeView(downloadButton);
            }
            downloadButton.cancel();
            downloadButton.setVisibility(View.GONE);
            downloadButton.removeAllViews();
            downloadButton = null;
        }

        appContext = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        // Only the media view's children are removed; its own parent is left as it is.
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
    }


    @Override
    public View getCallToActionButton() {

        if (downloadButton != null) {
            // The button is taken out of its current parent before being returned, because Android
            // rejects adding a view that already has a parent to another layout.
            if (downloadButton.getParent() != null && downloadButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) downloadButton.getParent()).removeView(downloadButton);
            }
            return downloadButton;
        } else {
            return null;
        }
    }


    /********
     * ad info
     **********/

    private AdvertiserInfoOperate advertiserInfoOperate;

    /**
     * Delegates the advertiser dialog to the current NativeView and does nothing when none exists.
     */
    private final class AdvertiserInfoOperate implements ITUAdvertiserInfoOperate {

        @Override
        public final void showAdvertiserInfoDialog(View target, boolean horizontal) {
            if (nativeView != null) {
                nativeView.showAdvertiserInfoDialog(target, horizontal);
            }
        }

        @Override
        public final void hideAdvertiserInfoDialog() {
            if (nativeView != null) {
                nativeView.hideAdvertiserInfoDialog();
            }

        }
    }

    @Override
    public ITUAdvertiserInfoOperate getAdvertiserInfoOperate() {
        NativeAd nativeAd = this.nativeAd;
        // A single instance is created lazily, and only for ads that report advertiser info;
        // otherwise, or after destroy, the result is null.
        if (nativeAd != null && nativeAd.hasAdvertiserInfo()) {
            if (advertiserInfoOperate == null) {
                advertiserInfoOperate = new AdvertiserInfoOperate();
            }
            return advertiserInfoOperate;
        }

        return null;
    }

    //  video view
    @Override
    public View getAdMediaView(Object... object) {
        // Returns the MediaView built in the constructor and ignores the arguments; it is null
        // after destroy.
        return mediaView;
    }

}
