// Stand-in for the AppsFlyer SDK (attribution service; its launches would reach AppsFlyer's servers): request result.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
