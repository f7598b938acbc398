// Stand-in for the Columbus ad SDK's privacy data of an ad (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

public class PrivacyInfo {
    public String token;
    public String advertiserInfo;
    public String adChoiceClickUrl;
    public String disclaimer;
}
