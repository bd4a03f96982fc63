/*
 * Stand-in for Google Play services' ConnectionResult, written from utility/Gcm.java: only the
 * SUCCESS code.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS is here; the real class has many codes.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
