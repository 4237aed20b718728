/*
 * Runs driver sign-up under Robolectric from the welcome screen through the OTP, password, email,
 * name and documents screens, and then checks what the backend stored and what sign-in writes to
 * preferences. otpScreen and submitOtp cover the shared opening steps. pickDocument plays the
 * image cropper for each document slot, and can recreate AddDocuments from its saved state before
 * handing the result back. dialogText and collect read the text of the latest dialog, so the tests
 * can wait for the missing-document and success messages. The second test reaches the final
 * sign-up with a wrong code and checks that no driver gets that mobile.
 */
package com.mivinix;

import static com.mivinix.TestSupport.type;
import static com.mivinix.TestSupport.text;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivinix.activity.registration.AddDocuments;
import com.mivinix.activity.registration.CreatePassword;
import com.mivinix.activity.registration.EnterEmail;
import com.mivinix.activity.registration.EnterFullName;
import com.mivinix.activity.registration.EnterOneTimePassword;
import com.mivinix.activity.registration.EnterPhoneNumber;
import com.mivinix.activity.startup.WelcomeScreen;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up through the registration screens, with three cropped documents; its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the tests below read codes, accounts and drivers from this
        // backend.
        TestSupport.backend();
        // Also grants the camera and storage permissions, so the document screens and the cropper
        // can open the picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void newDriverSignsUpWithThreeDocumentsAndThenSignsIn() throws Exception {
        // nextInt(89999999) gives 0 to 89999998, so the suffix is 10000000 to 99999998; for
        // example 0 gives "510000000". Every number is nine digits starting with 5 and is unlikely
        // to match an earlier test's driver.
        String number = "5" + (10000000 + new Random().nextInt(89999999));
        EnterOneTimePassword otp = otpScreen(number);
        // The OTP field starts empty; the test types the code that the backend reports as sent.
        assertEquals("", text(otp, R.id.otpEditText));
        CreatePassword password = submitOtp(otp, TestSupport.sentCode("m:966" + number));

        // A padded four-character password must be refused on the spot: the error layout shows and
        // no screen starts.
        type(password, R.id.editTextPassword, "  abcd  ");
        password.findViewById(R.id.continueButton).performClick();
        assertEquals(View.VISIBLE, password.findViewById(R.id.errorPasswordLayout).getVisibility());
        assertNull(shadowOf(password).getNextStartedActivity());
        type(password, R.id.editTextPassword, TestSupport.PASSWORD);
        password.findViewById(R.id.continueButton).performClick();

        EnterEmail email = TestSupport.next(password, EnterEmail.class);
        type(email, R.id.emailEditText, number + "@example.com");
        email.findViewById(R.id.continueButton).performClick();
        EnterFullName name = TestSupport.next(email, EnterFullName.class);
        type(name, R.id.editTextFirstName, "Nadia");
        type(name, R.id.editTextLastName, "Driver" + number);
        name.findViewById(R.id.continueButton).performClick();

        // The first documents screen is closed with its back button, which must finish it;
        // continuing from the name screen again then opens a new AddDocuments.
        AddDocuments leftAtOnce = TestSupport.next(name, AddDocuments.class);
        leftAtOnce.findViewById(R.id.backButton).performClick();
        assertTrue(leftAtOnce.isFinishing());
        name.findViewById(R.id.continueButton).performClick();
        // The screen is recreated while the cropper is open: the cropped ID card still lands in its slot.
        AddDocuments documents = pickDocument(TestSupport.next(name, AddDocuments.class), R.id.imageViewIDCard, 320, 200, Color.RED, true);
        pickDocument(documents, R.id.imageViewDrivingLicense, 120, 90, Color.GREEN, false);
        // With two of the three documents chosen, continue shows a dialog with dialog_message
        // instead of registering.
        documents.findViewById(R.id.continueButton).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(documents.getString(R.string.dialog_message)));
        ShadowDialog.getLatestDialog().dismiss();
        // Picks the last document on the same screen that received the ID card and licence, after
        // the dialog is dismissed.
        pickDocument(documents, R.id.imageViewVehicleRegistration, 800, 600, Color.BLUE, false);
        documents.findViewById(R.id.continueButton).performClick();

        // Sign-up is a server call, so the test polls until the dialog shows the success text;
        // dialogText returns "" until a dialog is showing.
        TestSupport.idleUntil(() -> dialogText(ShadowDialog.getLatestDialog())
                .contains(documents.getString(R.string.registered_success)));
        // The ok button is pressed and the looper is advanced 300 ms so that the move to the
        // welcome screen has run before TestSupport.next looks for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.next(documents, WelcomeScreen.class);

        // each stored document is its picture, scaled by the cropper to at least 500 on each side
        standin.Accounts.Driver stored = TestSupport.driver(number);
        // Scaling keeps the aspect ratio and brings the short side up to 500: 320x200 times 2.5 is
        // 800x500; 120x90 times 5.56 is about 667x500; 800x600 is already large enough and stays
        // unchanged.
        TestSupport.assertStoredImage(stored.idCardImage, 800, 500, 0xFF0000);
        TestSupport.assertStoredImage(stored.drivingLicenceImage, 667, 500, 0x00FF00);
        TestSupport.assertStoredImage(stored.vehicleRegistrationImage, 800, 600, 0x0000FF);

        TestSupport.signIn(number, TestSupport.PASSWORD);
        // Sign-in stores the first name and each document under these preference keys; each
        // document value must be non-empty.
        assertEquals("Nadia", TestSupport.preferences().getString("FIRST_NAME", ""));
        for (String document : new String[]{"ID_CARD_IMAGE", "DRIVING_LICENSE_IMAGE", "VEHICLE_REG_IMAGE"}) {
            assertFalse(document, TestSupport.preferences().getString(document, "").isEmpty());
        }
    }

    /** A taken email is refused at once; a wrong OTP is refused by the server with the sign-up, which registers nobody. */
    @Test
    public void wrongOtpAndTakenEmailShowTheirErrors() throws Exception {
        // The same nine-digit scheme as the first test, so this attempt uses a new mobile as well.
        String number = "5" + (10000000 + new Random().nextInt(89999999));
        EnterOneTimePassword otp = otpScreen(number);
        String sent = TestSupport.sentCode("m:966" + number);
        // Picks whichever of "1111" and "2222" differs from the sent code, so the code submitted
        // is always wrong.
        CreatePassword password = submitOtp(otp, sent.equals("1111") ? "2222" : "1111");
        type(password, R.id.editTextPassword, TestSupport.PASSWORD);
        password.findViewById(R.id.continueButton).performClick();
        EnterEmail email = TestSupport.next(password, EnterEmail.class);
        type(email, R.id.emailEditText, "sami.driver@example.com");
        email.findViewById(R.id.continueButton).performClick();
        // The email is checked as soon as continue is pressed: an address already held by another
        // account shows the server's message and the screen stays.
        TestSupport.idleUntil(() -> text(email, R.id.errorTextView).equals("This email is already registered with another account"));
        assertEquals(View.VISIBLE, email.findViewById(R.id.errorEmailLayout).getVisibility());
        assertNull(shadowOf(email).getNextStartedActivity());

        // A new address gets past the email screen, so the wrong code is only discovered at the
        // last step.
        type(email, R.id.emailEditText, number + "@example.com");
        email.findViewById(R.id.continueButton).performClick();
        EnterFullName name = TestSupport.next(email, EnterFullName.class);
        type(name, R.id.editTextFirstName, "Nadia");
        type(name, R.id.editTextLastName, "Driver");
        name.findViewById(R.id.continueButton).performClick();
        AddDocuments documents = TestSupport.next(name, AddDocuments.class);
        pickDocument(documents, R.id.imageViewIDCard, 320, 200, Color.RED, false);
        pickDocument(documents, R.id.imageViewDrivingLicense, 120, 90, Color.GREEN, false);
        pickDocument(documents, R.id.imageViewVehicleRegistration, 800, 600, Color.BLUE, false);
        documents.findViewById(R.id.continueButton).performClick();
        // The wrong OTP is refused by the server only when continue is pressed on the documents
        // screen, and the documents screen stays open.
        TestSupport.idleUntil(() -> TestSupport.screenText(documents).contains("Invalid verification code"));
        assertNull(shadowOf(documents).getNextStartedActivity());
        // Checks every stored driver to confirm that the refused sign-up left no account with this
        // mobile.
        for (standin.Accounts.Driver driver : TestSupport.backend().accounts.drivers()) {
            assertFalse(driver.mobile.equals("966" + number));
        }
    }

    /** From the welcome screen, enters a new mobile and opens the OTP screen. */
    private static EnterOneTimePassword otpScreen(String number) throws Exception {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.signInOrSignUp).performClick();
        EnterPhoneNumber phone = TestSupport.next(welcome, EnterPhoneNumber.class);
        type(phone, R.id.numberEnteredEditText, number);
        phone.findViewById(R.id.continueButton).performClick();
        return TestSupport.next(phone, EnterOneTimePassword.class);
    }

    /**
     * Types the code and submits it; the looper is then advanced two seconds so the password
     * screen has been started whether or not the code is right.
     */
    private static CreatePassword submitOtp(EnterOneTimePassword otp, String code) throws Exception {
        type(otp, R.id.otpEditText, code);
        otp.findViewById(R.id.submitOtpButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return TestSupport.next(otp, CreatePassword.class);
    }

    /**
     * Taps a document, answers the cropper's request for an image with a PNG of this size and
     * colour, and hands the cropper's result back to the screen, or to the screen recreated from
     * its saved state; returns the screen that got it.
     */
    private static AddDocuments pickDocument(AddDocuments documents, int imageViewId, int width, int height, int color,
                                             boolean recreate) throws Exception {
        // Tapping a slot starts the cropper for a result; the intent is taken from the for-result
        // queue so its request code can be used later.
        documents.findViewById(imageViewId).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(documents).getNextStartedActivityForResult();
        // Takes the same start from the plain started-activity queue too, so a later
        // getNextStartedActivity on this screen does not return it.
        shadowOf(documents).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks for content; that request is drained from both queues in the
        // same way.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Answers the picker with a generated PNG of the given size and colour; the cropper must
        // finish at once with its result.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.picture("picked.png", width, height, color)));
        assertTrue(cropper.isFinishing());
        if (!recreate) {
            // Without recreation, the cropper's own result code and intent go back to the screen
            // against the intent it started.
            shadowOf(documents).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            return documents;
        }
        Bundle state = new Bundle();
        // Saves the screen's state the way the system does before recreating it, so the new
        // instance can restore its state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(documents, state);
        AddDocuments recreated = Robolectric.buildActivity(AddDocuments.class, documents.getIntent()).setup(state).get();
        // callOnActivityResult uses the stored request code directly, because the recreated
        // instance never started the cropper itself.
        shadowOf(recreated).callOnActivityResult(crop.requestCode, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return recreated;
    }

    /**
     * Returns "" for no dialog or a hidden one, so a polling contains check keeps waiting instead
     * of failing on null.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text (buttons and edit fields
     * included) with a newline, in layout order.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

}
