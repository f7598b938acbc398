// Stand-in for Yandex Mobile Ads' native ad types (ad service; not the real SDK).
package com.yandex.mobile.ads.nativeads;

public enum NativeAdType {
    APP_INSTALL, CONTENT
}
