/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.model.Marker.
 * Here it is the marker a GoogleMap keeps after addMarker, placed where its options said.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    /** Made by GoogleMap.addMarker; the options must hold a position. */
    public Marker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in the marker options");
        }
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
