// Stand-in for Yandex Mobile Ads' native image asset (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

public class NativeAdImage {
    private final int width;
    private final int height;

    NativeAdImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
