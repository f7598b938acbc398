// Stand-in for Huawei Ads Kit's request parameters (ad service; not the real SDK).
package com.huawei.hms.ads;

public class AdParam {
    public static final int ERROR_CODE_NOT_INITIALIZED = 1;
    public static final int ERROR_CODE_INVALID_REQUEST = 2;

    private AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }

    /** The load error for an SDK not yet initialized or an empty ad id, else 0. */
    public static int check(String adId) {
        if (!HwAds.isInitialized()) {
            return ERROR_CODE_NOT_INITIALIZED;
        }
        return adId == null || adId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : 0;
    }
}
