/*
 * Callback for an ad failure, given a type and message, and for an ad closing.
 */
package com.cybenia.common.feature;

public interface QxAdListener {
    void onAdFailed(String type, String msg);
    void onAdClosed(boolean result);
}
