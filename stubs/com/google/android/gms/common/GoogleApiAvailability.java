// Stand-in for Google Play services' availability check (GMS; not served): the services are present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The Play services stand-ins (billing, sign-in, review) are always there. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Fixed here. The real check reports the device's installed Play services.
        return ConnectionResult.SUCCESS;
    }
}
