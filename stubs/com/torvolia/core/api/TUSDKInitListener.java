// Stand-in for the mediation core's SDK-init listener (ad service; not the real SDK).
package com.torvolia.core.api;

public interface TUSDKInitListener {
    void onSuccess();

    void onFail(String error);
}
