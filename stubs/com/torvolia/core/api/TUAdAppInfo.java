// Stand-in for the mediation core's advertised-app info (ad service; not the real SDK).
package com.torvolia.core.api;

public abstract class TUAdAppInfo {
    public abstract long getAppSize();

    public abstract String getAppVersion();

    public abstract String getAppPermissonUrl();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppName();

    public abstract String getPublisher();

    public abstract String getAppPackageName();

    public abstract String getDownloadCount();
}
