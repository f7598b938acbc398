// Stand-in for Huawei Ads Kit's advertiser info (ad service; not the real SDK).
package com.huawei.hms.ads;

public class AdvertiserInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
