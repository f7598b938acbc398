// Stand-in for Yandex Mobile Ads' impression data (ad service; not the real SDK).
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
