/*
 * Stand-in for the Google Maps library interface com.google.android.gms.maps.OnMapReadyCallback.
 * SupportMapFragment.getMapAsync calls it with the fragment's GoogleMap.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
