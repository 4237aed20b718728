/*
 * Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult.
 * It is the argument type of OnConnectionFailedListener; the stand-in GoogleApiClient always
 * connects, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
