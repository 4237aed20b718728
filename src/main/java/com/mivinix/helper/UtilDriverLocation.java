package com.mivinix.helper;

import android.content.Context;

public class UtilDriverLocation {

    /** Keeps whether DriverLocationService is asking for location updates. */
    public static void setRequestingLocationUpdates(Context context, boolean requesting) {
        new SharedPreferenceUtils(context, "BEEPTAB_DRIVER_PREF").addValue("REQUESTING_LOCATION_UPDATES", String.valueOf(requesting));
    }
}
