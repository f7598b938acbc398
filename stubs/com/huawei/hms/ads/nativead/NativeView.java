// Stand-in for Huawei Ads Kit's native ad container (ad service; not the real SDK).
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.hms.ads.AppDownloadButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a NativeAd to the app's asset views: fills the title, description and call-to-action
 * texts, makes a tap on any asset view a click, and reports one impression once on screen.
 */
public class NativeView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private View titleView;
    private View descriptionView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
    }

    public void setTitleView(View view) {
        titleView = view;
        assetViews.add(view);
    }

    public void setDescriptionView(View view) {
        descriptionView = view;
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setImageView(View view) {
        assetViews.add(view);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        assetViews.add(view);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        setText(titleView, ad.getTitle());
        setText(descriptionView, ad.getDescription());
        setText(callToActionView, ad.getCallToAction());
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.reportClick();
            }
        };
        for (View view : assetViews) {
            view.setOnClickListener(click);
        }
        if (isAttachedToWindow()) {
            ad.reportImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.reportImpression();
        }
    }

    /**
     * These hooks have empty bodies in this stub. The SDK's versions install ad feedback, bind the
     * download button and show the advertiser dialog.
     */
    public void setAdFeedbackListener(AdFeedbackListener listener) {
    }

    public void register(AppDownloadButton button) {
    }

    public void unregister(AppDownloadButton button) {
    }

    public void showAdvertiserInfoDialog(View target, boolean horizontal) {
    }

    public void hideAdvertiserInfoDialog() {
    }

    /**
     * Unlike the SDK's destroy, this one only unhooks the click listeners and drops the ad. After
     * it, a later setNativeAd finds no asset views to bind.
     */
    public void destroy() {
        for (View view : assetViews) {
            view.setOnClickListener(null);
        }
        assetViews.clear();
        nativeAd = null;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
