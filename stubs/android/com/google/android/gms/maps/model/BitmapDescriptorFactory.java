/*
 * Stand-in for the Google Maps library class com.google.android.gms.maps.model.BitmapDescriptorFactory.
 * Here it makes a BitmapDescriptor that refers to an app resource; nothing is decoded.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
