/*
 * Stand-in for the Google Play services class com.google.android.gms.location.LocationServices.
 * API is what a GoogleApiClient is built with; FusedLocationApi is the stand-in fused provider,
 * which hands on to the platform LocationManager. Disconnecting a client ends its updates.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final Api API = new Api("LocationServices.API") {
        @Override
        protected void onDisconnect(GoogleApiClient client) {
            FusedLocationApi.removeAll(client);
        }
    };

    private LocationServices() {
    }
}
