// Stand-in for Yandex Mobile Ads' init listener (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
