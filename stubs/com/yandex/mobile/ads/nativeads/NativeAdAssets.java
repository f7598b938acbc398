// Stand-in for Yandex Mobile Ads' native assets (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

/** A text-and-image ad for one unit: the image is also its media. */
public class NativeAdAssets {
    private final String adUnitId;
    private final NativeAdImage image = new NativeAdImage(1200, 628);

    NativeAdAssets(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public NativeAdImage getMedia() {
        return image;
    }

    public NativeAdImage getImage() {
        return image;
    }

    public String getTitle() {
        return "Yandex native ad";
    }

    public String getBody() {
        return "Native ad for unit " + adUnitId;
    }

    public String getDomain() {
        return "localhost";
    }

    public String getWarning() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Float getRating() {
        return null;
    }

    public String getSponsored() {
        return "Yandex";
    }

    public String getPrice() {
        return null;
    }
}
