/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, written from utility/Gcm.java: the
 * stand-in services are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is unused, while the real call checks the device's installed services.
        return ConnectionResult.SUCCESS;
    }
}
