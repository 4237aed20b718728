/*
 * Stand-in for the Google Play services class com.google.android.gms.location.LocationRequest.
 * Here it holds the rate and the least move between fixes that FusedLocationProviderApi passes
 * on to the platform LocationManager.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = -1;
    private float smallestDisplacement;
    private int priority = PRIORITY_HIGH_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Fixes are not delivered more often than this; without it, the interval is the limit. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long minTimeMillis() {
        return fastestInterval >= 0 ? Math.min(fastestInterval, interval) : interval;
    }

    float minDistanceMeters() {
        return smallestDisplacement;
    }
}
