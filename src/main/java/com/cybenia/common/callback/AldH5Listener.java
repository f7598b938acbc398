/*
 * Single-method callback that is notified when a payment succeeds.
 */
package com.cybenia.common.callback;

public interface AldH5Listener {
    void onPaySuccess();
}
