// Stand-in for Yandex Mobile Ads' ad types (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

public enum AdType {
    NATIVE, BANNER, INTERSTITIAL, REWARDED, APP_OPEN_AD, UNKNOWN
}
