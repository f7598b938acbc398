// Stand-in for IronSource's error (ad service; not the real SDK).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_REQUEST = 2;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
