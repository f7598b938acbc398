// Stand-in for Huawei Ads Kit's bid of a loaded ad (ad service; not the real SDK).
package com.huawei.hms.ads;

public class BiddingInfo {
    private final Float price;
    private final String cur;

    public BiddingInfo(Float price, String cur) {
        this.price = price;
        this.cur = cur;
    }

    /** eCPM in getCur(). */
    public Float getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }
}
