package com.cybenia.common.model;

/**
 * The notice shown after init (an image notice, or a text notice with an optional link).
 * url_type "1" opens the link in the browser, anything else in the SDK's web page.
 */
public class InitNotice {
    private String image;
    private String landImage;
    private String url;
    private String title;
    private String content;
    /**
     * Compared as text: "1" opens the browser; null or any other value opens the SDK web page.
     */
    private String urlType;

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrlType() {
        return urlType;
    }
}
