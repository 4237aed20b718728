package com.mivinix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.service.location.DriverLocationService;

public class ClearPreference {

    /** Logs the driver out on this device: the stored profile and session go, and WelcomeScreen is the only screen left. */
    public static void clearDataLogout(Activity activity) {
        activity.getSharedPreferences("BEEPTAB_DRIVER_PREF", Context.MODE_PRIVATE).edit().clear().apply();
        activity.stopService(new Intent(activity, DriverLocationService.class));
        Intent intent = new Intent(activity, WelcomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        HelperMethods.animateLeftToRight(activity);
    }
}
