package com.mivinix;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.login.SignInScreen;
import com.mivinix.activity.registration.EnterOneTimePassword;
import com.mivinix.activity.registration.EnterPhoneNumber;
import com.mivinix.activity.startup.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J2 and J3: the phone check routes a registered mobile to sign-in and a new one to the OTP; sign-in stores the profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The seed driver of stubs/backend/seed.json, without the country code the screen adds. */
    static final String SEED_NUMBER = "500000001";
    static final String SEED_PASSWORD = "driver123";

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** From the welcome screen, enters a mobile number and continues. */
    static EnterPhoneNumber enterPhone(String number) throws Exception {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.signInOrSignUp).performClick();
        EnterPhoneNumber phone = TestSupport.next(welcome, EnterPhoneNumber.class);
        ((EditText) phone.findViewById(R.id.numberEnteredEditText)).setText(number);
        phone.findViewById(R.id.continueButton).performClick();
        return phone;
    }

    static SignInScreen signInScreen() throws Exception {
        return TestSupport.next(enterPhone(SEED_NUMBER), SignInScreen.class);
    }

    static void typePassword(SignInScreen signIn, String password) {
        ((EditText) signIn.findViewById(R.id.enterPasswordEditText)).setText(password);
        signIn.findViewById(R.id.signInButton).performClick();
    }

    @Test
    public void newMobileGoesToTheOneTimePassword() throws Exception {
        EnterOneTimePassword otp = TestSupport.next(enterPhone("511112222"), EnterOneTimePassword.class);
        assertFalse(((EditText) otp.findViewById(R.id.otpEditText)).getText().toString().isEmpty());
    }

    @Test
    public void rightPasswordStoresTheProfileAndOpensHome() throws Exception {
        SignInScreen signIn = signInScreen();
        typePassword(signIn, SEED_PASSWORD);
        TestSupport.next(signIn, NewHomeActivity.class);
        assertFalse(TestSupport.preferences().getString("ACCESS_TOKEN", "").isEmpty());
        assertEquals("966500000001", TestSupport.preferences().getString("MOBILE_NUM", "").replace("+", ""));
        assertFalse(TestSupport.preferences().getString("FIRST_NAME", "").isEmpty());
    }

    @Test
    public void wrongOrEmptyPasswordShowsItsError() throws Exception {
        SignInScreen signIn = signInScreen();
        TextView error = (TextView) signIn.findViewById(R.id.errorTextView);
        typePassword(signIn, " ");
        assertEquals(signIn.getString(R.string.err_msg_for_password), error.getText().toString());
        typePassword(signIn, "not-the-password");
        TestSupport.idleUntil(() -> error.getText().toString().equals("Incorrect password"));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }
}
