// Stand-in for Google Play services' ApiException (GMS; not served): a failed call and its Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }
}
