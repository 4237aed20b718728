/*
 * Drives the app's menu, profile, profile editing, OTP and logout screens under Robolectric
 * against the test backend, chaining one screen into the next. Each click starts an activity, and
 * TestSupport.next or open waits for that start and builds the started screen from its intent.
 * Screens opened for a result hand it back through returnResult, so the parent's onActivityResult
 * runs as it would on a device. Some tests swap backend routes and put them back in finally
 * blocks, since the routes are changed on the object TestSupport.backend() returns. Shared
 * preferences and the backend's driver records are read to check what the screens stored and sent.
 */
package com.mivinix;

import static com.mivinix.TestSupport.driver;
import static com.mivinix.TestSupport.type;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinix.activity.aboutapplication.FAQActivity;
import com.mivinix.activity.aboutapplication.InviteActivity;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.details.DeliveriesHistory;
import com.mivinix.activity.user.MyEarningsNew;
import com.mivinix.activity.user.NotificationActivity;
import com.mivinix.activity.user.YourRatings;
import com.mivinix.activity.user.profile.ProfileActivity;
import com.mivinix.activity.user.profile.ProfileOneTimePassword;
import com.mivinix.activity.user.profile.ProfileVerifyPasswordForEdit;
import com.mivinix.activity.user.profile.edit.EmailEditActivity;
import com.mivinix.activity.user.profile.edit.FirstNameEditActivity;
import com.mivinix.activity.user.profile.edit.LastNameEditActivity;
import com.mivinix.activity.user.profile.edit.PasswordEditActivity;
import com.mivinix.activity.user.profile.edit.PhoneEditActivity;
import com.mivinix.activity.user.profile.edit.ProfileEditActivity;
import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.helper.LineProgressBar;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.Accounts;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, the profile and an expired session, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndProfileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    /** The menu shows the signed-in driver; Home goes back, each other row and the header open their screen. */
    @Test
    public void menuShowsTheDriverAndEachRowOpensItsScreen() throws Exception {
        // The seeded driver from SignInTest signs in and lands on home, and the menu is opened
        // from there. This way it is checked against the preferences that sign-in wrote.
        MenuActivity menu = openMenu(TestSupport.signIn(SignInTest.SEED_NUMBER, SignInTest.SEED_PASSWORD));
        SharedPreferences stored = TestSupport.preferences();
        // The expected header is built from the stored preferences (first name, a space, last
        // name), so the check holds whatever names the seed driver has.
        assertEquals(stored.getString("FIRST_NAME", "") + " " + stored.getString("LAST_NAME", ""), text(menu, R.id.nameOfDriver));
        assertEquals(stored.getString("MOBILE_NUM", ""), text(menu, R.id.phoneNumberOfDriver));
        // Row 0 is Home: tapping it finishes the menu and starts nothing.
        tapRow(menu, 0);
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Rows 1 to 6 in order: screens[i] is the screen that row i + 1 opens, so row 1 opens
        // DeliveriesHistory and row 6 opens FAQActivity.
        Class<?>[] screens = {DeliveriesHistory.class, MyEarningsNew.class, YourRatings.class,
                NotificationActivity.class, InviteActivity.class, FAQActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A fresh menu is built for each row, because each tap finishes the previous one.
            menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            tapRow(menu, i + 1);
            assertTrue(menu.isFinishing());
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The header above the rows is a separate click target, and it opens the profile.
        menu.findViewById(R.id.mainLayoutProfile).performClick();
        TestSupport.next(menu, ProfileActivity.class);
    }

    /** Each field editor, the OTP and the save reach the stand-in; the new values show, in the menu too, and come back at the next sign-in. */
    @Test
    public void editedProfileIsSavedShownAndKeptForTheNextSignIn() throws Exception {
        // A driver made for this test, so the edits below change no seeded account.
        String number = TestSupport.newDriver();
        // Camera and storage are granted before the image slots are used, so any permission check
        // they make passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MenuActivity menu = openMenu(TestSupport.signIn(number, TestSupport.PASSWORD));
        menu.findViewById(R.id.mainLayoutProfile).performClick();
        ActivityController<ProfileActivity> profileScreen = open(menu, ProfileActivity.class);
        ProfileActivity profile = profileScreen.get();
        // The profile shows the mobile with the 966 prefix. The last name here and the email below
        // check the values newDriver is expected to create.
        assertEquals("966" + number, text(profile, R.id.mobileNumberOfDriver));
        assertEquals("Driver" + number, text(profile, R.id.lastNameOfDriver));

        profile.findViewById(R.id.editProfile).performClick();
        // Editing goes through the password check first, and only the correct password opens the
        // edit screen.
        ProfileVerifyPasswordForEdit verify = TestSupport.next(profile, ProfileVerifyPasswordForEdit.class);
        type(verify, R.id.enterPasswordEditText, TestSupport.PASSWORD);
        verify.findViewById(R.id.continueButton).performClick();
        ProfileEditActivity edit = TestSupport.next(verify, ProfileEditActivity.class);
        assertEquals(number + "@example.com", text(edit, R.id.et_email));

        // Builds nine digits starting with 5. nextInt gives 0 to 89999998, so the sum is 10000000
        // to 99999998; for example, 2345678 gives 512345678.
        String newNumber = "5" + (10000000 + new java.util.Random().nextInt(89999999));
        edit.findViewById(R.id.et_first_name).performClick();
        FirstNameEditActivity first = TestSupport.next(edit, FirstNameEditActivity.class);
        type(first, R.id.editTextFirstName, "Layla");
        first.findViewById(R.id.doneButton).performClick();
        // Each field editor finishes with a result, and returnResult hands it to the edit screen,
        // which holds the value until save.
        returnResult(first, edit);

        edit.findViewById(R.id.et_last_name).performClick();
        LastNameEditActivity last = TestSupport.next(edit, LastNameEditActivity.class);
        type(last, R.id.editTextLastName, "Nasser");
        last.findViewById(R.id.doneButton).performClick();
        returnResult(last, edit);

        String newEmail = "layla" + newNumber + "@example.com";
        edit.findViewById(R.id.et_email).performClick();
        EmailEditActivity email = TestSupport.next(edit, EmailEditActivity.class);
        type(email, R.id.enterEmailEditText, newEmail);
        email.findViewById(R.id.continueButton).performClick();
        returnResult(email, edit);

        // The ID card and photo slots each take a solid-colour picture of a known size; both are
        // checked later on the backend by size and colour.
        pickImage(edit, R.id.iv_login_docs_id_card, "id.png", 320, 200, Color.RED);
        pickImage(edit, R.id.tv_upload_photo, "me.png", 120, 90, Color.GREEN);

        // A new password of two letters between spaces is too short: the editor stays open.
        edit.findViewById(R.id.et_password).performClick();
        PasswordEditActivity password = TestSupport.next(edit, PasswordEditActivity.class);
        type(password, R.id.enterPasswordEditText, "  ab  ");
        password.findViewById(R.id.continueButton).performClick();
        assertEquals(View.VISIBLE, password.findViewById(R.id.errorPasswordLayout).getVisibility());
        assertFalse(password.isFinishing());
        // Back leaves without a result, so the password stays TestSupport.PASSWORD and the sign-in
        // at the end still works with it.
        password.onBackPressed();

        // The mobile last: its change, saved at once, keeps the edits pending before it.
        edit.findViewById(R.id.et_phone_no).performClick();
        PhoneEditActivity phone = TestSupport.next(edit, PhoneEditActivity.class);
        type(phone, R.id.numberEnteredEditText, newNumber);
        phone.findViewById(R.id.continueButton).performClick();
        // The new mobile must be confirmed by a code sent to that mobile.
        ProfileOneTimePassword phoneOtp = TestSupport.next(phone, ProfileOneTimePassword.class);
        submitOtp(phoneOtp);
        // Results go back in the order the screens were stacked: first the OTP screen to the phone
        // editor, then the phone editor to the edit screen.
        returnResult(phoneOtp, phone);
        returnResult(phone, edit);
        assertEquals("966" + newNumber, text(edit, R.id.et_phone_no));
        // The backend already lists the driver under the new number, before save is pressed.
        assertEquals("966" + newNumber, driver(newNumber).mobile);

        edit.findViewById(R.id.btn_save).performClick();
        // Save asks for its own OTP; submitOtp reads the mobile it was sent to from this screen's
        // intent.
        ProfileOneTimePassword saveOtp = TestSupport.next(edit, ProfileOneTimePassword.class);
        submitOtp(saveOtp);
        returnResult(saveOtp, edit);
        // Waits for the success message, which can only show once the save call has answered.
        TestSupport.idleUntil(() -> TestSupport.screenText(edit).contains(edit.getString(R.string.profile_updated_success)));

        Accounts.Driver saved = driver(newNumber);
        assertEquals("Layla", saved.firstName);
        assertEquals("Nasser", saved.lastName);
        assertEquals(newEmail, saved.email);
        assertEquals("966" + newNumber, saved.mobile);
        assertEquals(saved.idCardImage, TestSupport.preferences().getString("ID_CARD_IMAGE", ""));
        // The stored images keep the picked pictures' aspect ratio: 320x200 and 800x500 are both
        // 1.6, and 120x90 and 667x500 are both about 4:3 (500 x 4 / 3 = 666.7, rounded to 667).
        // The expected colours are the picked ones without the alpha byte.
        TestSupport.assertStoredImage(saved.idCardImage, 800, 500, 0xFF0000);
        TestSupport.assertStoredImage(saved.profileImage, 667, 500, 0x00FF00);

        // Pausing and resuming the original profile screen makes it show the new values: first
        // name, last name, mobile and email on consecutive lines.
        profileScreen.pause().resume();
        String shown = TestSupport.screenText(profile);
        assertTrue(shown, shown.contains("Layla\nNasser\n966" + newNumber + "\n" + newEmail + "\n"));

        // Signing in again under the new number refills the preferences from the backend's answer,
        // so the checks below show the edits were kept by the backend.
        TestSupport.signIn(newNumber, TestSupport.PASSWORD);
        assertEquals("Layla", TestSupport.preferences().getString("FIRST_NAME", ""));
        assertEquals("Nasser", TestSupport.preferences().getString("LAST_NAME", ""));
        assertEquals(newEmail, TestSupport.preferences().getString("EMAIL_PROFILE", ""));
        assertEquals(saved.idCardImage, TestSupport.preferences().getString("ID_CARD_IMAGE", ""));
        assertEquals(saved.profileImage, TestSupport.preferences().getString("PROFILE_IMAGE", ""));

        // A menu built afresh reads the refreshed preferences.
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("Layla Nasser", text(again, R.id.nameOfDriver));
        ImageView photo = (ImageView) again.findViewById(R.id.imageOfDriver);
        // The photo is loaded through Glide without blocking, so the test waits until a Glide
        // drawable is set on the image view.
        TestSupport.idleUntil(() -> photo.getDrawable() instanceof GlideDrawable);
    }

    /** The profile opens with no progress line; an empty or wrong password on the check before editing shows its error and opens nothing. */
    @Test
    public void wrongPasswordOnVerifyShowsTheErrorAndStays() throws Exception {
        TestSupport.signIn(SignInTest.SEED_NUMBER, SignInTest.SEED_PASSWORD);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Opening the profile must leave no progress line up.
        assertFalse(progressShowing());
        profile.findViewById(R.id.editProfile).performClick();
        ProfileVerifyPasswordForEdit verify = TestSupport.next(profile, ProfileVerifyPasswordForEdit.class);
        View error = verify.findViewById(R.id.errorPasswordLayout);
        // A lone space counts as empty, so the local error shows at once with no backend call to
        // wait for.
        type(verify, R.id.enterPasswordEditText, " ");
        verify.findViewById(R.id.continueButton).performClick();
        assertEquals(verify.getString(R.string.err_msg_for_password), text(verify, R.id.errorTextView));
        type(verify, R.id.enterPasswordEditText, "not-the-password");
        verify.findViewById(R.id.continueButton).performClick();
        // A wrong password is checked by the backend, and its answer replaces the error text, so
        // the test waits for that text.
        TestSupport.idleUntil(() -> text(verify, R.id.errorTextView).equals("Incorrect password"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(verify).getNextStartedActivity());
        // The field stays enabled after the refused check, so the driver can try again.
        assertTrue(verify.findViewById(R.id.enterPasswordEditText).isEnabled());
    }

    /** Logout asks first (declining keeps the session), then ends the session on the stand-in and clears the driver. */
    @Test
    public void logoutAsksThenEndsTheSessionAndClearsTheDriver() throws Exception {
        String number = TestSupport.newDriver();
        TestSupport.signIn(number, TestSupport.PASSWORD);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        profile.findViewById(R.id.logoutDriver).performClick();
        // The latest dialog is the logout confirmation, identified by its message.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.log_out), text(ask, R.id.dialog_message));
        ask.findViewById(R.id.button_cancel).performClick();
        // Idling lets any work the cancel click queued run before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(profile).getNextStartedActivity());
        // The backend still holds an access token for the driver, so declining ended nothing
        // there.
        assertNotNull(driver(number).accessToken);

        profile.findViewById(R.id.logoutDriver).performClick();
        // Confirming ends the session on the backend, which clears the token, and the app is
        // expected to clear its data and open the welcome screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertLoggedOut(profile);
        assertNull(driver(number).accessToken);
    }

    /** A call with a token the stand-in no longer accepts offers to sign in again (back keeps the offer), which logs the driver out. */
    @Test
    public void expiredSessionLogsTheDriverOut() throws Exception {
        String number = TestSupport.newDriver();
        MenuActivity menu = openMenu(TestSupport.signIn(number, TestSupport.PASSWORD));
        // The same driver signs in on another device: the stand-in drops this device's token.
        okhttp3.RequestBody form = new okhttp3.FormBody.Builder().add("mobile", "966" + number)
                .add("password", TestSupport.PASSWORD).add("device_id", "other-device").build();
        // The login goes straight to the backend over HTTP from outside the app, so the app still
        // holds the token the backend has now dropped.
        new OkHttpClient().newCall(new Request.Builder().url(TestSupport.backend().baseUrl() + "driverLogin")
                .post(form).build()).execute().close();

        menu.findViewById(R.id.mainLayoutProfile).performClick();
        ProfileActivity profile = TestSupport.next(menu, ProfileActivity.class);
        profile.findViewById(R.id.editProfile).performClick();
        ProfileVerifyPasswordForEdit verify = TestSupport.next(profile, ProfileVerifyPasswordForEdit.class);
        type(verify, R.id.enterPasswordEditText, TestSupport.PASSWORD);
        verify.findViewById(R.id.continueButton).performClick();
        // Waits for a dialog with a snackbar action: the session sheet, which appears only after
        // the backend refuses the token.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.snackbar_action) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(verify.getString(R.string.session_expired), text(sheet, R.id.snackbar_text));
        assertFalse(verify.isFinishing());
        // Back does not close the sheet: the driver leaves only through signing in again.
        sheet.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isShowing());

        // The sheet's action logs the driver out from the password check screen.
        sheet.findViewById(R.id.snackbar_action).performClick();
        assertLoggedOut(verify);
    }

    /**
     * The profile OTP screen for a new mobile: no answer fills in the code; the server refuses a
     * wrong one and keeps the old mobile; the resent code goes to the same mobile and changes it.
     */
    @Test
    public void otpScreenRejectsAWrongCodeAndResendsToTheSameMobile() throws Exception {
        String number = TestSupport.newDriver();
        TestSupport.signIn(number, TestSupport.PASSWORD);
        String newNumber = "5" + (10000000 + new java.util.Random().nextInt(89999999));
        String mobile = "966" + newNumber;
        Backend backend = TestSupport.backend();
        // Kept both to delegate to and to restore afterwards.
        Backend.Handler generate = backend.routes.get("regGenerateOTP");
        // A CopyOnWriteArrayList, so the handler's adds and the test's reads of sentTo need no
        // locking.
        List<String> sentTo = new CopyOnWriteArrayList<>();
        // The wrapper records the mobile of each OTP request, then answers as the original handler
        // would.
        backend.routes.put("regGenerateOTP", r -> {
            sentTo.add(r.field("mobile"));
            return generate.handle(r);
        });
        try {
            // Built directly with the two extras the profile flow passes: the new mobile and what
            // the check is for.
            ProfileOneTimePassword otp = Robolectric.buildActivity(ProfileOneTimePassword.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProfileOneTimePassword.class)
                            .putExtra("MOBILE_NO_SIGN_UP", mobile).putExtra("COMING_FOR", "VERIFY_PHONE_UPDATE_PROFILE")).setup().get();
            // Waits until the backend has recorded a code for that mobile and the code field is
            // enabled. Codes are keyed as m: followed by the mobile.
            TestSupport.idleUntil(() -> TestSupport.sentCode("m:" + mobile) != null && otp.findViewById(R.id.otpEditText).isEnabled());
            // The field is still empty, because nothing fills in the code for the driver.
            assertEquals("", text(otp, R.id.otpEditText));
            String first = TestSupport.sentCode("m:" + mobile);

            // Types a code sure to differ from the sent one: 2222 if the sent code is 1111, else
            // 1111.
            type(otp, R.id.otpEditText, first.equals("1111") ? "2222" : "1111");
            otp.findViewById(R.id.submitOtpButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TestSupport.idleUntil(() -> TestSupport.screenText(otp).contains("Invalid verification code"));
            assertFalse(otp.isFinishing());
            // The refused code leaves the old mobile on the driver's record.
            assertEquals("966" + number, driver(number).mobile);

            // Resend is offered once its 20 second count-down has run.
            long end = System.currentTimeMillis() + 30000;
            // Polls with real 100 ms sleeps, idling the main looper on each pass, until the resend
            // text appears. The 30 second limit leaves room above the 20 second count-down and
            // fails with a message instead of hanging.
            while (!text(otp, R.id.resendOTP).equals(otp.getString(R.string.login_otp_resend))) {
                assertTrue("no resend offered", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            otp.findViewById(R.id.resendOTP).performClick();
            // Exactly two requests are expected: one when the screen opened and one for the
            // resend.
            TestSupport.idleUntil(() -> sentTo.size() == 2);
            assertNotEquals(first, TestSupport.sentCode("m:" + mobile));
            assertEquals(Arrays.asList(mobile, mobile), sentTo);

            // The code from the resend is accepted.
            submitOtp(otp);
            TestSupport.idleUntil(otp::isFinishing);
            // The screen finishes with result code 101, and the backend now finds the driver under
            // the new number.
            assertEquals(101, shadowOf(otp).getResultCode());
            assertEquals(mobile, driver(newNumber).mobile);
        } finally {
            // Restores the original route even when an assertion fails, so the wrapper does not
            // outlive this test.
            backend.routes.put("regGenerateOTP", generate);
        }
    }

    /** An HTTP error answering the mobile change or the save shows the server's message and lifts the progress line. */
    @Test
    public void serverErrorOnUpdateShowsItsMessageAndFreesTheScreen() throws Exception {
        TestSupport.signIn(TestSupport.newDriver(), TestSupport.PASSWORD);
        Backend backend = TestSupport.backend();
        Backend.Handler update = backend.routes.get("driverUpdateProfile");
        // Every profile update call now fails with status 503 and this message.
        backend.routes.put("driverUpdateProfile", r -> {
            throw new Backend.Fail("Profile service unavailable", 503);
        });
        try {
            // The edit screen is built directly, without the password check before it.
            ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class).putExtra("LENGTH_PASS", "7")).setup().get();
            edit.findViewById(R.id.et_phone_no).performClick();
            PhoneEditActivity phone = TestSupport.next(edit, PhoneEditActivity.class);
            type(phone, R.id.numberEnteredEditText, "5" + (10000000 + new java.util.Random().nextInt(89999999)));
            phone.findViewById(R.id.continueButton).performClick();
            ProfileOneTimePassword phoneOtp = TestSupport.next(phone, ProfileOneTimePassword.class);
            // Confirming the new mobile sends the update at once; it fails, and its message shows
            // on the OTP screen.
            submitOtp(phoneOtp);
            TestSupport.idleUntil(() -> TestSupport.screenText(phoneOtp).contains("Profile service unavailable"));
            // The progress line must be down again after the failure.
            assertFalse(progressShowing());

            edit.findViewById(R.id.et_first_name).performClick();
            FirstNameEditActivity first = TestSupport.next(edit, FirstNameEditActivity.class);
            type(first, R.id.editTextFirstName, "Layla");
            first.findViewById(R.id.doneButton).performClick();
            returnResult(first, edit);
            // The save goes through its own OTP, then fails the same way, this time on the edit
            // screen.
            edit.findViewById(R.id.btn_save).performClick();
            ProfileOneTimePassword saveOtp = TestSupport.next(edit, ProfileOneTimePassword.class);
            submitOtp(saveOtp);
            returnResult(saveOtp, edit);
            TestSupport.idleUntil(() -> TestSupport.screenText(edit).contains("Profile service unavailable"));
            assertFalse(progressShowing());
        } finally {
            backend.routes.put("driverUpdateProfile", update);
        }
    }

    /** Whether a screen's progress line is up. */
    private static boolean progressShowing() {
        // Looks through every dialog shown so far, not only the latest, since another dialog may
        // lie above the progress line.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LineProgressBar && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the menu from home. */
    private static MenuActivity openMenu(NewHomeActivity home) throws Exception {
        home.findViewById(R.id.openMenu).performClick();
        return TestSupport.next(home, MenuActivity.class);
    }

    /** Taps the menu row at this position as a finger would: DOWN then UP on the laid-out row, through the list's touch listener. */
    private static void tapRow(MenuActivity menu, int position) {
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycle_menu_drawerList);
        // Measuring and laying out at a fixed 480x1600 gives the list its row views; without a
        // layout the list has no children, and findViewByPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The tap lands at the centre of the row. For example, a row from top 100 to 200 on the
        // 480-wide list gives x 240 and y 150.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // DOWN and UP share one down time and come 50 ms apart at the same point: a short tap, not
        // a move.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the screen that this one starts and opens it, keeping its controller (to resume it later). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) throws Exception {
        // A one-element array, so the lambda can store the intent it polls for.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Built from the started intent so its extras reach the screen. The controller is
        // returned, not only the activity, so the test can pause and resume the screen.
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** Hands the result a finished screen set to the screen that started it for a result. */
    private static void returnResult(Activity child, Activity parent) throws Exception {
        // Passes child.getIntent() as the request. ShadowActivity.receiveResult finds the request
        // code under which the parent started that intent, so onActivityResult sees the same code.
        TestSupport.idleUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks an image through the cropper for the slot behind this view of the edit screen. */
    private static void pickImage(ProfileEditActivity edit, int slot, String name, int width, int height, int color) throws Exception {
        edit.findViewById(slot).performClick();
        CropImageActivity cropper = TestSupport.next(edit, CropImageActivity.class);
        // The cropper first starts a content pick, which the test answers with RESULT_OK and a
        // generated picture's uri, as a gallery would.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.picture(name, width, height, color)));
        // The cropper then finishes, and its result carries the cropped image to the edit screen.
        returnResult(cropper, edit);
    }

    /** Types the code the stand-in sent to the screen's mobile, and submits it (the screen goes on after 2 seconds). */
    private static void submitOtp(ProfileOneTimePassword otp) throws Exception {
        // Built in the same m: plus mobile form the backend's recorded codes are looked up by.
        String key = "m:" + otp.getIntent().getStringExtra("MOBILE_NO_SIGN_UP");
        TestSupport.idleUntil(() -> TestSupport.sentCode(key) != null);
        type(otp, R.id.otpEditText, TestSupport.sentCode(key));
        otp.findViewById(R.id.submitOtpButton).performClick();
        // Advancing the main looper's clock two seconds lets the screen's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** ClearPreference.clearDataLogout ran: nothing stored is left, and the welcome screen is the only one. */
    private static void assertLoggedOut(Activity from) throws Exception {
        TestSupport.idleUntil(from::isFinishing);
        Intent welcome = shadowOf(from).getNextStartedActivity();
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes every other screen from the task.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // No preference key may remain after logout.
        assertTrue(TestSupport.preferences().getAll().isEmpty());
    }
}
