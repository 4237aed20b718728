/*
 * Lets a user ask for a password-reset code by phone number. The user picks a calling code from a
 * spinner and types a number; each edit re-checks the field and switches between the inline error
 * and the clear button. Continue runs validation, then on Android M and later checks the SMS
 * permissions and may request them, then checks connectivity and posts the mobile number and a
 * fixed role. A success response opens the OTP entry screen with the same number attached. While a
 * request is in flight the number field is disabled and the progress bar is shown; every response
 * path undoes that.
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
import com.mivinix.custom.CustomEditText;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordPhoneNumber extends AppCompatActivity {

    /**
     * View references are bound once in initViews, so every other method assumes onCreate has
     * already run.
     */
    private EditText numberEnteredEditText;
    private Button clearPhoneNumber,continueButton;
    private CustomTextView errorTextView;
    private FrameLayout phoneNumberErrorLayout;
    private CustomEditText prefix;
    private LineProgressBar progressBarHUD;
    private Spinner spinnerCountryCode;

    /**
     * Request code attached to the SMS permission request made in callPermissionForSMS.
     */
    private int REQ_SMS_PERMISSION=1001;



    /**
     * One listener serves both buttons and picks the action from the clicked view's id.
     */
    View.OnClickListener listenersForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
           switch (id){
               case R.id.continueButton:

                   // Validation runs first, so an empty field never triggers a permission prompt
                   // or a network request.
                   if (!validatePhoneNo()) {
                       return;
                   }
                   // Runtime permission checks exist only from Android M on; older versions grant
                   // permissions at install time, so the request is sent straight away.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                       if (checkSmsPermission()) {
                           makeAPICall();
                       } else {
                           // The request is not sent here; onRequestPermissionsResult sends it
                           // once the permission dialog closes.
                           callPermissionForSMS();
                       }
                   } else {
                       makeAPICall();
                   }




                   break;

               case R.id.clearPhoneNumber:
                   // Clearing the text fires the text watcher, which runs validatePhoneNo on an
                   // empty field: the error layout appears and the clear button disappears.
                   numberEnteredEditText.setText("");
                   break;
           }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_phone_number);
        initViews();
    }

     private void initViews(){
          // One progress bar instance is created here and reused; the request methods and
          // lifecycle callbacks only show, hide or dismiss it.
          progressBarHUD=LineProgressBar.show(this);
          prefix=(CustomEditText)findViewById(R.id.prefix);
          // The prefix is display-only; validatePhoneNo sets its text.
          prefix.setEnabled(false);
          numberEnteredEditText=(EditText)findViewById(R.id.numberEnteredEditText);
          numberEnteredEditText.setFocusableInTouchMode(true);
          // The field takes focus and the keyboard is requested at once, so the user can type
          // without tapping.
          numberEnteredEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(numberEnteredEditText, InputMethodManager.SHOW_IMPLICIT);
          // The watcher re-validates after every edit, so the error text and the clear button
          // follow the field's contents as they change.
          numberEnteredEditText.addTextChangedListener(new MyTextWatcher(numberEnteredEditText));
          phoneNumberErrorLayout=(FrameLayout)findViewById(R.id.phoneNumberErrorLayout);
          clearPhoneNumber=(Button)findViewById(R.id.clearPhoneNumber);
          clearPhoneNumber.setOnClickListener(listenersForScreen);
          continueButton=(Button)findViewById(R.id.continueButton);
          continueButton.setOnClickListener(listenersForScreen);
          errorTextView=(CustomTextView)findViewById(R.id.errorTextView);
          // The spinner must be set up here because the request and navigation methods read its
          // selected item.
          setSpinnerForCountryCode();

      }



    private void setSpinnerForCountryCode(){
        spinnerCountryCode = (Spinner) findViewById(R.id.spinnerCountryCode);
        // Spinner Drop down elements
        List<String> countryCodes = new ArrayList<String>();
        // Entries are trimmed wherever they are used, so the trailing space in the second entry
        // never reaches the server; for example "91 " with "12345" becomes "9112345".
        countryCodes.add("966");
        countryCodes.add("91 ");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, countryCodes);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

        // attaching data adapter to spinner
        spinnerCountryCode.setAdapter(dataAdapter);

        // Index 0 is the default, so the first code is used unless the user changes the selection.
        spinnerCountryCode.setSelection(0);

        PrintLog.v("Selected Country Code Now "," "+spinnerCountryCode.getSelectedItem());

    }




    /**
     * Text watcher tied to one view; afterTextChanged acts only when that view is the phone number
     * field, and the other two callbacks do nothing.
     */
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
         * Runs after each change has been applied, so validation sees the field's final text.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.numberEnteredEditText:
                    validatePhoneNo();
                    break;
            }
        }
    }

    /**
     * Method to validate Phone Number.
     */


    private boolean validatePhoneNo() {


        // Input is trimmed before the empty check, so a field holding only spaces, such as "   ",
        // counts as empty and fails.
        if (numberEnteredEditText.getText().toString().trim().isEmpty()) {
            prefix.setText("+966");
            // Focus returns to the field and the keyboard is kept visible so the user can correct
            // the input at once.
            requestFocus(numberEnteredEditText);
            phoneNumberErrorLayout.setVisibility(View.VISIBLE);
            // The clear button is removed from the layout when there is nothing to clear.
            clearPhoneNumber.setVisibility(View.GONE);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
            return false;
        } else {
            prefix.setText("+966");

            // Hide error msg and show clear button
            phoneNumberErrorLayout.setVisibility(View.INVISIBLE);
            clearPhoneNumber.setVisibility(View.VISIBLE);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
        }

        // The boolean lets the continue handler stop early; the watcher ignores it and uses the
        // method only for its view changes.
        return true;
    }




    /**
     * Focus the given view and keep the soft keyboard visible.
     */
    private void requestFocus(View view) {
        // The soft input mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    private void makeAPICall(){
        // Connectivity is checked before anything else, so when offline only a snackbar appears
        // and no request is built.
        if (CheckInternet.isInternetOn(this)) {
            // The keyboard is closed before the request so it does not cover the progress bar or
            // the result.
            HelperMethods.closeKeyBoard(this);
            PrintLog.v("internet ","Working");
            callOTPForResetPasswordWebService();

        } else {
            PrintLog.v("Internet","is not ON");
            SnackBarConstant.showInternetNotWorking(this);
        }
    }


    private void callOTPForResetPasswordWebService() {
        // Input stays disabled while the request is in flight, so the number cannot change between
        // sending and moving to the next screen.
        numberEnteredEditText.setEnabled(false);
        progressBarHUD.show();
        Map<String,String> dataToSend=new HashMap<String,String>();
        // The mobile value is the trimmed calling code joined to the trimmed number with no
        // separator, for example "966" and " 12345 " give "96612345".
        dataToSend.put("mobile",spinnerCountryCode.getSelectedItem().toString().trim()+""+numberEnteredEditText.getText().toString().trim());
        dataToSend.put("role","mover");
        // The device language code, passed through HelperMethods.makeFirstLetterUpperCase, goes
        // with the request together with the form map.
        Call<ResponseBody> call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class).driverForgotPasswordGenerateOTP(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),dataToSend);
        PrintLog.v("","--------------------------------------------------------------------------------------------------------------");
        // The request line, headers and body are logged before sending; the body goes through
        // HelperMethods.bodyToString.
        PrintLog.v("CALLING URL Generate OTP BY MOBILE AND ROLE : ",""+call.request().toString());
        PrintLog.v("CALLING URL Generate OTP BY MOBILE AND ROLE : ",""+call.request().headers());
        PrintLog.v("CALLING URL Generate OTP BY MOBILE AND ROLE : "," "+HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("","--------------------------------------------------------------------------------------------------------------");
        // enqueue runs the call asynchronously; exactly one of onResponse or onFailure handles the
        // outcome.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful covers HTTP 2xx codes; other codes carry their JSON in errorBody,
                // which is read in the branch below.
                if (response.isSuccessful()) {
                    String json_response_string=null;

                    try {
                        // The body is read line by line and each line is followed by the platform
                        // line separator, which rebuilds the full JSON text for parsing.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        json_response_string=out.toString();
                    } catch (IOException e) {
                        PrintLog.v("","IO IOException"+e.toString());
                    }
                    PrintLog.v("Retrofit","Response is Successful ");
                    PrintLog.v("Retrofit","Got Status Code retrofit "+response.code());
                    PrintLog.v("Retrofit","Got Response String retrofit ");
                    try {
                        final JSONObject jsonObject = new JSONObject(json_response_string);
                        // org.json's getString turns a boolean into text, so this matches a JSON
                        // true and the string "true" alike.
                        if (jsonObject.getString("success").equals("true")) {
                            // Number is registered and the OTP has been sent to it.
                            numberEnteredEditText.setEnabled(true);
                            progressBarHUD.hide();
                            PrintLog.v("Retrofit"," Success true case  mobile number is registered and OTP IS SENT TO MOBILE NUMBER ");
                            // The field is re-enabled and the bar hidden before navigating, so the
                            // screen is usable if the user comes back.
                            moveToNextScreen();

                        } else if (jsonObject.getString("success").equals("false")) {
                            numberEnteredEditText.setEnabled(true);
                            progressBarHUD.hide();
                            PrintLog.v("Retrofit"," Success false case  error came from server"+json_response_string);

                            // An error message is shown only when "error" is an array with at
                            // least one entry; only the first entry's "message" is displayed.
                            if (jsonObject.get("error") instanceof JSONArray) {
                                JSONArray errorJSONArray = jsonObject.getJSONArray("error");
                                if (errorJSONArray.length() > 0) {
                                    // Show first error message from server.
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorJSONArray.getJSONObject(0).getString("message"));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed or unexpected body ends here; the input and progress state
                        // are restored, but no message is shown to the user.
                        numberEnteredEditText.setEnabled(true);
                        progressBarHUD.hide();
                        PrintLog.v("Retrofit","Some Error "+e.toString());
                        e.printStackTrace();
                    }




                } else if (!response.isSuccessful()) {
                    numberEnteredEditText.setEnabled(true);
                    progressBarHUD.hide();
                    String json_response_string=null;
                    try {
                        // errorBody holds the response content when isSuccessful is false, so it
                        // is read instead of body.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        json_response_string=out.toString();
                    } catch (IOException e) {
                        PrintLog.v("Retrofit","IO IOException"+e.toString());
                    }
                    PrintLog.v("Retrofit","Response is not Successful ");
                    PrintLog.v("Retrofit","Got Status Code retrofit "+response.code());
                    PrintLog.v("Retrofit","Got Response String retrofit "+json_response_string);

                    numberEnteredEditText.setEnabled(true);
                    progressBarHUD.hide();

                    try {
                        JSONObject jsonObject = new JSONObject(json_response_string);

                        if (jsonObject.getString("success").equals("false")) {
                            numberEnteredEditText.setEnabled(true);
                            progressBarHUD.hide();
                            PrintLog.v("Retrofit"," Success false case  error came from server"+json_response_string);

                            if (jsonObject.get("error") instanceof JSONArray) {
                                JSONArray errorJSONArray = jsonObject.getJSONArray("error");
                                if (errorJSONArray.length() > 0) {
                                    // Show first error message from server.
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorJSONArray.getJSONObject(0).getString("message"));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // When parsing fails here the screen was already restored above, so only
                        // the stack trace is printed.
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers transport problems, such as no connection or a timeout, where
                // no HTTP response arrived.
                numberEnteredEditText.setEnabled(true);
                progressBarHUD.hide();
                SnackBarConstant.showMessageOnRetrofitFailure(ForgotPasswordPhoneNumber.this);
            }
        });
    }




    /**
     * Puts the screen into its busy state: progress shown and number input disabled.
     */
    private void setLayoutProgressBar() {
        progressBarHUD.show();
        numberEnteredEditText.setEnabled(false);
    }


    /**
     * Opposite of setLayoutProgressBar: progress hidden and input enabled again.
     */
    private void disableLayoutForProgressBar() {
        progressBarHUD.hide();
        numberEnteredEditText.setEnabled(true);
    }




    /**
     * Checks whether the number has an account by sending the language, the same combined mobile
     * string and the fixed role "mover" as separate arguments. The success branch chooses its case
     * by the type of "data": a JSON object shows the not-registered message, and a Boolean is only
     * logged.
     */
    private void callGenerateOTPWebservice() {
        setLayoutProgressBar();

        String currentLanguage =  Locale.getDefault().getLanguage();
        // The mobile string is built the same way as in callOTPForResetPasswordWebService, so both
        // endpoints receive the same number format.
        Call<ResponseBody> call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class)
                .checkAccount(HelperMethods.makeFirstLetterUpperCase(currentLanguage),spinnerCountryCode.getSelectedItem().toString().trim()+""+numberEnteredEditText.getText().toString().trim(),
                        "mover");
        PrintLog.v("","---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL Forgot Password Check For Account : ",""+call.request().toString());
        PrintLog.v("CALLING URL Forgot Password Check For Account : ",""+call.request().headers());
        PrintLog.v("CALLING URL Forgot Password Check For Account  "," "+HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("","----------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String json_response_string=null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        json_response_string=out.toString();
                    } catch (IOException e) {
                        PrintLog.v("","IO IOException"+e.toString());
                    }
                    PrintLog.v("Retrofit","Response is Successful ");
                    PrintLog.v("Retrofit","Got Status Code retrofit "+response.code());
                    PrintLog.v("Retrofit","Got Response String retrofit "+json_response_string);
                    try {
                        final JSONObject jsonObject = new JSONObject(json_response_string);
                        if (jsonObject.getString("success").equals("true")) {

                            if (jsonObject.get("data") instanceof JSONObject){
                                PrintLog.v("Retrofit"," Success true case  mobile number not registered With EXAMPLECO");
                                // dismiss is used here instead of hide, which the other branches
                                // use.
                                progressBarHUD.dismiss();
                                phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                errorTextView.setText(getResources().getString(R.string.number_not_registered_beeptab));
                            }else if (jsonObject.get("data") instanceof Boolean) {
                                PrintLog.v("Retrofit"," Success true case  mobile number is registered With EXAMPLECO DRIVER");
                            }

                        } else if (jsonObject.getString("success").equals("false")) {
                            // A "false" success value restores the screen before the server's
                            // first error message is shown.
                            disableLayoutForProgressBar();
                            PrintLog.v("Retrofit"," Success false case error came from server");
                            PrintLog.v("Retrofit"," Success false rue case  mobile number is not registered With TWILLO ");

                            if (jsonObject.get("error") instanceof JSONArray) {
                                JSONArray errorJSONArray = jsonObject.getJSONArray("error");
                                if (errorJSONArray.length() > 0) {
                                    // Show first error message from server.
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorJSONArray.getJSONObject(0).getString("message"));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        disableLayoutForProgressBar();
                        PrintLog.v("Retrofit","Some Error "+e.toString());
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()) {

                    String json_response_string=null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String newLine = System.getProperty("line.separator");
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        json_response_string=out.toString();
                    } catch (IOException e) {
                        PrintLog.v("Retrofit","IO IOException"+e.toString());
                    }
                    PrintLog.v("Retrofit","Response is not Successful ");
                    PrintLog.v("Retrofit","Got Status Code retrofit "+response.code());
                    PrintLog.v("Retrofit","Got Response String retrofit "+json_response_string);

                    // Restored before parsing, so the screen is usable even if the error body
                    // cannot be parsed.
                    disableLayoutForProgressBar();

                    try {
                        JSONObject obj = new JSONObject(json_response_string);

                        if (obj.getString("success").equals("false")) {
                            PrintLog.v("Retrofit","Inside response is not successful :--> Success false case Response is not Successful Case");
                            if (obj.get("error") instanceof JSONArray) {
                                JSONArray errorJSONArray = obj.getJSONArray("error");
                                if (errorJSONArray.length() > 0) {
                                    // Show first error message from server.
                                    phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                                    errorTextView.setText(errorJSONArray.getJSONObject(0).getString("message"));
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the OTP request, a transport failure here is shown in the inline error
                // layout instead of a snackbar.
                disableLayoutForProgressBar();
                phoneNumberErrorLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.message_on_retrofit_failure));
            }
        });

    }


    /**
     * Opens EnterOneTimePassword with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so back
     * navigation does not return here; no number is attached as an extra.
     */
    private void moveToNextScreenNewSignUpFlow(){
        disableLayoutForProgressBar();
        Intent changePasswordIntent = new Intent(ForgotPasswordPhoneNumber.this,EnterOneTimePassword.class);
        changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(changePasswordIntent);
        finish();
        HelperMethods.animateRightToLeft(ForgotPasswordPhoneNumber.this);
    }



    @Override
    public void onBackPressed() {
        // Finishing before the animation call lets the left-to-right transition play as this
        // screen closes.
        finish();
        HelperMethods.animateLeftToRight(ForgotPasswordPhoneNumber.this);
    }



    /**
     * The next screen receives the number under "MOB_FORGOT_PASS", built the same way as the
     * request value. This activity is not finished, so back navigation returns to it.
     */
    private void moveToNextScreen(){
        progressBarHUD.dismiss();
        Intent changePasswordIntent = new Intent(ForgotPasswordPhoneNumber.this,ForgotPasswordEnterOtpByNumber.class);
        changePasswordIntent.putExtra("MOB_FORGOT_PASS",spinnerCountryCode.getSelectedItem().toString().trim()+""+numberEnteredEditText.getText().toString().trim());
        startActivity(changePasswordIntent);
        HelperMethods.animateRightToLeft(ForgotPasswordPhoneNumber.this);
    }


    /**
     * Returns true only when all three SMS permissions (send, read and receive) are granted; any
     * one that is missing makes it return false.
     */
    private boolean checkSmsPermission() {
        int smsSendCode;
        smsSendCode = checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
        int smsReadCode = checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
        int smsReceiveCode = checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS);
        if (smsSendCode != PackageManager.PERMISSION_GRANTED || smsReadCode != PackageManager.PERMISSION_GRANTED || smsReceiveCode != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The version guard keeps requestPermissions, which exists only from Android M on, from being
     * called on older versions.
     */
    public void callPermissionForSMS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, REQ_SMS_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PrintLog.v("","onRequestPermissionsResult=====> ");
          // makeAPICall runs after the dialog whatever grantResults hold, so the reset request is
          // sent even if some permissions were denied.
          makeAPICall();
    }



    @Override
    public void onPause() {
        // The progress bar is dismissed when the screen leaves the foreground, so it does not stay
        // attached to a window that is no longer visible.
        super.onPause();
        if (progressBarHUD!=null){
           progressBarHUD.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBarHUD!=null){
            // The null check covers teardown before initViews has created the progress bar.
            progressBarHUD.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressBarHUD!=null){
            progressBarHUD.hide();
        }
    }
}
