/*
 * Abstract banner handle whose subclasses load and destroy a banner ad.
 */
package com.cybenia.common.feature;

public abstract class QxBannerView {
    //载入广告
    public abstract void load();
    //销毁Banner
    public abstract void destroy();
}
