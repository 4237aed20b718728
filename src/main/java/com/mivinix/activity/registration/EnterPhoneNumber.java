/*
 * Collects a phone number with a country code, requires it to be non-empty, and asks the server
 * whether that number already has an account. A Continue click runs validatePhoneNo. On API 23 and
 * later it then checks the three SMS permissions and may request them, and makeAPICall stores the
 * combined code and number in shared preferences, where callGenerateOTPWebservice reads it back to
 * send it. The reply picks the next screen: a data object leads to the one-time-password screen, a
 * boolean data value leads to the sign-in screen, and a false success flag shows the server's
 * first error message inline. While the request runs, a progress bar shows and the number field is
 * disabled; the lifecycle callbacks hide or dismiss the bar.
 */
package com.mivinix.activity.registration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.mivinix.R;
import com.mivinix.activity.login.SignInScreen;
import com.mivinix.custom.CustomEditText;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The view fields are all assigned in initViews, so any other method that uses them runs only
 * after onCreate has finished.
 */
public class EnterPhoneNumber extends AppCompatActivity {
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferences;
    private CustomEditText prefix;
    private Spinner spinnerCountryCode;
    private FrameLayout phoneNumberErrorLayout;
    private Button clearPhoneNumber, continueButton;
    private EditText numberEnteredEditText;
    private CustomTextView errorTextView;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult never compares against
     * it and continues to makeAPICall for any result.
     */
    private int REQ_SMS_PERMISSION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);
        initViews();
    }

    private void initViews() {
        // The preference wrapper carries MOBILE_NO_SIGN_UP from makeAPICall to the request, and
        // saves NEED_TO_CALL_RESEND_OTP for the next screen.
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        // The bar is created once and reused: setLayoutProgressBar shows it for each request, and
        // the lifecycle methods hide or dismiss it.
        progressBarHUD = LineProgressBar.show(this);
        prefix = (CustomEditText) findViewById(R.id.prefix);
        // The prefix field only displays "+code". It stays empty until validatePhoneNo first runs,
        // on the first edit or the first Continue tap.
        prefix.setEnabled(false);
        numberEnteredEditText = (EditText) findViewById(R.id.numberEnteredEditText);
        // Focus and the soft keyboard go to the number field at once, so the user can type without
        // tapping it first.
        numberEnteredEditText.setFocusableInTouchMode(true);
        numberEnteredEditText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(numberEnteredEditText, InputMethodManager.SHOW_IMPLICIT);

        // Every edit revalidates, so the error layout and the clear button follow the field's
        // current content.
        numberEnteredEditText.addTextChangedListener(new MyTextWatcher(numberEnteredEditText));
        phoneNumberErrorLayout = (FrameLayout) findViewById(R.id.phoneNumberErrorLayout);
        clearPhoneNumber = (Button) findViewById(R.id.clearPhoneNumber);
        clearPhoneNumber.setOnClickListener(listenersForScreen);
        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(listenersForScreen);
        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
        setSpinnerForCountryCode();
    }

    private void setSpinnerForCountryCode() {
        spinnerCountryCode = (Spinner) findViewById(R.id.spinnerCountryCode);
        ArrayList<String> arrayList = new ArrayList<String>();
        // The stored codes carry no "+". validatePhoneNo and makeAPICall each add or drop that
        // sign themselves.
        arrayList.add("966");
        // This entry has a trailing space, which is why every reader of the selected item calls
        // trim(): "91 " becomes "+91" in the prefix and "91" in the stored number.
        arrayList.add("91 ");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, arrayList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinnerCountryCode.setAdapter(dataAdapter);
        // Index 0 makes "966" the default code until the user picks another one.
        spinnerCountryCode.setSelection(0);
        PrintLog.v("Selected Country Code Now ", " " + spinnerCountryCode.getSelectedItem());
    }

    /**
     * Whitespace-only input counts as empty because of trim(). Both branches refresh the prefix
     * from the spinner, so a code change appears after the next edit. For example, input "   "
     * returns false and shows the error, while "5" returns true, hides the error and shows the
     * clear button.
     */
    private boolean validatePhoneNo() {
        if (numberEnteredEditText.getText().toString().trim().isEmpty()) {
            prefix.setText("+" + spinnerCountryCode.getSelectedItem().toString().trim());
            requestFocus(numberEnteredEditText);
            phoneNumberErrorLayout.setVisibility(View.VISIBLE);
            clearPhoneNumber.setVisibility(View.GONE);
            // Resetting to the default text here and in the other branch replaces any server
            // message shown earlier, once the user edits the field.
            errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
            return false;
        } else {
            prefix.setText("+" + spinnerCountryCode.getSelectedItem().toString().trim());
            // INVISIBLE rather than GONE keeps the error row's space, so the layout does not shift
            // as the user types.
            phoneNumberErrorLayout.setVisibility(View.INVISIBLE);
            clearPhoneNumber.setVisibility(View.VISIBLE);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
            return true;
        }
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    View.OnClickListener listenersForScreen = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clearPhoneNumber:
                    // Clearing the text fires MyTextWatcher, which runs validatePhoneNo and so
                    // shows the empty-number error and hides this button.
                    numberEnteredEditText.setText("");
                    break;
                case R.id.continueButton:
                    // An empty number stops here, before any permission prompt or network check.
                    if (!validatePhoneNo()) {
                        return;
                    }
                    // Runtime permission checks exist only from API 23. Older versions go straight
                    // to the request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSmsPermission()) {
                            makeAPICall();
                        } else {
                            // The request is asynchronous; the flow resumes in
                            // onRequestPermissionsResult.
                            callPermissionForSMS();

                        }
                    } else {
                        makeAPICall();
                    }
                    break;
            }
        }
    };

    private void makeAPICall() {
        if (CheckInternet.isInternetOn(this)) {
            HelperMethods.closeKeyBoard(this);
            // The stored value is the trimmed code and the digits with no "+" or separator, so "91
            // " and "12345" become "9112345". It must be saved before the next call, which reads
            // it back from preferences rather than from the views.
            sharedPreferences.addValue("MOBILE_NO_SIGN_UP", spinnerCountryCode.getSelectedItem().toString().trim() + numberEnteredEditText.getText().toString().trim());
            PrintLog.v("internet ", "Working");
            callGenerateOTPWebservice();
        } else {
            PrintLog.v("Internet", "is not ON");
            // Without a connection nothing is saved and no request is made; only a snackbar
            // appears.
            SnackBarConstant.showInternetNotWorking(EnterPhoneNumber.this);
        }
    }

    private void setLayoutProgressBar() {
        progressBarHUD.show();
        // Disabling the field stops the number being edited while a request for it is in flight.
        // disableLayoutForProgressBar undoes this.
        numberEnteredEditText.setEnabled(false);
    }

    private void disableLayoutForProgressBar() {
        progressBarHUD.hide();
        numberEnteredEditText.setEnabled(true);
    }

    private void callGenerateOTPWebservice() {
        setLayoutProgressBar();
        // The arguments are the device language code after HelperMethods.makeFirstLetterUpperCase,
        // the stored number, and the fixed role string "mover".
        Call<ResponseBody> call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class).checkAccount(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                sharedPreferences.getValue("MOBILE_NO_SIGN_UP"),"mover");
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL For GenerateOTP: ", "" + call.request().toString());
        PrintLog.v("CALLING URL GenerateOTP : ", "" + call.request().headers());
        PrintLog.v("CALLING URL GenerateOTP  ", " " + HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");
        // enqueue runs the request in the background. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which is why they can touch views directly.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseBodyString = null;
                // A 2xx status goes here, and the body is read line by line into one string with a
                // newline after each line.
                if (response.isSuccessful()) {

                    try {
                        BufferedReader br = null;
                        br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        String strLine;
                        StringBuilder responseBody = null;
                        responseBody = new StringBuilder();
                        while ((strLine = br.readLine()) != null) {
                            responseBody.append(strLine + "\n");
                        }
                        responseBodyString = responseBody.toString();
                    } catch (IOException ioe) {
                        PrintLog.v("", "IO IOException" + ioe.toString());
                    }
                    PrintLog.v("Retrofit", "Response is Successful ");
                    PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                    try {
                        // The success flag is compared as a string, so a JSON true and the string
                        // "true" both match through getString.
                        final JSONObject jsonObject = new JSONObject(responseBodyString);
                        if (jsonObject.getString("success").equals("true")) {
                            // The type of "data" separates the cases: an object sends the user to
                            // the one-time-password screen with resend set to NO, and a boolean
                            // sends them to sign-in with resend set to YES.
                            if (jsonObject.get("data") instanceof JSONObject) {
                                PrintLog.v("Retrofit", " Success true case  mobile number not registered With EXAMPLECO");
                                sharedPreferences.addValue("NEED_TO_CALL_RESEND_OTP", "NO");
                                moveToNextScreenNewSignUpFlow();
                            } else if (jsonObject.get("data") instanceof Boolean) {
                                sharedPreferences.addValue("NEED_TO_CALL_RESEND_OTP", "YES");
                                PrintLog.v("Retrofit", " Success true case  mobile number is registered With EXAMPLECO");
                                moveToNextScreen();
                            }
                        } else if (jsonObject.getString("success").equals("false")) {
                            // On a false flag the user stays on this screen with the field enabled
                            // again. Only the first entry of a non-empty error array is shown.
                            disableLayoutForProgressBar();
                            PrintLog.v("Retrofit", " Success false case error came from server");
                            PrintLog.v("Retrofit", " Success false rue case  mobile number is not registered With TWILLO ");
                            if (jsonObject.get("error") instanceof JSONArray) {
                                JSONArray errorArrayObject = jsonObject.getJSONArray("error");
                                if (errorArrayObject.length() > 0) {
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorArrayObject.getJSONObject(0).getString("message"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or lacks "success", ends here: the field
                        // is re-enabled and nothing else is shown.
                        disableLayoutForProgressBar();
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()) {
                    String errResponseBodyString = null;
                    try {
                        BufferedReader br = null;
                        // A non-2xx reply carries its JSON in errorBody, not body, and it is
                        // parsed the same way as the false-flag case above.
                        br = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        String strLine;
                        StringBuilder errResponseBody = null;
                        errResponseBody = new StringBuilder();
                        while ((strLine = br.readLine()) != null) {
                            errResponseBody.append(strLine + "\n");
                        }
                        errResponseBodyString = errResponseBody.toString();
                    } catch (IOException ioe) {
                        PrintLog.v("Retrofit", "IO IOException" + ioe.toString());
                    }
                    PrintLog.v("Retrofit", "Response is not Successful ");
                    PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "Got Response String retrofit " + errResponseBodyString);
                    // The progress state is cleared before parsing, so a malformed error body
                    // still leaves the field usable.
                    disableLayoutForProgressBar();
                    try {
                        final JSONObject jsonObject = new JSONObject(errResponseBodyString);
                        if (jsonObject.getString("success").equals("false")) {
                            PrintLog.v("Retrofit", "Inside response is not successful :--> Success false case Response is not Successful Case");
                            if (jsonObject.get("error") instanceof JSONArray) {
                                JSONArray errorArrayObject = jsonObject.getJSONArray("error");
                                if (errorArrayObject.length() > 0) {
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorArrayObject.getJSONObject(0).getString("message"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        disableLayoutForProgressBar();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network or conversion failures show both a snackbar and the inline error row
                // with the same failure message.
                disableLayoutForProgressBar();
                SnackBarConstant.showMessageOnRetrofitFailure(EnterPhoneNumber.this);
                phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.message_on_retrofit_failure));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with a left-to-right animation instead of the default transition.
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    private void moveToNextScreen() {
        disableLayoutForProgressBar();
        Intent nextActivityIntent = new Intent(EnterPhoneNumber.this, SignInScreen.class);
        // CLEAR_TOP together with finish() removes this screen from the back stack, so back from
        // the next screen does not return here.
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextActivityIntent);
        finish();
        HelperMethods.animateRightToLeft(this);
    }

    private void moveToNextScreenNewSignUpFlow() {
        disableLayoutForProgressBar();
        Intent nextActivityIntent = new Intent(EnterPhoneNumber.this, EnterOneTimePassword.class);
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextActivityIntent);
        finish();
        HelperMethods.animateRightToLeft(this);
    }

    private boolean checkSmsPermission() {
        // All three SMS permissions must be granted; one missing permission makes the whole check
        // fail and triggers a request for all three.
        int checkPermissionSendSMS = checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
        int checkPermissionREAD_SMS = checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
        int checkPermissionRECEIVE_SMS = checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS);
        return checkPermissionSendSMS == PackageManager.PERMISSION_GRANTED && checkPermissionREAD_SMS == PackageManager.PERMISSION_GRANTED && checkPermissionRECEIVE_SMS == PackageManager.PERMISSION_GRANTED;

    }

    public void callPermissionForSMS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The version check repeats the caller's guard because requestPermissions exists only
            // from API 23.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, REQ_SMS_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PrintLog.v("", "onRequestPermissionsResult=====> ");
        // The request proceeds whether the permissions were granted or denied.
        makeAPICall();
    }

    public class MyTextWatcher implements TextWatcher {
        /**
         * The watched view is kept so afterTextChanged can branch on its id; only
         * numberEnteredEditText triggers validation.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.numberEnteredEditText:
                    validatePhoneNo();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // hide() is used on destroy and stop, while onPause calls dismiss(). The null checks cover
        // a screen torn down before initViews created the bar.
        if (progressBarHUD != null) {
            progressBarHUD.hide();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (progressBarHUD != null) {
            progressBarHUD.hide();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBarHUD != null) {
            progressBarHUD.dismiss();
        }
    }
}
