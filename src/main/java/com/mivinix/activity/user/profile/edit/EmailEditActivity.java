/*
 * Lets the user enter a new email address, checks it on the server together with the mobile number
 * given by the caller, and returns it to ProfileEditActivity as an activity result. onCreate reads
 * the current email and the mobile number from the intent extras, then wires the views. A
 * TextWatcher runs validateReEmail on each edit, and the continue button runs it again before
 * callCheckEmailWebService. A successful reply whose data carries one of three known messages
 * leads to moveBack, which records whether the email differs from the one received and then
 * finishes. Server errors, unreadable replies and network failures show a message in the inline
 * error layout.
 */
package com.mivinix.activity.user.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailEditActivity extends Activity implements View.OnClickListener{
 /*--------------------EdiText declaration here----------------------------*/
    private EditText enterEmailEditText;

    /*--------------------Button declaration here----------------------------*/
    private Button clearEmail,continueButton;

    /*--------------------FrameLayout declaration here----------------------------*/
    private FrameLayout errorEmailLayout;

    /*--------------------Layout declaration here----------------------------*/
    private LinearLayout layoutProgressBar,layoutProgressBarReset;

    /*-----------------Creating Progress Bar object for showing progress bar----------------------*/
    private LineProgressBar progressBarHUD;

    /*------------------------Declaring Progress bar for resend otp------------------*/
    private ProgressBar progressBarReset;

    /*--------------------TextView declaration here----------------------------*/
    private CustomTextView textViewError;
    /*---------otp string to store otp------------------*/
    private String otpFromServer;
    /*--------------String From Intent to store values from intent-----------------*/
    private String emailFromIntent,mobileNumberFromIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_email_edit);
        // The intent values are read before the views are wired; moveBack and the web-service call
        // read them later.
        getValuesFromIntent();
        initView();
    }

    /**
     * Method to initiate the views
     * */
    private void initView() {
        progressBarHUD = LineProgressBar.show(this);

        enterEmailEditText = (EditText)findViewById(R.id.enterEmailEditText);
        enterEmailEditText.addTextChangedListener(new MyTextWatcher(enterEmailEditText));

        /*---------Clear Email here-----------*/
        clearEmail = (Button)findViewById(R.id.clearEmail);
        clearEmail.setOnClickListener(this);

        textViewError = (CustomTextView)findViewById(R.id.textViewError);
        errorEmailLayout = (FrameLayout)findViewById(R.id.errorEmailLayout);

        continueButton = (Button)findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

    }

    /** Receiving values from intent here*/
    private void getValuesFromIntent(){

        /*----------------------------- Getting Email from intent---------------------------------*/
        if (getIntent() != null) {
            // An extra that is missing or empty leaves emailFromIntent null. moveBack then
            // compares the typed email against null, so any entry reports a change.
            if(getIntent().getStringExtra("EMAIL_SIGN_UP") != null) {
                if (!getIntent().getStringExtra("EMAIL_SIGN_UP").equals("")) {
                    /*------------------------------setting email from intent here-------------------------*/
                    emailFromIntent = getIntent().getStringExtra("EMAIL_SIGN_UP");
                }
            }
        } else {
            PrintLog.v("getIntent is ", "NULL");
        }

        /*----------------------------- Getting Mobile number from intent---------------------------------*/
        if (getIntent() != null) {
            // The mobile number follows the same rule: if it is missing or empty it stays null,
            // and that null is what callCheckEmailWebService sends.
            if(getIntent().getStringExtra("MOBILE_NO_SIGN_UP") != null) {
                if (!getIntent().getStringExtra("MOBILE_NO_SIGN_UP").equals("")) {
                    /*------------------------------setting mobile no from intent here-------------------------*/
                    mobileNumberFromIntent = getIntent().getStringExtra("MOBILE_NO_SIGN_UP");
                }
            }
        } else {
            PrintLog.v("getIntent is ", "NULL");
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.clearEmail:
                // Clearing the text fires the watcher, which hides the clear button and shows the
                // error layout for the empty field.
                enterEmailEditText.setText("");
                break;

            case R.id.continueButton:
                // The watcher's last result is not trusted; validation runs again so that only a
                // non-empty, pattern-matching address is sent.
                if(!validateReEmail()){
                    return;
                }
                else {
                    callCheckEmailWebService();
                }
                break;
        }
    }

    /**
     * method to call the check email service here
     */
    private void callCheckEmailWebService() {
        // Both callbacks dismiss the HUD first, so any reply or failure removes it, whatever the
        // parsing does afterwards.
        progressBarHUD.show();
        WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
        // Sends the trimmed email, the mobile number from the intent and the fixed role string
        // "mover", after the device language code passed through
        // HelperMethods.makeFirstLetterUpperCase.
        Call<ResponseBody> call = webServiceInterface.checkEmailPlusNumber(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage())
        ,enterEmailEditText.getText().toString().trim(), mobileNumberFromIntent, "mover");


        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL For CHECK EMAIL : ", "" + call.request().toString());
        PrintLog.v("CALLING URL For CHECK EMAIL : ", "" + call.request().headers());
        // Logs the request body as text, through HelperMethods.bodyToString.
        PrintLog.v("CALLING URL For CHECK EMAIL  ", " " + HelperMethods.bodyToString(call.request().body()));
       PrintLog.v("", "----------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The keyboard is closed and the HUD dismissed before the body is parsed, so a
                    // parse failure still leaves the screen usable.
                    HelperMethods.closeKeyBoard(EmailEditActivity.this);
                    if(progressBarHUD != null)
                    progressBarHUD.dismiss();

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

                        if (jsonObject.getString("success").equals("true")) {
                            PrintLog.v("Retrofit", " Response is successful and in true case ");

                            enterEmailEditText.clearFocus();
                            HelperMethods.closeKeyBoard(EmailEditActivity.this);
                            // Only an object-valued "data" holding one of the three listed
                            // messages returns to the caller. An array, a Boolean, a missing
                            // "data" or any other message leaves the user on this screen with the
                            // HUD gone.
                            if(jsonObject.has("data")) {

                                Object objectData = jsonObject.get("data");
                                if(objectData instanceof JSONArray){

                                }else if(objectData instanceof JSONObject){
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    if(dataObject.has("message")){
                                        // All three known messages lead to the same moveBack, so
                                        // whether the email or the mobile already exists does not
                                        // change what is returned.
                                        if(dataObject.getString("message").equals("Email and Mobile do not exists")){
                                            moveBack();
                                        }else if(dataObject.getString("message").equals("Mobile exists and Email does not exists")){
                                            moveBack();
                                        }else if(dataObject.getString("message").equals("Email and Mobile exists")){
                                            moveBack();
                                        }
                                    }

                                 }else if(objectData instanceof Boolean){

                               }
                            }
                            } else if (jsonObject.getString("success").equals("false")) {
                                HelperMethods.closeKeyBoard(EmailEditActivity.this);
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                enterEmailEditText.clearFocus();
                                // Here "error" must be an array. An object makes getJSONArray
                                // throw, and the catch shows the failure message.
                                String errorMessage = jsonObject.getJSONArray("error").getJSONObject(0).getString("message");

                                errorEmailLayout.setVisibility(View.VISIBLE);
                                textViewError.setText(errorMessage);
                                textViewError.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                        // A malformed body or a missing key shows the generic failure text instead
                        // of a server message.
                        errorEmailLayout.setVisibility(View.VISIBLE);
                        textViewError.setText(getResources().getString(R.string.message_on_retrofit_failure));
                    }
                } else if (!response.isSuccessful()) {
                    HelperMethods.closeKeyBoard(EmailEditActivity.this);
                    enterEmailEditText.clearFocus();
                    try {
                        JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));

                        // A body that is not 2xx but has "success" equal to "true" is only logged,
                        // and the screen stays as it is.
                        if (jsonObject.getString("success").equals("true")) {
                            PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                        } else if (jsonObject.getString("success").equals("false")) {
                            HelperMethods.closeKeyBoard(EmailEditActivity.this);
                            enterEmailEditText.clearFocus();
                            PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                            // As in the 2xx branch, the first message of the "error" array is
                            // shown, and any other shape of "error" falls into the catch.
                            String errorMessage = jsonObject.getJSONArray("error").getJSONObject(0).getString("message");

                            errorEmailLayout.setVisibility(View.VISIBLE);
                            textViewError.setText(errorMessage);
                            textViewError.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                        errorEmailLayout.setVisibility(View.VISIBLE);
                        textViewError.setText(getResources().getString(R.string.message_on_retrofit_failure));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HelperMethods.closeKeyBoard(EmailEditActivity.this);
                if(progressBarHUD != null)
                progressBarHUD.dismiss();

                // A network or conversion failure shows the generic failure text inline, and the
                // typed email stays in place for a retry.
                errorEmailLayout.setVisibility(View.VISIBLE);
                textViewError.setText(getResources().getString(R.string.message_on_retrofit_failure));
            }
        });
    }

    /**
     * Validating email form
     */
    private boolean validateReEmail() {

        String email = enterEmailEditText.getText().toString().trim();

        if (email.isEmpty()) {
            /** this clearEmail is gone because we have to set visibility here but if we enter wrong emailId and delete then validate is false but still the cross glow so gone it here*/
            clearEmail.setVisibility(View.GONE);
            errorEmailLayout.setVisibility(View.VISIBLE);
            requestFocus(enterEmailEditText);
            return false;
        }

        if (!isValidEmail(email)) {
            requestFocus(enterEmailEditText);
            clearEmail.setVisibility(View.VISIBLE);
            errorEmailLayout.setVisibility(View.VISIBLE);
            return false;
        }

            clearEmail.setVisibility(View.VISIBLE);
            errorEmailLayout.setVisibility(View.GONE);

        return true;
    }

    private static boolean isValidEmail(String email) {
        // TextUtils.isEmpty covers both null and "", so the matcher always gets a real string, and
        // matches() requires the whole string to fit the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Request focus
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the field actually takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the email field has a case, so the view's id decides whether validation runs.
            switch (view.getId()) {

                case R.id.enterEmailEditText:
                    validateReEmail();
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    /** Method to move back from here*/
    private void moveBack() {
        Intent intent = new Intent();
        if(enterEmailEditText.getText().toString().trim().equals(emailFromIntent)){
            intent.putExtra("IS_ANYTHING_CHANGED","NO");
        }
        else {
            intent.putExtra("IS_ANYTHING_CHANGED","YES");
        }
        intent.putExtra("EMAIL_SIGN_UP",enterEmailEditText.getText().toString().trim());
        // ProfileEditActivity.RES_CODE_EMAIL_ADDRESS is used as the result code, so the caller
        // tells this result apart by code, with the trimmed email under "EMAIL_SIGN_UP". The
        // result must be set before finish for the caller to receive it.
        setResult(ProfileEditActivity.RES_CODE_EMAIL_ADDRESS, intent);
        finish();
        HelperMethods.animateLeftToRight(this);
    }
}
