// Stand-in for Huawei Ads Kit's advertiser info (ad service; not the real SDK).
package com.huawei.hms.ads;

public class AdvertiserInfo {
    private final String value;

    public AdvertiserInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
