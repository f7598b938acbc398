// Stand-in for Yandex Mobile Ads' banner size (ad service; not the real SDK).
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** Sizes in dp. */
public class BannerAdSize {
    private static final int STICKY_HEIGHT = 50;
    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }

    public static BannerAdSize stickySize(Context context, int width) {
        // Always 50 dp here; the SDK adapts the height.
        return new BannerAdSize(width, STICKY_HEIGHT);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
