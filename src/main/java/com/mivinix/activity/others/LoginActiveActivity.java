/*
 * Runs a multi-step sign-in and sign-up flow inside one activity by showing and hiding eight
 * stacked layouts: phone number, one-time code, password, email, document photos, full name,
 * retyped email and new password. A button click goes through onClick to a submitForm method,
 * which runs the matching validator and then calls nextIntent with a step code. nextIntent is
 * where layouts are swapped, slide animations are played, focus is moved and view_no is set. The
 * waits after the phone, code and new-password steps show a progress bar driven by start_Timer,
 * which calls nextIntent itself when status reaches 100 and uses the from field to pick the next
 * step. Validators also run on every text change through MyTextWatcher and save accepted values to
 * SharedPreferenceUtils, while back navigation uses view_no to choose the reverse step.
 */
package com.mivinix.activity.others;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinix.R;
import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.custom.CustomTextView;
import com.mivinix.custom.PrefixEditText;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.SharedPreferenceUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the click listener for the continue, sign-in, resend, forgot-password, sign-up
 * and document views, while the clear buttons get a separate listener from onClickListener().
 */
public class LoginActiveActivity extends Activity implements View.OnClickListener {

    /**
     * Screen containers that nextIntent toggles between; during a progress wait the current screen
     * stays visible underneath the progress layout.
     */
    private LinearLayout layout_login_phone_no, layout_login_otp;
    private RelativeLayout layout_login_password, layout_login_email, layout_login_docs, layout_login_fullname;
    private RelativeLayout layout_login_re_email, layout_login_new_password;

    /**
     * Phone input; step 0 disables it and makes it unfocusable while the code wait runs, and steps
     * 2 and 5 enable it again.
     */
    private PrefixEditText et_login_phone_no;           //1st screen
    private EditText et_login_otp, et_login_password;   //2nd and 3rd screen
    private Button btn_login_phone_no_continue, btn_login_phone_no_clear, btn_login_otp_continue;
    private Button btn_login_otp_clear, btn_login_password_signin, btn_login_password_clear;
    /**
     * Hint frames are made visible by the validators when a field is rejected and hidden again
     * when it passes.
     */
    private FrameLayout layout_login_phone_no_hint, layout_login_otp_hint, layout_login_password_hint;
    private TextView tv_login_otp_resend;
    private CustomTextView tv_login_password_forgot_password, tv_login_password_dont_have;

    private EditText et_login_email;                    //4th screen
    private Button btn_login_email_continue, btn_login_email_clear;
    private FrameLayout layout_login_email_hint;

    private ImageView iv_login_docs_back_btn, iv_login_docs_id_card, iv_login_docs_driving_lin;
    private ImageView iv_login_docs_vehicle_reg;
    private Button btn_login_docs_continue;

    private EditText et_login_fullname_first_name, et_login_fullname_last_name;//6th screen
    private Button btn_login_fullname_continue;
    private FrameLayout layout_login_fullname_first_hint, layout_login_fullname_last_hint;

    private EditText et_login_re_email;                         //7th screen
    private Button btn_login_re_email_continue, btn_login_re_email_clear;
    private FrameLayout layout_login_re_email_hint;

    private EditText et_login_new_password;                    //8th screen
    private Button btn_login_new_password_continue, btn_login_new_password_clear;
    private FrameLayout layout_login_new_password_hint;

    /**
     * Filled from 0 to 100 by start_Timer through status.
     */
    private ProgressBar progress_bar;

