/*
 * Shows an ad-choices privacy icon and, when tapped, hands the ad's privacy details to
 * XTranspantActivity to open a privacy dialog. initView must be called first: it stores the
 * PrivacyInfo and listener, picks the icon drawable, and sets visibility from isShowIcon. Clicks
 * read the stored info, and dialog show and dismiss events come back through a shared callback to
 * the listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xout.XTranspantActivity;
import com.zeus.gmc.sdk.mobileads.columbus.R;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.PrivacyInfo;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.dynamicstyle.view.PrivacyView;

public class PrivacyIconView extends ImageView implements PrivacyView {
    private static final String TAG = "PrivacyIconView";
    /**
     * Set by initView; it stays null until then, and dialog events are then dropped.
     */
    private PrivacyIconListener listener;
    /**
     * Set by initView and read on click; while it is null, tapping does nothing.
     */
    private PrivacyInfo privacyInfo;

    public PrivacyIconView(Context context) {
        this(context, null);
    }

    /**
     * The RU region flag gates the advertiser-info and token checks, but a click URL alone is
     * enough. For example, outside RU, a token "abc" with an empty URL returns false. A null info
     * also returns false.
     */
    public boolean isShowIcon(PrivacyInfo info) {
        if (info == null) {
            return false;
        }
        boolean isRegionRU = AndroidUtils.isRegionRU(getContext());
        if (hasAdvertiserInfo(info.advertiserInfo, isRegionRU) /* 1.isRegionRU, has AdvertiserInfo*/
                || hasToken(info.token, isRegionRU) /* 2.isRegionRU, has Token*/
                || hasUrl(info.adChoiceClickUrl)) /* 3.isShowCustomUrl*/ {
            return true;
        }
        return false;
    }

    public PrivacyIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupView() {
        setImageResource(R.drawable.columbus_token_icon);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyDialog();
            }
        });
    }

    /**
     * The other constructors chain here, so setupView runs once for every instance.
     */
    public PrivacyIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * The copy-token label comes from a format string filled with the token. The dialog callback
     * is registered after the start call.
     */
    private void openPrivacyDialog() {
        if (privacyInfo != null) {
            String copyTokenText = String.format(getContext().getString(R.string.columbus_ad_choices_copy_token), privacyInfo.token);
            String advertiserText = getContext().getString(R.string.columbus_ad_choices_advertiser_info);
            String policyText = getContext().getString(R.string.columbus_ad_choices_privacy_policy);
            String closeText = getContext().getString(R.string.columbus_ad_choices_close);
            XTranspantActivity.startPrivacy(getContext(), privacyInfo.token, privacyInfo.advertiserInfo,
                    privacyInfo.adChoiceClickUrl,copyTokenText,advertiserText,policyText,privacyInfo.disclaimer,closeText);
            XTranspantActivity.setPrivacyDialogCallBack(dialogCallBack);
        }
    }

    /**
     * Forwards dialog events to the current listener, or ignores them when none is set.
     */
    private final XTranspantActivity.PrivacyDialogCallBack dialogCallBack = new XTranspantActivity.PrivacyDialogCallBack() {
        @Override
        public void onPrivacyDialogDismiss() {
            if (listener != null) {
                listener.onDialogDismiss();
            }
        }

        @Override
        public void onPrivacyDialogShow() {
            if (listener != null) {
                listener.onDialogShow();
            }
        }
    };

    public boolean initView(PrivacyInfo info, boolean isJustBadityIcon, boolean isComposite, PrivacyIconListener listener) {
        this.listener = listener;
        this.privacyInfo = info;
        // This replaces the default drawable set in setupView with the variant that has no
        // background.
        if (isJustBadityIcon) {
            setImageResource(R.drawable.columbus_token_icon_no_bg);
        }
        /*
         * Whether to display icon
         * 1.isRegionRU, has AdvertiserInfo
         * 2.isRegionRU, has Token
         * 3.isShowCustomUrl
         * */
        boolean isShowIcon = isShowIcon(info);
        if (isShowIcon) {
            setVisibility(VISIBLE);
            return true;
        }
        // In composite layouts INVISIBLE keeps the icon's space, while GONE removes it. The return
        // value tells the caller whether the icon is shown.
        if (isComposite) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(GONE);
        }
        return false;
    }

    public interface PrivacyIconListener {

        void onDialogDismiss();

        void onDialogShow();
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so both count as missing.
     */
    private boolean hasUrl(String customUrl) {
        return !TextUtils.isEmpty(customUrl);
    }

    private boolean hasAdvertiserInfo(String advertiserInfo, boolean isRegionRU) {
        return isRegionRU && !TextUtils.isEmpty(advertiserInfo);
    }

    private boolean hasToken(String token, boolean isRegionRU) {
        return isRegionRU && !TextUtils.isEmpty(token);
    }

    @Override
    public ImageView getPrivacyIcon() {
        return this;
    }

    @Override
    public TextView getPrivacyTokenTextView() {
        // This view has no token text view, so the interface gets null.
        return null;
    }
}
