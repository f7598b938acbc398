// Stand-in for Huawei Ads Kit's advertised-app info (ad service; not the real SDK).
package com.huawei.hms.ads;

import android.content.Context;

public class AppInfo {
    private String appName;
    private String developerName;
    private String versionName;
    private String pkgName;

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void showPrivacyPolicy(Context context) {
    }

    public void showPermissionPage(Context context) {
    }
}
