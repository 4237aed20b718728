/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.CameraUpdate.
 * Here it holds the point the camera is to be centred on.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
