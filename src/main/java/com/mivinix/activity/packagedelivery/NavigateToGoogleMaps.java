/*
 * Starts turn-by-turn navigation in the Maps app to the coordinates passed as "lat" and "long",
 * then waits behind it. On the first resume it registers a receiver for driver location
 * broadcasts. Each "UPDATE_DRIVER_MARKER" broadcast reads the driver position from preferences
 * and, once the driver is near the destination, restarts the app at the splash screen in a cleared
 * task. A result from the Maps activity simply finishes this screen.
 */
package com.mivinix.activity.packagedelivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivinix.R;
import com.mivinix.activity.startup.SplashActivity;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;

public class NavigateToGoogleMaps extends AppCompatActivity {

    private final static int REQ_GOOGLE_MAPS = 111;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * The destination is parsed from the extras, and each driver position is measured against it.
     */
    Float destLat, destLng;
    private BroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate_to_google_maps);
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        moveToGoogleMaps();
    }

    private void moveToGoogleMaps() {

        String latitude = getIntent().getStringExtra("lat");
        String longitude = getIntent().getStringExtra("long");

        // Both extras must be numeric strings. A missing extra makes Float.parseFloat throw
        // NullPointerException, a non-numeric one throws NumberFormatException, and nothing here
        // catches either.
        destLat = Float.parseFloat(latitude);
        destLng = Float.parseFloat(longitude);

        // The raw extras go into the URI: lat "12.5" and long "77.6" give
        // "google.navigation:q=12.5,77.6". setClassName pins the Maps activity, so
        // startActivityForResult throws ActivityNotFoundException when that app is absent.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivityForResult(mapIntent, REQ_GOOGLE_MAPS);

        HelperMethods.animateRightToLeft(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the first resume only, and unregistered in onDestroy. Delivery continues
        // while Maps is in front, because registerReceiver is not tied to the activity's visibility.
        if (broadcastReceiver == null) {
            updateLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void updateLocation() {
        PrintLog.v("NAVIGATE TO GOOGLE MAPS", " UpdateLocation from broadcast  ");
        IntentFilter intentFilter = new IntentFilter("SOME_ACTION_IN_DRIVER");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PrintLog.v("NAVIGATE TO GOOGLE MAPS", "  On Receive Broadcast from Receiver   ");
                // Each broadcast on this action must carry BROADCAST_ACTION, because equals is
                // called on it directly. Any other value is ignored.
                if (intent.getStringExtra("BROADCAST_ACTION").equals("UPDATE_DRIVER_MARKER")) {
                    Float driverLatitudeUpdated = Float.parseFloat(sharedPreferences.getValue("DRIVER_LATITUDE"));
                    Float driverLongitudeUpdated = Float.parseFloat(sharedPreferences.getValue("DRIVER_LONGITUDE"));

                    // Check for the destination within 200 meters
                    Float distanceBetweenTheDriverAndDestination = HelperMethods.distanceBetweenTwoLocationsInMetres(driverLatitudeUpdated, driverLongitudeUpdated, destLat, destLng);
                    // A driver 150 m away triggers the restart, while one 250 m away does nothing
                    // until a later broadcast brings them closer.
                    if (distanceBetweenTheDriverAndDestination <= 200) {
                        openTheApplicationAgain();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void openTheApplicationAgain() {
        Intent returnIntent = new Intent(this, SplashActivity.class);
        // Clears the task and starts the app again at the splash screen. finish() also ends this
        // activity, and its onDestroy unregisters the receiver.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(returnIntent);
        finish();
    }

    private void moveBack() {
        Intent returnIntent = new Intent();
        setResult(778, returnIntent);
        finish();
        HelperMethods.animateLeftToRight(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the Maps request ends this screen, whatever the result code.
        if (requestCode == REQ_GOOGLE_MAPS) {
            finish();
            HelperMethods.animateLeftToRight(this);
        }
    }
}
