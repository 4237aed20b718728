/*
 * Drives the password-reset screens under Robolectric against the TestSupport backend, once by
 * email and once by mobile, and checks the result by signing in. Each test makes a driver, moves
 * from screen to screen by clicking views and taking the activity that TestSupport.next returns,
 * and types the code that TestSupport.sentCode reports as sent. Both tests end in setNewPassword,
 * which types NEW_PASSWORD and waits for the welcome screen. The email test also uses
 * signInScreen, first to reach the forgot-password link and later to show that the old password is
 * refused.
 */
package com.mivinix;

import static com.mivinix.TestSupport.type;
import static com.mivinix.TestSupport.text;
import android.Manifest;
import android.os.Looper;

import com.mivinix.activity.login.SignInScreen;
import com.mivinix.activity.registration.CreatePassword;
import com.mivinix.activity.registration.EnterPhoneNumber;
import com.mivinix.activity.registration.ForgotPasswordEnterEmail;
import com.mivinix.activity.registration.ForgotPasswordEnterOtpByEmail;
import com.mivinix.activity.registration.ForgotPasswordEnterOtpByNumber;
import com.mivinix.activity.registration.ForgotPasswordPhoneNumber;
import com.mivinix.activity.startup.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A driver resets the password by email or by mobile and signs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Must differ from TestSupport.PASSWORD; otherwise the email test's check that the old
     * password now fails would break.
     */
    private static final String NEW_PASSWORD = "changed9";

    @Before
    public void setUp() throws Exception {
        // Runs before each test and before any screen is built, since every helper below talks to
        // this backend.
        TestSupport.backend();
        // Granted on the shadow application so that the screens' permission checks for SMS pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @Test
    public void resetByEmailWithTheResentCodeChangesThePassword() throws Exception {
        String number = TestSupport.newDriver();
        SignInScreen signIn = signInScreen(number);
        signIn.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordEnterEmail email = TestSupport.next(signIn, ForgotPasswordEnterEmail.class);
        type(email, R.id.enterEmailEditText, number + "@example.com");
        email.findViewById(R.id.continueButton).performClick();
        ForgotPasswordEnterOtpByEmail otp = TestSupport.next(email, ForgotPasswordEnterOtpByEmail.class);

        // The key is "e:" followed by the address typed above; reading it before the resend keeps
        // the first code for comparison.
        String first = TestSupport.sentCode("e:" + number + "@example.com");
        otp.findViewById(R.id.resendOTP).performClick();
        // Waits until the reset message is on screen before reading the code again, so the second
        // read sees the resent code and not the first.
        TestSupport.idleUntil(() -> TestSupport.screenText(otp).contains(otp.getString(R.string.message_reset_pass)));
        String resent = TestSupport.sentCode("e:" + number + "@example.com");
        assertNotEquals(first, resent);
        // The server, not the screen, refuses the code that the resent one replaced.
        type(otp, R.id.otpForResetPassEditText, first);
        otp.findViewById(R.id.continueToReset).performClick();
        // Advances the paused main looper by two seconds so that work the OTP screen posts within
        // that time runs before the next screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CreatePassword refused = TestSupport.next(otp, CreatePassword.class);
        type(refused, R.id.editTextPassword, NEW_PASSWORD);
        refused.findViewById(R.id.continueButton).performClick();
        // The refusal appears only after the server call returns, so the test polls for it, and
        // then checks that no further screen was started.
        TestSupport.idleUntil(() -> TestSupport.screenText(refused).contains("Invalid verification code"));
        assertNull(shadowOf(refused).getNextStartedActivity());
        // Returns to the same otp activity, so the resent code is typed into the field used
        // before.
        refused.onBackPressed();
        type(otp, R.id.otpForResetPassEditText, resent);
        otp.findViewById(R.id.continueToReset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        setNewPassword(TestSupport.next(otp, CreatePassword.class));
        SignInScreen again = signInScreen(number);
        // The old password must now get the server's "Incorrect password" error before the new one
        // is tried through TestSupport.signIn.
        type(again, R.id.enterPasswordEditText, TestSupport.PASSWORD);
        again.findViewById(R.id.signInButton).performClick();
        TestSupport.idleUntil(() -> text(again, R.id.errorTextView).equals("Incorrect password"));
        TestSupport.signIn(number, NEW_PASSWORD);
    }

    @Test
    public void resetByMobileChangesThePassword() throws Exception {
        String number = TestSupport.newDriver();
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.forgotPasswordByMobile).performClick();
        ForgotPasswordPhoneNumber phone = TestSupport.next(welcome, ForgotPasswordPhoneNumber.class);
        type(phone, R.id.numberEnteredEditText, number);
        phone.findViewById(R.id.continueButton).performClick();
        ForgotPasswordEnterOtpByNumber otp = TestSupport.next(phone, ForgotPasswordEnterOtpByNumber.class);

        // The mobile branch's code is keyed by "m:966" followed by the typed number, unlike the
        // email branch's "e:" key.
        type(otp, R.id.otpForResetPassEditText, TestSupport.sentCode("m:966" + number));
        otp.findViewById(R.id.continueToReset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        setNewPassword(TestSupport.next(otp, CreatePassword.class));
        TestSupport.signIn(number, NEW_PASSWORD);
    }

    /** Types the new password on the reset screen and waits for the way back to the welcome screen. */
    private static void setNewPassword(CreatePassword create) throws Exception {
        type(create, R.id.editTextPassword, NEW_PASSWORD);
        create.findViewById(R.id.continueButton).performClick();
        // Returns only when the reset screen has started the welcome screen, which shows that the
        // new password was accepted.
        TestSupport.next(create, WelcomeScreen.class);
    }

    /**
     * Opens sign-in the way a driver does: welcome screen, sign in or sign up, then an already
     * registered number, which leads to SignInScreen and not to an OTP screen.
     */
    private static SignInScreen signInScreen(String number) throws Exception {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.signInOrSignUp).performClick();
        EnterPhoneNumber phone = TestSupport.next(welcome, EnterPhoneNumber.class);
        type(phone, R.id.numberEnteredEditText, number);
        phone.findViewById(R.id.continueButton).performClick();
        return TestSupport.next(phone, SignInScreen.class);
    }

}
