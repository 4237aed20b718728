/*
 * The first screen a logged-out driver sees: one button opens the phone-number sign-in or sign-up,
 * and the other opens the phone-number password reset. Both slide in the same way, and this screen
 * stays on the back stack behind them.
 */
package com.mivinix.activity.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivinix.R;
import com.mivinix.activity.registration.EnterPhoneNumber;
import com.mivinix.activity.registration.ForgotPasswordPhoneNumber;
import com.mivinix.helper.HelperMethods;

/** The logged-out root: sign in or sign up by mobile number, or reset the password by mobile. */
public class WelcomeScreen extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        findViewById(R.id.signInOrSignUp).setOnClickListener(this);
        findViewById(R.id.forgotPasswordByMobile).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signInOrSignUp:
                startActivity(new Intent(this, EnterPhoneNumber.class));
                break;
            case R.id.forgotPasswordByMobile:
                startActivity(new Intent(this, ForgotPasswordPhoneNumber.class));
                break;
        }
        // Runs after either case, so both screens slide in from the right; a click on any other
        // view would also animate without opening anything.
        HelperMethods.animateRightToLeft(this);
    }
}
