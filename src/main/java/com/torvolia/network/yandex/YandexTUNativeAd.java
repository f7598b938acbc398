/*
 * Wraps a loaded Yandex NativeAd as the framework's CustomNativeAd, in one of two modes chosen by
 * the request type string. In express mode, getAdMediaView returns a NativeBannerView that renders
 * the ad from its own template, and the container, prepare and asset-copying steps are skipped. In
 * custom mode, the constructor copies text, image size, rating and price into the base class.
 * getCustomAdContainer then creates the NativeAdView and getAdMediaView creates a MediaView, and
 * prepare binds the caller's views plus a generated feedback icon into that container. prepare
 * therefore needs getCustomAdContainer to have run first, and it binds the media view only if
 * getAdMediaView ran first.
 */
package com.torvolia.network.yandex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolia.core.api.TUSDKUtils;
import com.torvolia.nativead.api.TUNativePrepareInfo;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdImage;
import com.yandex.mobile.ads.nativeads.NativeAdType;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import java.util.Map;

public class YandexTUNativeAd extends CustomNativeAd {

    /**
     * reqType is compared against this value: only an exact match selects express mode, and any
     * other string, including NATIVE_CUSTOM_TYPE, takes the custom path.
     */
    public static final String NATIVE_EXPRESS_TYPE = "1";
    public static final String NATIVE_CUSTOM_TYPE = "0";
    private static final String LOG_TAG = YandexTUNativeAd.class.getSimpleName();
    /**
     * May be null; every method that calls into it checks for null first, and the constructor
     * returns right after storing its fields in that case.
     */
    private final NativeAd nativeAd;
    /**
     * Stays null when the ad is null, and getAdIconView then returns null.
     */
    private NativeAdType adType;
    private NativeAdView adView;
    private MediaView mediaView;
    private NativeBannerView bannerView;


    /**
     * Created only on the custom path; getAdIconView exposes it only for APP_INSTALL ads.
     */
    private ImageView iconView;
    /**
     * Cleared by destroy, after which prepare and the express branch of getAdMediaView return
     * early.
     */
    private Context context;
    private final boolean nativeExpress;
    /**
     * A positive width becomes the express banner's layout width; zero or less falls back to the
     * shorter screen side.
     */
    private int width;
    private int height;

    /**
     * Optional placement for the feedback icon, supplied through setDevParams; when null, prepare
     * uses its 15dp bottom-right default.
     */
    private FrameLayout.LayoutParams feedbackLayoutParams;

    public YandexTUNativeAd(Context context, NativeAd nativeAd, String reqType, int width, int height) {
        this.context = context;
        this.nativeAd = nativeAd;
        // equals is called on reqType, so the request type must not be null.
        this.nativeExpress = reqType.equals(NATIVE_EXPRESS_TYPE);
        this.width = width;
        this.height = height;

        if (nativeAd == null) {
            return;
        }

        // Clicks and impressions from the SDK go to the base class notifiers; leaving and
        // returning to the app are ignored.
        nativeAd.setNativeAdEventListener(new NativeAdEventListener() {

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                notifyAdImpression();
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }
        });

        NativeAdAssets assets = nativeAd.getAdAssets();
        mAdSourceType = assets.getMedia() != null ? "1" : "2";
        /**
         * Set ad type.
         */
        adType = nativeAd.getAdType();
        // The switch runs on adType directly, so getAdType must return a value; any type other
        // than the two listed maps to interaction type 0.
        switch (adType) {
            case APP_INSTALL:
                setNativeInteractionType(1);
                break;
            case CONTENT:
                setNativeInteractionType(2);
                break;
            default:
                setNativeInteractionType(0);
                break;
        }

        // Express ads stop here: the banner template shows their assets, so no text or image data
        // is copied into the base class.
        if (nativeExpress) {
            return;
        }
        setTitle(assets.getTitle());
        setDescriptionText(assets.getBody());
        setDomain(assets.getDomain());
        setWarning(assets.getWarning());

