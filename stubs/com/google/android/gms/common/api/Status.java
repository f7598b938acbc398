// Stand-in for Google Play services' call Status (GMS; not served).
package com.google.android.gms.common.api;

/**
 * Holds a call's status code and message; unlike Play services' Status, it has no isSuccess.
 */
public final class Status {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", statusMessage=" + mStatusMessage + "}";
    }
}
