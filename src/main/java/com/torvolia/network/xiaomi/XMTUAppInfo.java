/*
 * Holds the four strings read once in the constructor. Every getter returns one of those fields or
 * a fixed value.
 */
package com.torvolia.network.xiaomi;

import com.torvolia.core.api.TUAdAppInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.GetappsAppInfo;

/**
 * Adapts the Columbus GetappsAppInfo to TUAdAppInfo; fields stay empty strings when appInfo is
 * null. Size, permission URL, privacy URL and download count are not supplied.
 */
public class XMTUAppInfo extends TUAdAppInfo {
    String appName = "";
    String publisher = "";
    String versionName = "";
    String packageName = "";

    /**
     * A null appInfo leaves all four fields at "". A non-null one sets each field to whatever its
     * getter returns, with no null check.
     */
    public XMTUAppInfo(GetappsAppInfo appInfo) {
        if (appInfo != null) {
            appName = appInfo.getAppName();
            publisher = appInfo.getPublisher();
            versionName = appInfo.getVersionName();
            packageName = appInfo.getPackageName();
        }
    }

    @Override
    public long getAppSize() {
        // Always 0, because no size is read from appInfo.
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
        return publisher;
    }

    @Override
    public String getAppPackageName() {
        return packageName;
    }

    @Override
    public String getDownloadCount() {
        return "";
    }
}