        iconView = new ImageView(this.context);

        NativeAdImage image = assets.getImage();
        if (image != null) {
            // Only the main image's dimensions are recorded here.
            setMainImageHeight(image.getHeight());
            setMainImageWidth(image.getWidth());
        }

        setCallToActionText(assets.getCallToAction());
        // A missing rating is reported as 5, so a null rating becomes 5.0 while a rating of 4.2
        // passes through unchanged.
        setStarRating(assets.getRating() == null ? 5 : assets.getRating().doubleValue());
        setAdFrom(assets.getSponsored());

        String price = assets.getPrice();
        // The price must parse as a plain number: "1.99" becomes 1.99, while text such as a
        // currency sign causes a NumberFormatException that is ignored, leaving the app price
        // unset.
        if (!TextUtils.isEmpty(price)) {
            try {
                setAppPrice(Double.parseDouble(price));
            } catch (NumberFormatException ignored) {
            }
        }
    }


    private void bindAdAssets() {
        if (nativeAd == null) {
            return;
        }

        nativeAd.setNativeAdEventListener(new NativeAdEventListener() {

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                notifyAdImpression();
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }
        });

        NativeAdAssets assets = nativeAd.getAdAssets();
        mAdSourceType = assets.getMedia() != null ? "1" : "2";
        /**
         * Set ad type.
         */
        adType = nativeAd.getAdType();
        switch (adType) {
            case APP_INSTALL:
                setNativeInteractionType(1);
                break;
            case CONTENT:
                setNativeInteractionType(2);
                break;
            default:
                setNativeInteractionType(0);
                break;
        }

        if (nativeExpress) {
            return;
        }
        setTitle(assets.getTitle());
        setDescriptionText(assets.getBody());
        setDomain(assets.getDomain());
        setWarning(assets.getWarning());

        iconView = new ImageView(context);

        NativeAdImage image = assets.getImage();
        if (image != null) {
            setMainImageHeight(image.getHeight());
            setMainImageWidth(image.getWidth());
        }

        setCallToActionText(assets.getCallToAction());
        setStarRating(assets.getRating() == null ? 5 : assets.getRating().doubleValue());
        setAdFrom(assets.getSponsored());

        String price = assets.getPrice();
        if (!TextUtils.isEmpty(price)) {
            try {
                setAppPrice(Double.parseDouble(price));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Each call builds a new NativeAdView and overwrites the field, so prepare binds into the
     * container returned by the most recent call.
     */
    @Override
    public ViewGroup getCustomAdContainer() {
        if (nativeExpress) {
            return null;
        }

        adView = new NativeAdView(context);
        return adView;
    }

    @Override
    public View getAdMediaView(Object... object) {
        if (nativeExpress) {
            if (nativeAd == null || context == null) {
                return null;
            }

            // The banner is created, bound to the ad and sized only once, from the application
            // context; later calls return the same view.
            if (bannerView == null) {
                bannerView = new NativeBannerView(context.getApplicationContext());
                bannerView.setAd(nativeAd);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (this.width > 0) {
                    layoutParams.width = this.width;
                } else {
                    // Without a positive width, the shorter screen dimension is used, e.g. a
                    // 1080x2340 display gives a width of 1080 in either orientation.
                    layoutParams.width = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
                }
                bannerView.setLayoutParams(layoutParams);
            }

            bannerView.setVisibility(View.VISIBLE);
            return bannerView;
        } else {
            // Created once and reused; prepare binds it only if this method ran before prepare.
            if (mediaView == null) {
                mediaView = new MediaView(context.getApplicationContext());
            }
            return mediaView;
        }
    }

    @Override
    public void prepare(View view, TUNativePrepareInfo tuNativePrepareInfo) {
        // Express ads need no binding, because the banner view got the ad when it was created.
        if (nativeExpress) {
            return;
        }

        if (nativeAd == null || context == null || tuNativePrepareInfo == null) {
            return;
        }


        // The builder wraps the container from getCustomAdContainer, so that method must have run
        // before this one.
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder(adView);
        // title; icon; description; call to action; advertising; media; domain; warning;

        View titleView, iconView, bodyView, callToActionView, sponsoredView, domainView, warningView;
        titleView = tuNativePrepareInfo.getTitleView();
        iconView = tuNativePrepareInfo.getIconView();
        bodyView = tuNativePrepareInfo.getDescView();
        callToActionView = tuNativePrepareInfo.getCtaView();
        sponsoredView = tuNativePrepareInfo.getAdFromView();
        domainView = tuNativePrepareInfo.getDomainView();
        warningView = tuNativePrepareInfo.getWarningView();

        // Each view is bound only when the caller supplied a widget of the expected type; a null
        // or differently typed view is left out instead of failing the bind.
        if (titleView instanceof TextView) {
            builder.setTitleView((TextView) titleView);
        }

        if (iconView instanceof ImageView) {
            builder.setIconView((ImageView) iconView);
        }

        if (bodyView instanceof TextView) {
            builder.setBodyView((TextView) bodyView);
        }

        if (callToActionView instanceof TextView) {
            builder.setCallToActionView((TextView) callToActionView);
        }

        if (sponsoredView instanceof TextView) {
            builder.setSponsoredView((TextView) sponsoredView);
        }

        // The media target is this class's own MediaView, not a view taken from the prepare info.
        if (mediaView != null) {
            builder.setMediaView(mediaView);
        }

        if (domainView instanceof TextView) {
            builder.setDomainView((TextView) domainView);
        }

        if (warningView instanceof TextView) {
            builder.setWarningView((TextView) warningView);
        }

        //feedbackView
        try {
            // A layout given through setDevParams wins; otherwise the icon is a 15dp square in the
            // bottom-right corner with a 2dp right and bottom margin.
            FrameLayout.LayoutParams layoutParams = this.feedbackLayoutParams;
            if (layoutParams == null) {
                int size = TUSDKUtils.dip2px(context, 15);
                int marginRight = TUSDKUtils.dip2px(context, 2); // marginRight
                int marginBottom = marginRight;

                layoutParams = new FrameLayout.LayoutParams(size, size);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.rightMargin = marginRight;
                layoutParams.bottomMargin = marginBottom;
            }
            ImageView feedbackView = new ImageView(context);
            // The feedback view is added to the container before the binder is built, because the
            // binder refers to it.
            adView.addView(feedbackView, layoutParams);
            builder.setFeedbackView(feedbackView);

            // Binding and the visibility change are inside the try, so an exception from either is
            // logged and the container keeps its previous visibility.
            nativeAd.bindNativeAd(builder.build());
            adView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Yandex NativeAd bindNativeAd with exception: " + e.getMessage());
        }
    }

    @Override
    public View getAdIconView() {
        // Returns null for content and other ad types, and also in express mode, where iconView is
        // never created.
        return adType == NativeAdType.APP_INSTALL ? iconView : null;
    }

    @Override
    public void destroy() {
        // After the base class teardown, the SDK listener is removed so no more click or
        // impression callbacks reach this object, and each view is emptied before its field is
        // cleared.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(null);
        }
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
        if (bannerView != null) {
            bannerView.removeAllViews();
            bannerView = null;
        }
        iconView = null;
        context = null;
    }

    @Override
    public void setDevParams(Map<String, Object> map) {
        super.setDevParams(map);
        // map is read without a null check, so callers must pass one; only a
        // FrameLayout.LayoutParams value under this key is kept, and any other value is ignored.
        Object feedbackFrameLayoutParams = map.get("feedback_frame_layout_params");
        if (feedbackFrameLayoutParams instanceof FrameLayout.LayoutParams) {
            feedbackLayoutParams = (FrameLayout.LayoutParams) feedbackFrameLayoutParams;
        }
    }

    @Override
    public boolean isNativeExpress() {
        return nativeExpress;
    }

}
