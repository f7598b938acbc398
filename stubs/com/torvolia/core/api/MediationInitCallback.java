// Stand-in for the mediation core's network-init callback (ad service; not the real SDK).
package com.torvolia.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
