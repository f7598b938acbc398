// Stand-in for the mediation core's native view-binding info (ad service; not the real SDK).
package com.torvolia.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The app's views for each asset of a native ad, handed to CustomNativeAd.prepare. */
public class TUNativePrepareInfo {
    private View titleView;
    private View descView;
    private View ctaView;
    private View mainImageView;
    private View iconView;
    private View adFromView;
    private View domainView;
    private View warningView;
    private List<View> clickViewList = new ArrayList<>();

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescView() {
        return descView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public View getMainImageView() {
        return mainImageView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getAdFromView() {
        return adFromView;
    }

    public View getDomainView() {
        return domainView;
    }

    public View getWarningView() {
        return warningView;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