    /**
     * Holds entered values under the keys Phone_No, OTP, Email, First_Name, Last_name,
     * Registration_Email and Password, each written by its validator.
     */
    private SharedPreferenceUtils sharedPreferences;
    private LinearLayout layout_progress_bar;
    /**
     * from is the token start_Timer reads when status reaches 100 to pick the next step;
     * password_old is the saved Password value, read once in onCreate.
     */
    private String from, password_old = "";
    /**
     * Index of the screen on view: 0 phone, 1 code, 2 password, 3 email, 4 documents, 5 full name,
     * 6 retyped email, 7 new password; onBackPressed and onKeyDown map it to a reverse step.
     */
    private int view_no = 0;
    /**
     * A new Timer replaces this field on each start_Timer call; it is cancelled when a wait
     * finishes, when a tick throws, and in onDestroy.
     */
    private Timer timer;
    /**
     * Progress value that each timer tick raises by 5; steps 1 and 14 reset it to 0.
     */
    int status = 0;
    /**
     * Tells onActivityResult which document slot the next crop result fills: "id_card",
     * "driving_licence" or "vehicle_registration".
     */
    private String fromImage = "";
    /**
     * The three document bitmaps stay null until a crop result loads successfully; validateDocs
     * needs all three to be non-null.
     */
    private Bitmap bitmap_id_card;
    private Bitmap bitmap_driving_lin;
    private Bitmap bitmap_vehicle_reg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_active);
        try {
            // Because password_old is read only here, a password saved later by
            // validateNewPassword is compared only after the activity is created again. If opening
            // or reading throws, the stack trace is printed and setup still continues.
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            password_old = sharedPreferences.getValue("Password");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are bound after the preferences are opened because the watchers attached in
        // initView call validators that write to sharedPreferences.
        initView();
    }

    private void initView() {
        layout_progress_bar = findViewById(R.id.layout_progress_bar);
        progress_bar = findViewById(R.id.progress_bar);

        //=======================First Screen==============================================
        layout_login_phone_no = findViewById(R.id.layout_login_phone_no);
        // The phone screen is the starting screen, so view_no starts at 0 to match it.
        layout_login_phone_no.setVisibility(View.VISIBLE);
        view_no = 0;
        btn_login_phone_no_continue = findViewById(R.id.btn_login_phone_no_continue);
        btn_login_phone_no_continue.setOnClickListener(this);
        et_login_phone_no = findViewById(R.id.et_login_phone_no);
        // Focusable-in-touch-mode is set before requestFocus so the EditText can take focus on a
        // touch device; the keyboard is then asked to show for it.
        et_login_phone_no.setFocusableInTouchMode(true);
        et_login_phone_no.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                this.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et_login_phone_no, InputMethodManager.SHOW_IMPLICIT);
        // Each EditText gets its own MyTextWatcher holding that view, so afterTextChanged can
        // choose the validator by view id.
        et_login_phone_no.addTextChangedListener(new MyTextWatcher(et_login_phone_no));
        layout_login_phone_no_hint = findViewById(R.id.layout_login_phone_no_hint);
        btn_login_phone_no_clear = findViewById(R.id.btn_login_phone_no_clear);
        // A clear button empties its field, and the watcher then re-validates the now-empty field.
        btn_login_phone_no_clear.setOnClickListener(onClickListener());

        //===========================Second Screen===========================================
        layout_login_otp = findViewById(R.id.layout_login_otp);
        btn_login_otp_continue = findViewById(R.id.btn_login_otp_continue);
        // The code-continue and resend listeners are removed by step 1 during the wait and
        // attached again by step 15.
        btn_login_otp_continue.setOnClickListener(this);
        tv_login_otp_resend = findViewById(R.id.tv_login_otp_resend);
        tv_login_otp_resend.setOnClickListener(this);
        et_login_otp = findViewById(R.id.et_login_otp);
        et_login_otp.addTextChangedListener(new MyTextWatcher(et_login_otp));
        btn_login_otp_clear = findViewById(R.id.btn_login_otp_clear);
        btn_login_otp_clear.setOnClickListener(onClickListener());
        layout_login_otp_hint = findViewById(R.id.layout_login_otp_hint);

        //==========================Third Screen===========================================
        layout_login_password = findViewById(R.id.layout_login_password);
        btn_login_password_signin = findViewById(R.id.btn_login_password_signin);
        btn_login_password_signin.setOnClickListener(this);
        tv_login_password_forgot_password = findViewById(R.id.tv_login_password_forgot_password);
        tv_login_password_forgot_password.setOnClickListener(this);
        tv_login_password_dont_have = findViewById(R.id.tv_login_password_dont_have);
        tv_login_password_dont_have.setOnClickListener(this);
        et_login_password = findViewById(R.id.et_login_password);
        et_login_password.addTextChangedListener(new MyTextWatcher(et_login_password));
        btn_login_password_clear = findViewById(R.id.btn_login_password_clear);
        btn_login_password_clear.setOnClickListener(onClickListener());
        layout_login_password_hint = findViewById(R.id.layout_login_password_hint);

        //==========================Fourth Screen===========================================
        layout_login_email = findViewById(R.id.layout_login_email);
        btn_login_email_continue = findViewById(R.id.btn_login_email_continue);
        btn_login_email_continue.setOnClickListener(this);
        et_login_email = findViewById(R.id.et_login_email);
        et_login_email.addTextChangedListener(new MyTextWatcher(et_login_email));
        btn_login_email_clear = findViewById(R.id.btn_login_email_clear);
        btn_login_email_clear.setOnClickListener(onClickListener());
        layout_login_email_hint = findViewById(R.id.layout_login_email_hint);

        //==========================Fifth Screen===========================================
        layout_login_docs = findViewById(R.id.layout_login_docs);
        iv_login_docs_back_btn = findViewById(R.id.iv_login_docs_back_btn);
        iv_login_docs_id_card = findViewById(R.id.iv_login_docs_id_card);
        iv_login_docs_driving_lin = findViewById(R.id.iv_login_docs_driving_lin);
        iv_login_docs_vehicle_reg = findViewById(R.id.iv_login_docs_vehicle_reg);
        btn_login_docs_continue = findViewById(R.id.btn_login_docs_continue);

        // Tapping a document image sets fromImage in onClick before the crop screen opens, so the
        // result goes to the right slot.
        iv_login_docs_back_btn.setOnClickListener(this);
        iv_login_docs_id_card.setOnClickListener(this);
        iv_login_docs_driving_lin.setOnClickListener(this);
        iv_login_docs_vehicle_reg.setOnClickListener(this);
        btn_login_docs_continue.setOnClickListener(this);

        //========================Sixth Screen=============================================
        layout_login_fullname = findViewById(R.id.layout_login_fullname);
        btn_login_fullname_continue = findViewById(R.id.btn_login_fullname_continue);
        btn_login_fullname_continue.setOnClickListener(this);
        et_login_fullname_first_name = findViewById(R.id.et_login_fullname_first_name);
        et_login_fullname_first_name.addTextChangedListener(new MyTextWatcher(et_login_fullname_first_name));
        et_login_fullname_last_name = findViewById(R.id.et_login_fullname_last_name);
        et_login_fullname_last_name.addTextChangedListener(new MyTextWatcher(et_login_fullname_last_name));
        layout_login_fullname_first_hint = findViewById(R.id.layout_login_fullname_first_hint);
        layout_login_fullname_last_hint = findViewById(R.id.layout_login_fullname_last_hint);

        //======================Seventh Screen==============================================
        layout_login_re_email = findViewById(R.id.layout_login_re_email);
        btn_login_re_email_continue = findViewById(R.id.btn_login_re_email_continue);
        btn_login_re_email_continue.setOnClickListener(this);
        et_login_re_email = findViewById(R.id.et_login_re_email);
        et_login_re_email.addTextChangedListener(new MyTextWatcher(et_login_re_email));
        btn_login_re_email_clear = findViewById(R.id.btn_login_re_email_clear);
        btn_login_re_email_clear.setOnClickListener(onClickListener());
        layout_login_re_email_hint = findViewById(R.id.layout_login_re_email_hint);


        //======================Eighth Screen==============================================
        layout_login_new_password = findViewById(R.id.layout_login_new_password);
        btn_login_new_password_continue = findViewById(R.id.btn_login_new_password_continue);
        btn_login_new_password_continue.setOnClickListener(this);
        et_login_new_password = findViewById(R.id.et_login_new_password);
        et_login_new_password.addTextChangedListener(new MyTextWatcher(et_login_new_password));
        btn_login_new_password_clear = findViewById(R.id.btn_login_new_password_clear);
        btn_login_new_password_clear.setOnClickListener(onClickListener());
        layout_login_new_password_hint = findViewById(R.id.layout_login_new_password_hint);

        // When from holds Enter_Otp or Otp_verified (compared without case), the flow opens at the
        // code screen (step 15) or the password screen (step 16) instead of the phone screen.
        // These tokens are separate from the ones start_Timer reads.
        if (from != null && !from.equalsIgnoreCase("")) {
            if (from.equalsIgnoreCase("Enter_Otp")) {
                nextIntent(15);
            } else if (from.equalsIgnoreCase("Otp_verified")) {
                nextIntent(16);
            }
        }
    }

    /**
     * Returns a new listener on each call, so each clear button has its own instance. Example:
     * tapping the OTP clear button sets the text to "", the watcher runs validateOTP, the empty
     * branch shows the hint and hides the clear button.
     */
    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_login_email_clear:
                        et_login_email.setText("");
                        break;
                    case R.id.btn_login_new_password_clear:
                        et_login_new_password.setText("");
                        break;
                    case R.id.btn_login_otp_clear:
                        et_login_otp.setText("");
                        break;
                    case R.id.btn_login_password_clear:
                        et_login_password.setText("");
                        break;
                    case R.id.btn_login_phone_no_clear:
                        et_login_phone_no.setText("");
                        break;
                    case R.id.btn_login_re_email_clear:
                        et_login_re_email.setText("");
                        break;
                }
            }
        };
    }

    /**
     * Starts a fresh timer whose ticks raise status by 5 every 100 ms. Starting from 0, status
     * reaches 100 on the 20th tick, about two seconds later, and then the from token picks step
     * 15, 16 or 17.
     */
    private void start_Timer() {
        progress_bar.setProgress(status);
        timer = new Timer();
        // With a delay of 0 and a period of 100 ms, the first tick is scheduled at once and the
        // following ones every 100 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the progress bar and
                // nextIntent calls are posted to the UI thread. Because of this, from and status
                // values set by the caller right after start_Timer returns are already in place
                // when the first tick runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            status = status + 5;
                            progress_bar.setProgress(status);
                            // When from matches none of the three tokens, the timer keeps running
                            // and status keeps rising past 100.
                            if (status >= 100) {
                                if (from.equalsIgnoreCase("Wait_for_otp")) {
                                    timer.cancel();     //Start Otp Screen
                                    nextIntent(15);
                                } else if (from.equalsIgnoreCase("Otp_verify")) {
                                    timer.cancel();     //Continue Password Screen
                                    nextIntent(16);
                                } else if (from.equalsIgnoreCase("sign_up_complete")) {
                                    timer.cancel();
                                    nextIntent(17);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in a tick cancels the timer, so a failing tick does
                            // not repeat every 100 ms.
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 100);
    }


    //----------------------1st Screen Continue Phone Number Button------------------------------
    private void submitFormForPhone() {
        // Validation also saves the phone number; on failure the user stays on the screen with the
        // hint shown.
        if (!validatePhoneNo()) {
            return;
        }
        nextIntent(0);
    }

    //-----------------------2nd Screen Continue Otp Button--------------------------------------
    private void submitFormForOtp() {
        if (!validateOTP()) {
            return;
        }
        // Step 1 locks the code screen and starts the verify wait, which ends at the password
        // screen.
        nextIntent(1);
    }

    //---------------------3rd Screen Signin Button---------------------------------------------
    private void submitFormForPassword() {
        if (!validatePassword()) {
            return;
        }
        // Only the password stored by this screen's sign-up signs in
        if (!et_login_password.getText().toString().equals(password_old)) {
            // A wrong password shows the same hint as an empty one, and the user stays on the
            // password screen.
            layout_login_password_hint.setVisibility(View.VISIBLE);
            return;
        }
        // Step 4 opens LoginNotificationActivity and finishes this activity.
        nextIntent(4);
    }

    //------------------------4th Screen Continue Button-----------------------------------------
    private void submitFormForEmail() {
        if (!validateEmail()) {
            return;
        }
        // Step 8 slides to the document screen.
        nextIntent(8);
    }

    //-------------------------5th Screen Continue Button-----------------------------------------
    private void submitFormForDocs() {
        if (!validateDocs()) {
            return;
        }
        // Step 19 leaves the document screen for the full-name screen, but only after all three
        // photos are loaded.
        nextIntent(19);
    }

    //--------------------------6th Screen Continue Button------------------------------------------
    private void submitFormForName() {
        // The first name is checked before the last name; when the first name fails, the last name
        // is not validated on this tap, so only the first hint changes.
        if (!validateFirstName()) {
            return;
        }
        if (!validateLastName()) {
            return;
        }
        nextIntent(10);
    }

    //---------------------------7th Screen Continue Button------------------------------------------
    private void submitFormForReEmail() {
        if (!validateReEmail()) {
            return;
        }
        // Step 12 slides to the new-password screen.
        nextIntent(12);
    }

    //----------------------------8th Screen Continue Button--------------------------------------
    private void submitFormForNewPass() {
        if (!validateNewPassword()) {
            return;
        }
        // Step 14 starts the final wait, which ends with step 17.
        nextIntent(14);
    }


    private boolean validatePhoneNo() {
        // The trimmed text is tested, so only spaces count as empty, but the untrimmed text is
        // what gets saved.
        if (et_login_phone_no.getText().toString().trim().isEmpty()) {
            requestFocus(et_login_phone_no);
            layout_login_phone_no_hint.setVisibility(View.VISIBLE);
            btn_login_phone_no_clear.setVisibility(View.GONE);
            return false;
        } else {
            layout_login_phone_no_hint.setVisibility(View.GONE);
            btn_login_phone_no_clear.setVisibility(View.VISIBLE);
            // This runs on every accepted keystroke through the watcher as well, so the stored
            // Phone_No follows the field as it is typed.
            sharedPreferences.addValue("Phone_No", et_login_phone_no.getText().toString());
        }
        return true;
    }

    private boolean validateOTP() {
        if (et_login_otp.getText().toString().trim().isEmpty()) {
            requestFocus(et_login_otp);
            btn_login_otp_clear.setVisibility(View.GONE);
            layout_login_otp_hint.setVisibility(View.VISIBLE);
            return false;
        } else {
            btn_login_otp_clear.setVisibility(View.VISIBLE);
            layout_login_otp_hint.setVisibility(View.GONE);
            // The code is saved untrimmed under OTP on every accepted change, in the same way as
            // the phone number.
            sharedPreferences.addValue("OTP", et_login_otp.getText().toString());
        }
        return true;
    }

    private boolean validatePassword() {
        // Unlike the other validators this saves nothing; the comparison with password_old happens
        // in submitFormForPassword.
        if (et_login_password.getText().toString().trim().isEmpty()) {
            requestFocus(et_login_password);
            btn_login_password_clear.setVisibility(View.GONE);
            layout_login_password_hint.setVisibility(View.VISIBLE);
            return false;
        } else {
            btn_login_password_clear.setVisibility(View.VISIBLE);
            layout_login_password_hint.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean validateEmail() {
        // The email is trimmed once, and the trimmed value is both checked and saved.
        String email = et_login_email.getText().toString().trim();
        if (email.isEmpty()) {
            requestFocus(et_login_email);
            btn_login_email_clear.setVisibility(View.GONE);
            layout_login_email_hint.setVisibility(View.VISIBLE);
            return false;
        } else {
            // Text that is present but badly formed keeps the clear button visible, because there
            // is text to clear, and shows the hint.
            if (!isValidEmail(email)) {
                requestFocus(et_login_email);
                btn_login_email_clear.setVisibility(View.VISIBLE);
                layout_login_email_hint.setVisibility(View.VISIBLE);
                return false;

            } else {
                btn_login_email_clear.setVisibility(View.VISIBLE);
                layout_login_email_hint.setVisibility(View.GONE);
                sharedPreferences.addValue("Email", email);
            }
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateDocs() {
        // Checks run in the order ID card, driving licence, vehicle registration; the first
        // missing photo shows the dialog and returns, so one tap shows at most one dialog.
        if (bitmap_id_card == null) {
            showDialog();
            return false;
        }
        if (bitmap_driving_lin == null) {
            showDialog();
            return false;
        }
        if (bitmap_vehicle_reg == null) {
            showDialog();
            return false;
        }
        return true;
    }

    private void showDialog() {
        // Uses the MyDialogTheme style; the only button dismisses the dialog and leaves the user
        // on the document screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        //Set alert dialog title and message...........
        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(getString(R.string.dialog_message));

        //Set Positive Button
        builder.setPositiveButton(getString(R.string.dialog_try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean validateFirstName() {
        // An all-space first name is rejected; the untrimmed text is saved under First_Name.
        if (et_login_fullname_first_name.getText().toString().trim().isEmpty()) {
            layout_login_fullname_first_hint.setVisibility(View.VISIBLE);
            requestFocus(et_login_fullname_first_name);
            return false;
        } else {
            layout_login_fullname_first_hint.setVisibility(View.GONE);
            sharedPreferences.addValue("First_Name", et_login_fullname_first_name.getText().toString());
        }
        return true;
    }

    private boolean validateLastName() {
        // Same rule as the first name, with the value saved under Last_name.
        if (et_login_fullname_last_name.getText().toString().trim().isEmpty()) {
            layout_login_fullname_last_hint.setVisibility(View.VISIBLE);
            requestFocus(et_login_fullname_last_name);
            return false;
        } else {
            layout_login_fullname_last_hint.setVisibility(View.GONE);
            sharedPreferences.addValue("Last_name", et_login_fullname_last_name.getText().toString());
        }
        return true;
    }

    private boolean validateReEmail() {
        // The retyped email follows the same rules as validateEmail but is saved under its own
        // key.
        String email = et_login_re_email.getText().toString().trim();
        if (email.isEmpty()) {
            btn_login_re_email_clear.setVisibility(View.GONE);
            layout_login_re_email_hint.setVisibility(View.VISIBLE);
            requestFocus(et_login_re_email);
            return false;
        } else {
            if (!isValidEmail(email)) {
                requestFocus(et_login_re_email);
                btn_login_re_email_clear.setVisibility(View.VISIBLE);
                layout_login_re_email_hint.setVisibility(View.VISIBLE);
                return false;

            } else {
                btn_login_re_email_clear.setVisibility(View.VISIBLE);
                layout_login_re_email_hint.setVisibility(View.GONE);
                // This is stored apart from Email, so both entries stay in preferences.
                sharedPreferences.addValue("Registration_Email", email);
            }
        }
        return true;
    }

    private boolean validateNewPassword() {
        // The empty check uses trimmed text, but the length check below uses the raw text.
        if (et_login_new_password.getText().toString().trim().isEmpty()) {
            btn_login_new_password_clear.setVisibility(View.GONE);
            layout_login_new_password_hint.setVisibility(View.VISIBLE);
            requestFocus(et_login_new_password);
            return false;
        } else {
            // Example: "abcd" (4 characters) is rejected with the hint shown, "abcde" is accepted,
            // and "  ab " also passes because its raw length is 5.
            if (et_login_new_password.getText().length() < 5) {
                btn_login_new_password_clear.setVisibility(View.VISIBLE);
                layout_login_new_password_hint.setVisibility(View.VISIBLE);
                requestFocus(et_login_new_password);
                return false;
            } else {
                btn_login_new_password_clear.setVisibility(View.VISIBLE);
                layout_login_new_password_hint.setVisibility(View.GONE);
                // Saved under Password, the same key onCreate reads into password_old.
                sharedPreferences.addValue("Password", et_login_new_password.getText().toString());
            }
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs the validator that matches the watched field after every edit, so hints and clear
     * buttons update as the user types.
     */
    public class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // An id not listed here makes the watcher do nothing.
            switch (view.getId()) {
                case R.id.et_login_phone_no:
                    validatePhoneNo();
                    break;
                case R.id.et_login_otp:
                    validateOTP();
                    break;
                case R.id.et_login_password:
                    validatePassword();
                    break;
                case R.id.et_login_email:
                    validateEmail();
                    break;
                case R.id.et_login_fullname_first_name:
                    validateFirstName();
                    break;
                case R.id.et_login_fullname_last_name:
                    validateLastName();
                    break;
                case R.id.et_login_re_email:
                    validateReEmail();
                    break;
                case R.id.et_login_new_password:
                    validateNewPassword();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is sent to a submitForm method, a nextIntent step, or the crop flow; a view id
        // not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_login_email_back_btn:
                nextIntent(7);
                break;
            case R.id.tv_login_password_forgot_password:
                nextIntent(5);
                break;
            case R.id.tv_login_password_dont_have:
                nextIntent(6);
                break;
            case R.id.btn_login_phone_no_continue:
                submitFormForPhone();
                break;
            case R.id.btn_login_otp_continue:
                submitFormForOtp();
                break;
            case R.id.btn_login_password_signin:
                submitFormForPassword();
                break;
            case R.id.btn_login_email_continue:
                submitFormForEmail();
                break;
            case R.id.iv_login_docs_back_btn:
                nextIntent(18);     //back from docs verification screen
                break;
            case R.id.iv_login_docs_id_card:
                // fromImage must be set before onSelectImageClick, because onActivityResult reads
                // it to choose which bitmap and image view to fill.
                fromImage = "id_card";
                onSelectImageClick(v);
                break;
            case R.id.iv_login_docs_driving_lin:
                fromImage = "driving_licence";
                onSelectImageClick(v);
                break;
            case R.id.iv_login_docs_vehicle_reg:
                fromImage = "vehicle_registration";
                onSelectImageClick(v);
                break;
            case R.id.btn_login_docs_continue:
                submitFormForDocs();
                break;
            case R.id.iv_login_fullname_back_btn:
                nextIntent(9);
                break;
            case R.id.btn_login_fullname_continue:
                submitFormForName();
                break;
            case R.id.iv_login_re_email_back_btn:
                nextIntent(11);
                break;
            case R.id.btn_login_re_email_continue:
                submitFormForReEmail();
                break;
            case R.id.iv_login_new_password_back_btn:
                nextIntent(13);
                break;
            case R.id.btn_login_new_password_continue:
                submitFormForNewPass();
                break;
            case R.id.iv_login_password_back_btn:
                nextIntent(3);
                break;
            case R.id.tv_login_otp_resend:
                //Resend Otp Button
                nextIntent(2);
                break;

        }
    }

    public void onSelectImageClick(View view) {
        // The tapped view is ignored; every document slot uses the same crop screen, and fromImage
        // alone tells the slots apart.
        startCropImageActivity(null);
    }

    // Start crop image activity for the given image.
    private void startCropImageActivity(Uri imageUri) {
        // Opens the cropper with a minimum crop window of 500 by 500, auto zoom off, max zoom 0,
        // guidelines on and multi-touch on; its result returns to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setMinCropWindowSize(500, 500)
                .setAutoZoomEnabled(false)
                .setMaxZoom(0)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }


    /**
     * Performs the screen change for a step code. Forward moves play right_to_left_start and
     * backward moves play left_to_right_start on the incoming layout, then focus and the keyboard
     * move to its first field. Codes 0, 1 and 14 start a progress wait instead of changing
     * screens, and codes 3, 4 and 17 leave the activity.
     */
    private void nextIntent(int value) {
        Animation slideLeft_in_left, slideLeft_in_right;
        switch (value) {
            case 0:
                // The phone screen stays visible under the progress layout. With the field
                // disabled and the continue listener removed, a second tap cannot start another
                // timer until step 2 or 5 attaches the listener again.
                layout_login_phone_no.setVisibility(View.VISIBLE);
                layout_progress_bar.setVisibility(View.VISIBLE);
                start_Timer();
                // from is assigned after start_Timer but is still in place before the first tick,
                // because ticks run on the UI thread after this call returns.
                from = "Wait_for_otp";
                et_login_phone_no.setFocusable(false);
                et_login_phone_no.setEnabled(false);
                btn_login_phone_no_continue.setClickable(false);
                btn_login_phone_no_continue.setOnClickListener(null);
                break;
            case 1:
                layout_progress_bar.setVisibility(View.VISIBLE);
                layout_login_otp.setVisibility(View.VISIBLE);
                start_Timer();
                from = "Otp_verify";
                // status is reset after start_Timer, yet the first tick still counts from 0 for
                // the same UI-thread reason.
                status = 0;
                et_login_otp.setFocusable(false);
                et_login_otp.setEnabled(false);
                btn_login_otp_continue.setClickable(false);
                tv_login_otp_resend.setClickable(false);
                btn_login_otp_continue.setOnClickListener(null);
                tv_login_otp_resend.setOnClickListener(null);
                break;
            case 2:
                //IF phone number has written wrong at 1st screen
                view_no = 0;
                // Enabling the field, and calling setFocusableInTouchMode(true) below, which also
                // makes the view focusable, undoes the lock that step 0 applied.
                et_login_phone_no.setEnabled(true);
                btn_login_phone_no_continue.setOnClickListener(this);
                layout_login_otp.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_phone_no.startAnimation(slideLeft_in_left);
                layout_login_phone_no.setVisibility(View.VISIBLE);
                et_login_phone_no.setFocusableInTouchMode(true);
                et_login_phone_no.requestFocus();
                InputMethodManager inputMethodManager_phone = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_phone.showSoftInput(et_login_phone_no, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 3:
                // In Login Active FirstScreen Back Button
                startActivity(new Intent(this, WelcomeScreen.class));
                finish();
                HelperMethods.animateLeftToRight(this);
                break;
            case 4:
                // Successful sign-in: opens the notification screen and closes this activity.
                startActivity(new Intent(this, LoginNotificationActivity.class));
                finish();
                HelperMethods.animateRightToLeft(this);
                break;
            case 5:
                //Forgot Password
                view_no = 0;
                et_login_phone_no.setEnabled(true);
                btn_login_phone_no_continue.setOnClickListener(this);
                layout_login_password.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_phone_no.startAnimation(slideLeft_in_left);
                layout_login_phone_no.setVisibility(View.VISIBLE);
                et_login_phone_no.setFocusableInTouchMode(true);
                et_login_phone_no.requestFocus();
                InputMethodManager inputMethodManager_phone2 = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_phone2.showSoftInput(et_login_phone_no, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 6:
                //Don't have an account? Move to Email Screen
                view_no = 3;
                layout_login_password.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_email.startAnimation(slideLeft_in_left);
                layout_login_email.setVisibility(View.VISIBLE);
                et_login_email.setFocusableInTouchMode(true);
                et_login_email.requestFocus();
                InputMethodManager inputMethodManager3 = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager3.showSoftInput(et_login_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 7:
                //Back to Password Screen after click Email Back Button
                view_no = 2;
                layout_login_email.setVisibility(View.GONE);
                slideLeft_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right_start);
                layout_login_password.startAnimation(slideLeft_in_right);
                layout_login_password.setVisibility(View.VISIBLE);
                et_login_password.setFocusableInTouchMode(true);
                et_login_password.requestFocus();
                InputMethodManager inputMethodManager4 = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager4.showSoftInput(et_login_password, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 8:
                //Move from Email Screen to Docs Screen
                view_no = 4;
                layout_login_email.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_docs.startAnimation(slideLeft_in_left);
                layout_login_docs.setVisibility(View.VISIBLE);

                break;
            case 9:
                //Back to Docs Screen
                view_no = 4;
                layout_login_fullname.setVisibility(View.GONE);
                slideLeft_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right_start);
                layout_login_docs.startAnimation(slideLeft_in_right);
                layout_login_docs.setVisibility(View.VISIBLE);
                break;
            case 10:
                //Move to Re-email Screen
                view_no = 6;
                layout_login_fullname.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_re_email.startAnimation(slideLeft_in_left);
                layout_login_re_email.setVisibility(View.VISIBLE);
                et_login_re_email.setFocusableInTouchMode(true);
                et_login_re_email.requestFocus();
                InputMethodManager inputMethodManager_re_email = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_re_email.showSoftInput(et_login_re_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 11:
                //Back to Full Name Screen
                view_no = 5;
                layout_login_re_email.setVisibility(View.GONE);
                slideLeft_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right_start);
                layout_login_fullname.startAnimation(slideLeft_in_right);
                layout_login_fullname.setVisibility(View.VISIBLE);
                et_login_fullname_first_name.setFocusableInTouchMode(true);
                et_login_fullname_first_name.requestFocus();
                InputMethodManager inputMethodManager_first_name = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_first_name.showSoftInput(et_login_fullname_first_name, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 12:
                //Move to New Password Screen
                view_no = 7;
                layout_login_re_email.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_new_password.startAnimation(slideLeft_in_left);
                layout_login_new_password.setVisibility(View.VISIBLE);
                et_login_new_password.setFocusableInTouchMode(true);
                et_login_new_password.requestFocus();
                InputMethodManager inputMethodManager_password = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_password.showSoftInput(et_login_new_password, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 13:
                //Back to Retype Email Screen
                view_no = 6;
                layout_login_new_password.setVisibility(View.GONE);
                slideLeft_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right_start);
                layout_login_re_email.startAnimation(slideLeft_in_right);
                layout_login_re_email.setVisibility(View.VISIBLE);
                et_login_re_email.setFocusableInTouchMode(true);
                et_login_re_email.requestFocus();
                InputMethodManager inputMethodManager_re_mail = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_re_mail.showSoftInput(et_login_re_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 14:
                //After Setup New Password Screen
                layout_progress_bar.setVisibility(View.VISIBLE);
                layout_login_new_password.setVisibility(View.VISIBLE);
                start_Timer();
                from = "sign_up_complete";
                status = 0;
                et_login_new_password.setFocusable(false);
                et_login_new_password.setEnabled(false);
                btn_login_new_password_continue.setClickable(false);
                btn_login_new_password_continue.setOnClickListener(null);
                break;
            case 15:
                //After 1st Screen to 2nd Screen
                view_no = 1;
                et_login_otp.setEnabled(true);
                btn_login_otp_continue.setOnClickListener(this);
                tv_login_otp_resend.setOnClickListener(this);
                layout_login_phone_no.setVisibility(View.GONE);
                layout_progress_bar.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_otp.startAnimation(slideLeft_in_left);
                layout_login_otp.setVisibility(View.VISIBLE);
                et_login_otp.setFocusableInTouchMode(true);
                et_login_otp.requestFocus();
                InputMethodManager inputMethodManager2 = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager2.showSoftInput(et_login_otp, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 16:
                //After 2nd Screen to 3rd Screen
                view_no = 2;
                layout_login_phone_no.setVisibility(View.GONE);
                layout_login_otp.setVisibility(View.GONE);
                layout_progress_bar.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_password.startAnimation(slideLeft_in_left);
                layout_login_password.setVisibility(View.VISIBLE);
                et_login_password.setFocusableInTouchMode(true);
                et_login_password.requestFocus();
                InputMethodManager inputMethodManager3_password = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager3_password.showSoftInput(et_login_password, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 17:
                //After SignUp Complete then Go to Login Notification Screen
                startActivity(new Intent(this, LoginNotificationActivity.class));
                finish();
                HelperMethods.animateRightToLeft(this);
                break;
            case 18:
                //Back from Docs Verify Screen
                view_no = 3;
                layout_login_docs.setVisibility(View.GONE);
                slideLeft_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.left_to_right_start);
                layout_login_email.startAnimation(slideLeft_in_right);
                layout_login_email.setVisibility(View.VISIBLE);
                et_login_email.setFocusableInTouchMode(true);
                et_login_email.requestFocus();
                InputMethodManager inputMethodManager_email = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_email.showSoftInput(et_login_email, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 19:
                //Move Full Name Screen
                view_no = 5;
                layout_login_docs.setVisibility(View.GONE);
                slideLeft_in_left = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.right_to_left_start);
                layout_login_fullname.startAnimation(slideLeft_in_left);
                layout_login_fullname.setVisibility(View.VISIBLE);
                et_login_fullname_first_name.setFocusableInTouchMode(true);
                et_login_fullname_first_name.requestFocus();
                InputMethodManager inputMethodManager_full_name = (InputMethodManager) this.getSystemService(
                        this.INPUT_METHOD_SERVICE);
                inputMethodManager_full_name.showSoftInput(et_login_fullname_first_name, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    /**
     * Maps the current screen to its reverse step. Example: on the document screen (view_no 4)
     * back runs step 18 to email (3), then step 7 to password (2), then step 3 to WelcomeScreen.
     * Screens 0 to 2 all leave the activity.
     */
    public void onBackPressed() {
        //To Press Back Button
        switch (view_no) {
            case 0:
                nextIntent(3);
                break;
            case 1:
                nextIntent(3);
                break;
            case 2:
                nextIntent(3);
                break;
            case 3:
                nextIntent(7);
                break;
            case 4:
                nextIntent(18);
                break;
            case 5:
                nextIntent(9);
                break;
            case 6:
                nextIntent(11);
                break;
            case 7:
                nextIntent(13);
                break;
            default:
                // The default branch lets Activity handle back as usual.
                super.onBackPressed();
                break;
        }
    }

    /**
     * Handles the hardware back key with the same mapping as onBackPressed, so a change to one
     * mapping needs the same change in the other. Back returns true to consume the event; other
     * keys go to the base class, but this method then returns false whatever the base class
     * returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // the base class would track back too and run onBackPressed again on key up
            super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //To Press Back Button in Phone
            switch (view_no) {
                case 0:
                    nextIntent(3);
                    break;
                case 1:
                    nextIntent(3);
                    break;
                case 2:
                    nextIntent(3);
                    break;
                case 3:
                    nextIntent(7);
                    break;
                case 4:
                    nextIntent(18);
                    break;
                case 5:
                    nextIntent(9);
                    break;
                case 6:
                    nextIntent(11);
                    break;
                case 7:
                    nextIntent(13);
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first wait. Cancelling it stops pending ticks from calling
        // nextIntent after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Receives the crop result and, using fromImage, loads the cropped image into the matching
     * bitmap field and shows it in the matching image view.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked because the error branch needs it
            // too.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // fromImage starts as "", so a result that arrives before any document was tapped
                // is ignored.
                if (fromImage != null && !fromImage.equalsIgnoreCase("")) {
                    if (fromImage.equalsIgnoreCase("id_card")) {
                        try {
                            // On IOException the bitmap field keeps its previous value, so a slot
                            // that was still null keeps validateDocs blocking.
                            bitmap_id_card = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                    result.getUri());
                            iv_login_docs_id_card.setImageURI(result.getUri());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (fromImage.equalsIgnoreCase("driving_licence")) {
                        try {
                            bitmap_driving_lin = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                    result.getUri());
                            iv_login_docs_driving_lin.setImageURI(result.getUri());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (fromImage.equalsIgnoreCase("vehicle_registration")) {
                        try {
                            bitmap_vehicle_reg = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                    result.getUri());
                            iv_login_docs_vehicle_reg.setImageURI(result.getUri());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper's error is shown in a long toast; other result codes, such as a
                // cancel, do nothing.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
