/*
 * Shows a password field with sign-in, clear, forgot-password and no-account actions, all handled
 * by one onClick that picks the action by view id. A text watcher reruns validatePassword on each
 * edit; it toggles the clear button and the error layout and stores the typed text. Sign-in
 * validates the field and, when online, calls callDriverLoginWebService. The no-account action
 * covers the screen with an overlay, disables the field, and after three seconds opens
 * EnterOneTimePassword and finishes this screen.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;

/**
 * This activity is used for entering the password
 */
public class EnterPassword extends AppCompatActivity implements View.OnClickListener
{

    private EditText enterPasswordEditText;
    private Button clearPassword;
    private Button signInButton;

    // This is the string which is used to store the entered password string from the Edit text
    private String passwordEnteredString = "";


    private FrameLayout errorPasswordLayout;

    private CustomTextView forgotPassword;
    private CustomTextView notHaveAccount;

    // Not Having Password
   private CustomTextView notHavePassword;

    //Progress Bar User Not Registered
    private LinearLayout layoutProgressBarNotAcc;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);


        // For Initializing the Views TextView and Button on Edit Frame
        initViews();
    }

    /**
     * For initializing the Views TextView and Button on Edit Frame
     **/
    private void initViews()
    {
        layoutProgressBarNotAcc = (LinearLayout) findViewById(R.id.layoutProgressBarNotAcc);
        // The overlay starts hidden, and only callGenerateOTPWebservice shows it.
        layoutProgressBarNotAcc.setVisibility(View.GONE);

        enterPasswordEditText = (EditText) findViewById(R.id.enterPasswordEditText);
        enterPasswordEditText.addTextChangedListener(new MyTextWatcher(enterPasswordEditText));

        clearPassword = (Button) findViewById(R.id.clearPassword);
        clearPassword.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);


        forgotPassword = (CustomTextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);

        notHaveAccount = (CustomTextView) findViewById(R.id.notHaveAccount);
        notHaveAccount.setOnClickListener(this);

        errorPasswordLayout = (FrameLayout) findViewById(R.id.errorPasswordLayout);
        // onClick has no case for this id, so taps on the error layout pass through the switch
        // without effect.
        errorPasswordLayout.setOnClickListener(this);
    }


    public class MyTextWatcher implements TextWatcher
    {
        private View view;

        private MyTextWatcher(View view)
        {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        public void afterTextChanged(Editable editable)
        {
            switch (view.getId())
            {
                case R.id.enterPasswordEditText:
                    validatePassword();
                    break;
            }
        }
    }


    /**
     * Every listener set in initViews sends its clicks here. Ids without a case are ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.forgotPassword:
                Intent forgotPassWordIntent = new Intent(EnterPassword.this, ForgotPasswordEnterEmail.class);
                startActivity(forgotPassWordIntent);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.clearPassword:
                enterPasswordEditText.setText("");
                break;

            case R.id.notHaveAccount:
                // With no connection the tap does nothing, and no message is shown.
                if (CheckInternet.isInternetOn(EnterPassword.this))
                {
                    callGenerateOTPWebservice();
                }

                break;

            case R.id.signInButton:

                // Validate the password and log in
                submitFormForPassword();

                break;

        }
    }


    /**
     * Makes no network request. It blocks the screen for 3000 ms and then opens the OTP screen.
     */
    private void callGenerateOTPWebservice()
    {

        layoutProgressBarNotAcc.setVisibility(View.VISIBLE);
        // Clearing the listener leaves the overlay with no click action of its own while it covers
        // the screen.
        layoutProgressBarNotAcc.setOnClickListener(null);
        enterPasswordEditText.setEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent enterOtpIntent = new Intent(EnterPassword.this, EnterOneTimePassword.class);
                startActivity(enterOtpIntent);
                // Finishing removes this screen from the back stack, so back on the OTP screen
                // does not return here.
                finish();
                HelperMethods.animateRightToLeft(EnterPassword.this);
            }
        }, 3000);
    }


    /**
     * This method validates the password and then calls the login service
     */
    private void submitFormForPassword()
    {
        if (!validatePassword())
        {
            return;
        }

        // When offline, a valid password leads to nothing further and no message is shown.
        if (CheckInternet.isInternetOn(EnterPassword.this))
        {
            // Call service here for login
            callDriverLoginWebService();
        }
    }

    private void callDriverLoginWebService()
    {
    }


    /**
     * This method is used for validating the password
     *
     * @return boolean value on the basis of the entered password string
     */
    private boolean validatePassword()
    {
        // The text is stored untrimmed; only the emptiness check trims it. So "  abc " passes and
        // is kept with its spaces.
        passwordEnteredString = enterPasswordEditText.getText().toString();
        if (passwordEnteredString.trim().isEmpty())
        {
            requestFocus(enterPasswordEditText);
            clearPassword.setVisibility(View.GONE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            return false;
        } else
        {
            clearPassword.setVisibility(View.VISIBLE);
            // GONE removes the error layout from the layout while the input is valid, unlike
            // INVISIBLE on the OTP screen.
            errorPasswordLayout.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * For requesting the given view for Focus
     *
     * @param view
     */
    private void requestFocus(View view)
    {
        // The soft-input mode changes only if the view accepted focus. ALWAYS_VISIBLE then asks
        // the window to keep the keyboard shown.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
