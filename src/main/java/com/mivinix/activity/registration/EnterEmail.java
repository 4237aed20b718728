/*
 * Collects the user's email address, checks it locally against Android's email pattern, saves it,
 * and then asks the server whether the email and the mobile number saved earlier in sign-up are
 * already registered. Each edit and each press of continue run validateEmail, which controls the
 * clear button and an inline error layout. On continue the trimmed email is written under
 * EMAIL_SIGN_UP before the network check, and a positive answer opens EnterFullName. Server errors
 * and network failures are written into the same inline error text instead of a snackbar.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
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

public class EnterEmail extends AppCompatActivity implements View.OnClickListener {

    private EditText emailEditText;
    private Button continueButton;
    private SharedPreferenceUtils sharedPreferences;
    private Button clearEmail;
    private FrameLayout errorEmailLayout;
    private CustomTextView errorTextView;
    /**
     * Obtained in initView and dismissed in both Retrofit callbacks after the check-email request.
     */
    private LineProgressBar progressBarHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_email);
        initView();
    }

    private void initView() {
        progressBarHUD = LineProgressBar.show(this);
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        // Revalidates after each edit, so the error layout and clear button follow the typed text.
        emailEditText.addTextChangedListener(new MyTextWatcher(emailEditText));
        clearEmail = (Button) findViewById(R.id.clearEmail);
        clearEmail.setOnClickListener(this);
        errorEmailLayout = (FrameLayout) findViewById(R.id.errorEmailLayout);
        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);
        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearEmail:
                emailEditText.setText("");
                break;
            case R.id.continueButton:
                if (!validateEmail()) {
                    return;
                } else {
                    // The email is saved before the server check runs, so it stays stored even if
                    // the server later rejects it.
                    sharedPreferences.addValue("EMAIL_SIGN_UP", emailEditText.getText().toString().trim());
                    // Without a connection the snackbar is shown and no request is made; the saved
                    // email remains.
                    if (CheckInternet.isInternetOn(this)) {
                        callCheckEmailWebService();
                    } else {
                        SnackBarConstant.showInternetNotWorking(this);
                    }
                }
                break;
        }
    }


    private boolean validateEmail() {
        String emailStr = emailEditText.getText().toString().trim();
        if (emailStr.isEmpty()) {
            requestFocus(emailEditText);
            clearEmail.setVisibility(View.GONE);
            errorEmailLayout.setVisibility(View.VISIBLE);
            return false;
        } else if (!isValidEmail(emailStr)) {
            requestFocus(emailEditText);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_email));
            clearEmail.setVisibility(View.VISIBLE);
            errorEmailLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            clearEmail.setVisibility(View.VISIBLE);
            errorEmailLayout.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern with matches(), so the whole string must fit the
     * pattern, not just part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only the email field's id triggers validation; this watcher is attached to no other
         * view.
         */
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.emailEditText)
                validateEmail();
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Called only after the server reports one of the three accepted email and mobile states.
     */
    private void moveToNextScreen() {
        Intent intent = new Intent(this, EnterFullName.class);
        startActivity(intent);
        HelperMethods.animateRightToLeft(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    /**
     * Sends the device language, the trimmed email, the mobile number saved earlier under
     * MOBILE_NO_SIGN_UP and the fixed value "mover". Whatever the server answers is parsed from
     * raw JSON by the callback below.
     */
    private void callCheckEmailWebService() {
        progressBarHUD.show();
        WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
        Call<ResponseBody> call = webServiceInterface.checkEmailPlusNumber(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                emailEditText.getText().toString().trim(), sharedPreferences.getValue("MOBILE_NO_SIGN_UP"), "mover");
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL For CHECK EMAIL : ", "" + call.request().toString());
        PrintLog.v("CALLING URL For CHECK EMAIL : ", "" + call.request().headers());
        // The request body is converted to text only so that it can be logged.
        PrintLog.v("CALLING URL For CHECK EMAIL  ", " " + HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HelperMethods.closeKeyBoard(EnterEmail.this);
                // The null check guards the dismiss call; the same pattern is repeated in
                // onFailure.
                if (progressBarHUD != null)
                    progressBarHUD.dismiss();
                JSONObject jsonObject;
                if (response.isSuccessful()) {
                    try {
                        jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                        if (jsonObject.getString("success").equals("true")) {
                            PrintLog.v("Retrofit", " Response is successful and in true case ");
                            emailEditText.clearFocus();
                            HelperMethods.closeKeyBoard(EnterEmail.this);
                            // Navigation happens only when "data" is a JSON object whose "message"
                            // exactly equals one of the three texts below; any other message
                            // leaves the user on this screen with no feedback.
                            if (jsonObject.has("data")) {
                                if (jsonObject.get("data") instanceof JSONArray) {

                                } else if (jsonObject.get("data") instanceof JSONObject) {
                                    JSONObject jsonObjectChild = jsonObject.getJSONObject("data");
                                    if (jsonObjectChild.has("message")) {
                                        // All three known combinations lead to the same next
                                        // screen, so on a "true" response the exact existence
                                        // state does not change the flow.
                                        if (jsonObjectChild.getString("message").equals("Email and Mobile do not exists")) {
                                            moveToNextScreen();
                                        } else if (jsonObjectChild.getString("message").equals("Mobile exists and Email does not exists")) {
                                            moveToNextScreen();
                                        } else if (jsonObjectChild.getString("message").equals("Email and Mobile exists")) {
                                            moveToNextScreen();
                                        }
                                    }
                                }
                            }
                        } else if (jsonObject.getString("success").equals("false")) {
                            HelperMethods.closeKeyBoard(EnterEmail.this);
                            PrintLog.v("Retrofit", " Response is successful and in false case ");
                            emailEditText.clearFocus();

                            // The first error's message replaces the inline error text; a missing
                            // or empty "error" array throws and is caught below.
                            JSONArray errorsArray = jsonObject.getJSONArray("error");
                            JSONObject errorObject = errorsArray.getJSONObject(0);
                            String message = errorObject.getString("message");
                            // The layout is made visible as well as the text view, because the
                            // error text sits inside it.
                            errorEmailLayout.setVisibility(View.VISIBLE);
                            errorTextView.setText(message);
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()) {
                    HelperMethods.closeKeyBoard(EnterEmail.this);
                    emailEditText.clearFocus();
                    try {
                        JSONObject object = new JSONObject(HelperMethods.responseNotSuccessful(response));
                        if (object.getString("success").equals("true")) {
                            PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                        } else if (object.getString("success").equals("false")) {
                            HelperMethods.closeKeyBoard(EnterEmail.this);
                            emailEditText.clearFocus();
                            PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                            JSONArray errorsArray = object.getJSONArray("error");
                            JSONObject errorObject = errorsArray.getJSONObject(0);
                            String message = errorObject.getString("message");
                            errorEmailLayout.setVisibility(View.VISIBLE);
                            errorTextView.setText(message);
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HelperMethods.closeKeyBoard(EnterEmail.this);
                if (progressBarHUD != null)
                    progressBarHUD.dismiss();
                errorEmailLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.message_on_retrofit_failure));
            }
        });
    }
}
