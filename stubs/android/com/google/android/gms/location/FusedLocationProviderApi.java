/*
 * Stand-in for the Google Play services fused location provider
 * (com.google.android.gms.location.FusedLocationProviderApi).
 * Here it hands on to the platform LocationManager's GPS provider, with callbacks on the main
 * looper, so whatever that provider reports (on a device, or fed by a test) reaches the
 * LocationListener. Security exceptions of the platform (no location permission) pass through.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    /** The platform listeners registered for each client, by the listener they hand on to. */
    private final Map<GoogleApiClient, Map<LocationListener, android.location.LocationListener>> registrations =
            new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The last fix the platform GPS provider knows of, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Asking again with the same listener replaces its earlier request. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        checkConnected(client);
        LocationManager locationManager = locationManager(client);
        Map<LocationListener, android.location.LocationListener> ofClient = registrations.get(client);
        if (ofClient == null) {
            ofClient = new HashMap<>();
            registrations.put(client, ofClient);
        }
        android.location.LocationListener platformListener = ofClient.get(listener);
        if (platformListener == null) {
            platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.minTimeMillis(),
                request.minDistanceMeters(), platformListener, Looper.getMainLooper());
        ofClient.put(listener, platformListener);
    }

    /** Ends every update registered through the client; called when it disconnects. */
    void removeAll(GoogleApiClient client) {
        Map<LocationListener, android.location.LocationListener> ofClient = registrations.remove(client);
        if (ofClient == null) {
            return;
        }
        LocationManager locationManager = locationManager(client);
        for (android.location.LocationListener platformListener : ofClient.values()) {
            locationManager.removeUpdates(platformListener);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
