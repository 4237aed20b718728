/*
 * Stand-in for the Google Play services class com.google.android.gms.common.api.Api.
 * Here it names a service a GoogleApiClient is built with (such as LocationServices.API) and lets
 * that service drop what it registered through a client when the client disconnects.
 */
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    /** Called by GoogleApiClient.disconnect for each API the client was built with. */
    protected void onDisconnect(GoogleApiClient client) {
    }

    @Override
    public String toString() {
        return name;
    }
}
