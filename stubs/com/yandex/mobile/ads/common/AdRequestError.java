// Stand-in for Yandex Mobile Ads' load error (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public static final int CODE_INVALID_REQUEST = 1;
    public static final int CODE_NOT_INITIALIZED = 2;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The error for a request with no unit id or an SDK not yet initialized, else null. */
    public static AdRequestError check(String adUnitId) {
        if (!MobileAds.isInitialized()) {
            return new AdRequestError(CODE_NOT_INITIALIZED, "MobileAds.initialize has not completed");
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new AdRequestError(CODE_INVALID_REQUEST, "ad unit id is empty");
        }
        return null;
    }
}
