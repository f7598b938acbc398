// Stand-in for the Xiaomi Columbus advertised-app info (ad service; not the real SDK).
package com.zeus.gmc.sdk.mobileads.columbus.common;

public class GetappsAppInfo {
    private final String appName;
    private final String publisher;
    private final String versionName;
    private final String packageName;

    public GetappsAppInfo(String appName, String publisher, String versionName, String packageName) {
        this.appName = appName;
        this.publisher = publisher;
        this.versionName = versionName;
        this.packageName = packageName;
    }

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
