// Stand-in for the Xiaomi Columbus advertised-app info (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.common;

public class GetappsAppInfo {
    private String appName;
    private String publisher;
    private String versionName;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }
}
