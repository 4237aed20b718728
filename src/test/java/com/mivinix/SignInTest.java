/*
 * Runs the sign-in flow under Robolectric against the local backend from TestSupport. Each test
 * builds WelcomeScreen or LoginActiveActivity, types into views and clicks. It then follows each
 * started intent with TestSupport.next. The helpers chain: enterPhone submits a number,
 * signInScreen follows the seed number to SignInScreen, and typePassword submits a password.
 * Checks read views, the "BEEPTAB_DRIVER_PREF" preferences and the codes the backend recorded.
 * setUp must run before any screen is built, so the server address and SMS permissions are in
 * place.
 */
package com.mivinix;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.login.SignInScreen;
import com.mivinix.activity.others.LoginActiveActivity;
import com.mivinix.activity.others.LoginNotificationActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone check routes a registered mobile to sign-in and a new one to the OTP; sign-in stores the profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The seed driver of stubs/backend/seed.json, without the country code the screen adds. */
    static final String SEED_NUMBER = "500000001";
    /**
     * Must match the seed driver's password on the backend, or the right-password test ends on an
     * error instead of home.
     */
    static final String SEED_PASSWORD = "driver123";

    @Before
    public void setUp() throws Exception {
        // Starts the backend once for the whole JVM and sets "mivinix.server" to its address
        // unless the property is already set, so the app's requests reach it.
        TestSupport.backend();
        // Grants the SMS permissions beforehand, so any permission check the phone and code
        // screens make passes without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** From the welcome screen, enters a mobile number and continues. */
    static EnterPhoneNumber enterPhone(String number) throws Exception {
        // setup() runs create, start and resume, so the views exist and the click is handled.
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.signInOrSignUp).performClick();
        // Waits up to 15 seconds, idling the main looper, for the intent this screen starts; fails
        // if the intent names another class.
        EnterPhoneNumber phone = TestSupport.next(welcome, EnterPhoneNumber.class);
        ((EditText) phone.findViewById(R.id.numberEnteredEditText)).setText(number);
        // Returns the phone screen itself rather than the next one, because the next screen
        // depends on the number; callers pass it to TestSupport.next with the class they expect.
        phone.findViewById(R.id.continueButton).performClick();
        return phone;
    }

    static SignInScreen signInScreen() throws Exception {
        // SEED_NUMBER is registered, so the check starts SignInScreen; an unknown number would
        // start EnterOneTimePassword and next would fail.
        return TestSupport.next(enterPhone(SEED_NUMBER), SignInScreen.class);
    }

    static void typePassword(SignInScreen signIn, String password) {
        ((EditText) signIn.findViewById(R.id.enterPasswordEditText)).setText(password);
        // The click only begins the sign-in, so callers then wait with next or idleUntil.
        signIn.findViewById(R.id.signInButton).performClick();
    }

    @Test
    public void newMobileGoesToTheOneTimePassword() throws Exception {
        // A number not among the backend's drivers, so the check routes it to the
        // one-time-password screen.
        EnterOneTimePassword otp = TestSupport.next(enterPhone("511112222"), EnterOneTimePassword.class);
        // The code field starts empty; the code is not filled in for the user.
        assertEquals("", ((EditText) otp.findViewById(R.id.otpEditText)).getText().toString());
        // The screen prefixes 966 to the typed digits, and the backend keys sent codes by "m:"
        // plus the full number, so 511112222 becomes m:966511112222.
        assertNotNull(TestSupport.sentCode("m:966511112222"));
    }

    @Test
    public void rightPasswordStoresTheProfileAndOpensHome() throws Exception {
        SignInScreen signIn = signInScreen();
        typePassword(signIn, SEED_PASSWORD);
        // Fails unless NewHomeActivity is the screen SignInScreen starts.
        TestSupport.next(signIn, NewHomeActivity.class);
        assertFalse(TestSupport.preferences().getString("ACCESS_TOKEN", "").isEmpty());
        // Dropping "+" accepts the number whether or not it is stored with a leading plus:
        // 500000001 is expected as 966500000001.
        assertEquals("966500000001", TestSupport.preferences().getString("MOBILE_NUM", "").replace("+", ""));
        assertFalse(TestSupport.preferences().getString("FIRST_NAME", "").isEmpty());
    }

    @Test
    public void wrongOrEmptyPasswordShowsItsError() throws Exception {
        SignInScreen signIn = signInScreen();
        TextView error = (TextView) signIn.findViewById(R.id.errorTextView);
        // A single space is rejected at once; the message is read straight after the click with no
        // idling.
        typePassword(signIn, " ");
        assertEquals(signIn.getString(R.string.err_msg_for_password), error.getText().toString());
        typePassword(signIn, "not-the-password");
        // The wrong-password message comes from the server's answer on an OkHttp thread, so the
        // main looper is idled until the text matches.
        TestSupport.idleUntil(() -> error.getText().toString().equals("Incorrect password"));
        // getNextStartedActivity consumes the pending intent; null means no screen was started.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /**
     * LoginActiveActivity: its sign-in takes only the password its own sign-up stored; "forgot"
     * gives back a usable phone step; each back key steps back one panel.
     */
    @Test
    public void loginActiveScreenChecksThePasswordAndStepsBackOncePerKey() throws Exception {
        // commit() writes synchronously, so the activity sees "stored1" when it is created.
        TestSupport.preferences().edit().putString("Password", "stored1").commit();
        LoginActiveActivity login = Robolectric.buildActivity(LoginActiveActivity.class).setup().get();
        toPasswordPanel(login);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
        login.findViewById(R.id.btn_login_password_signin).performClick();
        // The visible hint layout is the only sign of rejection; no screen is started.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_password_hint).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.tv_login_password_forgot_password).performClick();
        // "Forgot" returns to the phone panel with its field editable again, so the flow can be
        // repeated to reach the password panel.
        assertTrue(login.findViewById(R.id.et_login_phone_no).isEnabled());
        toPasswordPanel(login);

        // "Don't have" leads to the email panel, and continuing from it shows the documents panel.
        login.findViewById(R.id.tv_login_password_dont_have).performClick();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("new.driver@example.com");
        login.findViewById(R.id.btn_login_email_continue).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_docs).getVisibility());
        // Each back press hides the current panel and shows the one before it: documents, then
        // email, then password.
        pressBack(login);
        assertEquals(View.GONE, login.findViewById(R.id.layout_login_docs).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_email).getVisibility());
        pressBack(login);
        assertEquals(View.GONE, login.findViewById(R.id.layout_login_email).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_password).getVisibility());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("stored1");
        login.findViewById(R.id.btn_login_password_signin).performClick();
        // With the stored password, sign-in starts LoginNotificationActivity.
        assertEquals(LoginNotificationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Through the phone and code panels of LoginActiveActivity (each waits on its progress bar) to its password panel. */
    private static void toPasswordPanel(LoginActiveActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_phone_no)).setText("500000009");
        // The phone and code steps switch panels only after their progress bars, so each step
        // waits with idleUntil rather than asserting at once.
        login.findViewById(R.id.btn_login_phone_no_continue).performClick();
        TestSupport.idleUntil(() -> login.findViewById(R.id.layout_login_otp).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.et_login_otp)).setText("1234");
        login.findViewById(R.id.btn_login_otp_continue).performClick();
        TestSupport.idleUntil(() -> login.findViewById(R.id.layout_login_password).getVisibility() == View.VISIBLE);
    }

    /** The hardware back key, down then up, as the window hands it to the screen. */
    private static void pressBack(LoginActiveActivity login) {
        // Sends both down and up, so the screen sees a whole key press whichever event it handles.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted work, so the panel change is applied before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
