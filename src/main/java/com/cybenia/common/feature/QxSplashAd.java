/*
 * Abstract splash ad whose subclasses load it, show it and report readiness.
 */
package com.cybenia.common.feature;

public abstract class QxSplashAd{


    //载入闪屏
    public abstract void load() ;

    //展示闪屏
    public abstract void show();

    //返回闪屏是否准备好
    public abstract boolean isReady();

}
