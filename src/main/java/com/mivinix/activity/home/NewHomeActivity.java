/*
 * Runs the logged-in home screen, where the driver goes online or offline, opens the side menu or
 * opens today's deliveries. The stored "DRIVER_STATUS" preference drives both the toggle and the
 * labels. Going online is a two-step path: onClick asks for the location permissions, and only
 * onPermissionsGranted, called back with REQUEST_LOCATION, stores "ON_LINE" and starts
 * DriverLocationService. Going offline only rewrites the preference and the labels.
 */
package com.mivinix.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.others.RuntimePermissionsActivity;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDay;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.service.location.DriverLocationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logged-in home screen: the driver goes online (with the location permission, starting
 * DriverLocationService) or offline, opens the menu, and opens today's total.
 */
public class NewHomeActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Request code that tags the location permission request, so onPermissionsGranted can tell it
     * from other grants.
     */
    private static final int REQUEST_LOCATION = 30;
    private SharedPreferenceUtils sharedPreferences;
    private Button goOnlineButton;
    private TextView driverStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        // Same preference file the splash, ride and logout code read, so the status stored here
        // survives restarts.
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        goOnlineButton = (Button) findViewById(R.id.goOnlineButton);
        driverStatusText = (TextView) findViewById(R.id.driverStatusText);
        goOnlineButton.setOnClickListener(this);
        findViewById(R.id.openMenu).setOnClickListener(this);
        findViewById(R.id.todayTotal).setOnClickListener(this);
        // Labels come from the stored status, so a driver left online is shown online when the
        // screen is recreated.
        showStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.openMenu:
                startActivity(new Intent(this, MenuActivity.class));
                HelperMethods.animateRightToLeft(this);
                break;
            case R.id.goOnlineButton:
                // A stored "ON_LINE" makes this tap go offline; any other value asks for the
                // permissions first.
                if (sharedPreferences.getValue("DRIVER_STATUS").equals("ON_LINE")) {
                    sharedPreferences.addValue("DRIVER_STATUS", "OFF_LINE");
                    showStatus();
                } else {
                    requestAppPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.runtime_permissions_txt, REQUEST_LOCATION);
                }
                break;
            case R.id.todayTotal:
                Intent intent = new Intent(this, DeliveryOnParticularDay.class);
                intent.putExtra("COMING_FROM", "HOME_SCREEN");
                // Today's date is sent as text in the shared date format; Locale.US keeps its
                // month names and digits independent of the device language.
                intent.putExtra("DATE_START", new SimpleDateFormat(DateFormatter.DESIRED_DATE_FORMAT_9, Locale.US).format(new Date()));
                startActivity(intent);
                HelperMethods.animateRightToLeft(this);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The base class also reports its own check on each return to this screen.
        if (requestCode != REQUEST_LOCATION) {
            // Grants for any other request code leave the status unchanged.
            return;
        }
        sharedPreferences.addValue("DRIVER_STATUS", "ON_LINE");
        startService(new Intent(this, DriverLocationService.class));
        showStatus();
    }

    private void showStatus() {
        // Only the exact text "ON_LINE" counts as online; every other stored value shows the
        // offline labels.
        boolean online = sharedPreferences.getValue("DRIVER_STATUS").equals("ON_LINE");
        driverStatusText.setText(online ? R.string.driver_online : R.string.driver_offline);
        goOnlineButton.setText(online ? R.string.go_offline : R.string.go_online);
    }
}
