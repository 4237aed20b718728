/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.model.BitmapDescriptor.
 * Here it only remembers the drawable resource id that a marker icon was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
