/*
 * Shows a screen for entering a new password and returns it to the calling activity. Incoming
 * extras give a current password and a length, which are stored on entry. Validation runs on every
 * edit and on Continue. It needs at least five non-space-trimmed characters, and it switches the
 * error layout and the clear button between states. Continue returns the trimmed password only
 * when validation passes and the device is online. A delayed runnable can instead replace this
 * screen with the one-time-password screen.
 */
package com.mivinix.activity.user.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.activity.registration.EnterOneTimePassword;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;

public class PasswordEditActivity extends AppCompatActivity implements View.OnClickListener {
    private Button clearPassword;
    private Button continueButton;
    private EditText enterPasswordEditText;
    private FrameLayout errorPasswordLayout;
    /**
     * Parsed from the LENGTH_PASS extra and left at 0 when that extra is missing or empty.
     */
    private int lengthOfPassword;
    private String passwordEnteredString = "";
    private String passwordOfUserIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_profile_password_edit);
        this.getValuesFromIntent();
        this.initViews();
    }

    private void getValuesFromIntent() {
        if (this.getIntent() != null) {
            if (this.getIntent().getStringExtra("PASSWORD_SIGN_UP") != null) {
                if (!this.getIntent().getStringExtra("PASSWORD_SIGN_UP").equals("")) {
                    this.passwordOfUserIntent = this.getIntent().getStringExtra("PASSWORD_SIGN_UP");
                }
            }

        } else
            PrintLog.v("getIntent is ", "NULL");

        if (this.getIntent() != null) {
            if (this.getIntent().getStringExtra("LENGTH_PASS") != null) {
                if (!this.getIntent().getStringExtra("LENGTH_PASS").equals("")) {
                    // The extra arrives as a string; a non-numeric value makes parseInt throw
                    // NumberFormatException out of onCreate.
                    this.lengthOfPassword = Integer.parseInt(this.getIntent().getStringExtra("LENGTH_PASS"));
                }
            }

        } else
            PrintLog.v("getIntent is LENGTH_PASS  ", "NULL");
    }

    private void initViews() {
        this.enterPasswordEditText = (EditText) this.findViewById(R.id.enterPasswordEditText);
        this.enterPasswordEditText.addTextChangedListener(new MyTextWatcher(this.enterPasswordEditText));
        this.clearPassword = (Button) this.findViewById(R.id.clearPassword);
        this.clearPassword.setOnClickListener(this);
        this.continueButton = (Button) this.findViewById(R.id.continueButton);
        this.continueButton.setOnClickListener(this);
        this.errorPasswordLayout = (FrameLayout) this.findViewById(R.id.errorPasswordLayout);
        // The error layout is registered too, but onClick has no case for its id, so tapping it
        // does nothing.
        this.errorPasswordLayout.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearPassword:
                // Emptying the field fires the watcher, which runs validatePassword's empty
                // branch: the clear button hides and the error shows.
                this.enterPasswordEditText.setText("");
                break;
            case R.id.continueButton:
                this.submitFormForPassword();
                break;
        }
    }

    private void callGenerateOTPWebservice() {
        this.enterPasswordEditText.setEnabled(false);
        // A Handler created with no arguments posts to the current thread's looper, here the main
        // thread. OpenOtpScreenRunnable runs about 3000 ms later, and the field stays disabled
        // until this screen finishes.
        new Handler().postDelayed(new OpenOtpScreenRunnable(), 3000L);
    }
    /**
     * Returns the new password to the caller after validating it, if the
     * device is online
     */
    private void submitFormForPassword() {
        if (!this.validatePassword()) {
            return;
        } else {
            // When offline, validation has already passed but nothing else happens: no result is
            // set and the screen stays open.
            if (CheckInternet.isInternetOn(this)) {
                this.moveBack();
            }
        }
    }
    private void moveBack() {
        Intent returnIntent = new Intent();
        // Always reports a change, because no comparison with the incoming password is made.
        returnIntent.putExtra("IS_ANYTHING_CHANGED", "YES");
        // The password is trimmed before returning, so " abcde " goes back as "abcde".
        returnIntent.putExtra("PASSWORD_SIGN_UP", this.enterPasswordEditText.getText().toString().trim());
        this.setResult(ProfileEditActivity.RES_CODE_CHANGE_PASSWORD, returnIntent);
        this.finish();
        HelperMethods.animateLeftToRight(this);
    }
    /**
     * Finishes with no setResult, so the caller gets RESULT_CANCELED and the typed password is
     * discarded.
     */
    public void onBackPressed() {
        this.finish();
        HelperMethods.animateLeftToRight(this);
    }

    /**
     * Validating Password Entered By The User
     */
    private boolean validatePassword() {
        /**
         * Validating The Password Entered by the User can't be Empty or Have
         * Fewer Than 5 Characters
         */
        this.passwordEnteredString = this.enterPasswordEditText.getText().toString();
        if (this.enterPasswordEditText.getText().toString().trim().isEmpty()) {
            this.clearPassword.setVisibility(View.GONE);
            this.errorPasswordLayout.setVisibility(View.VISIBLE);
            this.requestFocus(this.enterPasswordEditText);
            return false;
        } else if (this.enterPasswordEditText.getText().toString().trim().length() < 5) {
            // In this branch the clear button stays visible, unlike the empty case, because there
            // is text to clear.
            this.clearPassword.setVisibility(View.VISIBLE);
            this.errorPasswordLayout.setVisibility(View.VISIBLE);
            this.requestFocus(this.enterPasswordEditText);
            return false;
        }

        this.clearPassword.setVisibility(View.VISIBLE);
        this.errorPasswordLayout.setVisibility(View.INVISIBLE);
        this.passwordEnteredString = this.enterPasswordEditText.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE keeps the keyboard shown while the password is
            // invalid.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    class OpenOtpScreenRunnable implements Runnable {
        OpenOtpScreenRunnable() {
        }

        /**
         * Finishing right after startActivity drops this screen from the back stack, so Back on
         * the OTP screen skips it.
         */
        public void run() {
            Intent mainIntent = new Intent(PasswordEditActivity.this, EnterOneTimePassword.class);
            PasswordEditActivity.this.startActivity(mainIntent);
            PasswordEditActivity.this.finish();
            HelperMethods.animateRightToLeft(PasswordEditActivity.this);
        }
    }
    public class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Revalidates after each keystroke, so the error stays visible until the trimmed input
         * reaches five characters.
         */
        public void afterTextChanged(Editable editable) {
            switch (this.view.getId()) {
                case R.id.enterPasswordEditText:
                    PasswordEditActivity.this.validatePassword();
                    break;
            }
        }
    }
}
