/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.model.CameraPosition.
 * Here it only says where the camera of the stand-in GoogleMap is centred.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
