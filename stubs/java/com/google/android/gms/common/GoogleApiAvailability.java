// Stand-in for Google Play services' GoogleApiAvailability: reports the status a test sets
// (available, ConnectionResult.SUCCESS, unless a test sets e.g. 1 = service missing).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static volatile int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
