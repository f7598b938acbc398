/*
 * Splash listener that adds a callback reporting a deeplink outcome as a boolean.
 */
package com.cybenia.common.feature;

public interface QxSplashExListener extends QxSplashAdListener{
    void onDeeplinkCallback(boolean yes);
}
