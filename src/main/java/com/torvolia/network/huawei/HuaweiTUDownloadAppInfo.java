/*
 * Exposes a Huawei AppInfo through the framework's TUAdAppInfo getters. The constructor copies the
 * four fields once, and a null AppInfo leaves them as empty strings. Size, permission URL, privacy
 * URL and download count always return fixed empty values.
 */
package com.torvolia.network.huawei;

import com.huawei.hms.ads.AppInfo;
import com.torvolia.core.api.TUAdAppInfo;

public class HuaweiTUDownloadAppInfo extends TUAdAppInfo {
    String appName = "";
    String developerName = "";
    String versionName = "";
    String pkgName = "";

    public HuaweiTUDownloadAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            appName = appInfo.getAppName();
            developerName = appInfo.getDeveloperName();
            versionName = appInfo.getVersionName();
            pkgName = appInfo.getPkgName();
        }

    }

    @Override
    public long getAppSize() {
        // Size is not taken from AppInfo, so 0 is returned.
        return 0L;
    }

    @Override
    public String getAppVersion() {
        return versionName;
    }

    @Override
    public String getAppPermissonUrl() {
        return "";
    }

    @Override
    public String getAppPrivacyUrl() {
        return "";
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPublisher() {
        // The developer name is reported as the publisher.
        return developerName;
    }

    @Override
    public String getAppPackageName() {
        return pkgName;
    }

    @Override
    public String getDownloadCount() {
        return "";
    }
}
