/*
 * Picks the first real screen at launch from the stored preferences: no access token means
 * WelcomeScreen, a ride accepted as "YES" means RequestAcceptedActivity, and anything else means
 * NewHomeActivity. It then finishes itself so Back never returns to it.
 */
package com.mivinix.activity.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.RequestAcceptedActivity;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.SharedPreferenceUtils;

/**
 * The launcher: opens WelcomeScreen when no driver is logged in, the accepted ride while one is
 * under way, else the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferenceUtils sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        Class<?> next;
        // A missing login wins over a stored ride, so a logged-out driver never reaches the ride
        // screen.
        if (sharedPreferences.getValue("ACCESS_TOKEN").equals("")) {
            next = WelcomeScreen.class;
        } else if (sharedPreferences.getValue("RIDE_ACCEPTED").equals("YES")) {
            next = RequestAcceptedActivity.class;
        } else {
            next = NewHomeActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
        HelperMethods.animateRightToLeft(this);
    }
}
