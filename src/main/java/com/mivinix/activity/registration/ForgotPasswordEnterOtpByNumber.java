/*
 * Collects the one-time code sent to a mobile number during password reset, then passes the number
 * and the typed code on to the password-creation screen. The code is not checked here. A text
 * watcher re-validates the field on each edit, which keeps the error banner and clear button in
 * step with the text. A one-second timer counts down before the resend link can be clicked. A
 * successful resend request starts the countdown again. The countdown fields are changed only
 * inside runnables posted to the UI thread, and the timer is cancelled when the activity is
 * destroyed.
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

import com.mivinix.R;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Expects the mobile number under the extra key MOB_FORGOT_PASS and forwards it unchanged. The
 * same key name is reused when starting the next screen.
 */
public class ForgotPasswordEnterOtpByNumber extends AppCompatActivity {

    private FrameLayout errorPasswordLayout;
    private CustomTextView errorTextView, resendOTP;
    private Button clearOtpEntered, continueToReset;
    private LineProgressBar progressBarHUD;
    private Timer timer;
    /**
     * Seconds left in the current resend countdown; it falls by one per tick and is reset to
     * totalTime when it reaches zero.
     */
    private int totalTimeInSeconds = 20;
    /**
     * The same countdown in milliseconds, kept only so the minutes and seconds text can be
     * formatted; it is reset from totalTimeInSeconds each time the timer starts.
     */
    private int timeInMilliSeconds;
    private String emailToReset, enteredOtp;
    /**
     * Starts as an empty string, but getValuesFromIntent overwrites it with whatever
     * getStringExtra returns, which is null if the extra is absent.
     */
    private String mobileNumber = "";
    private boolean isComingOTPReSent;

    EditText otpForResetPassEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_enter_otp_by_phone);

        getValuesFromIntent();
        progressBarHUD = LineProgressBar.show(this);
        otpForResetPassEditText = (EditText) findViewById(R.id.otpForResetPassEditText);
        otpForResetPassEditText.addTextChangedListener(new MyTextWatcher(otpForResetPassEditText));
        clearOtpEntered = (Button) findViewById(R.id.clearOtpEntered);
        clearOtpEntered.setOnClickListener(onClickListener);

        errorPasswordLayout = (FrameLayout) findViewById(R.id.errorPasswordLayout);
        errorPasswordLayout.setVisibility(View.INVISIBLE);

        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
        resendOTP = (CustomTextView) findViewById(R.id.resendOTP);
        resendOTP.setOnClickListener(onClickListener);
        continueToReset = (Button) findViewById(R.id.continueToReset);
        continueToReset.setOnClickListener(onClickListener);

        if (CheckInternet.isInternetOn(this)) {
            PrintLog.v("internet ", "Working");
        } else {
            PrintLog.v("internet ", "NOT Working");
            SnackBarConstant.showInternetNotWorking(ForgotPasswordEnterOtpByNumber.this);
        }
        // Starts the countdown at once, so the resend link cannot be clicked on first arrival
        // until it finishes.
        forTimerOfOtp();
    }

    private void getValuesFromIntent() {
        if (getIntent() != null) {
            // Runs before any view is bound, so mobileNumber is set by the time a resend or
            // continue click can use it.
            mobileNumber = getIntent().getStringExtra("MOB_FORGOT_PASS");
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clearOtpEntered:
                    // Clearing the text fires MyTextWatcher, which calls validateOTP on the empty
                    // field: the error banner appears and this clear button hides itself.
                    otpForResetPassEditText.setText("");
                    break;
                case R.id.continueToReset:
                    // Stops on an empty or blank field; validateOTP has already shown the error
                    // and focused the input.
                    if (!validateOTP()) {
                        return;
                    }

                    HelperMethods.closeKeyBoard(ForgotPasswordEnterOtpByNumber.this);
                    progressBarHUD.show();
                    // Shows the progress bar for a fixed 2000 ms and then opens the next screen;
                    // no request is made in between.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBarHUD.dismiss();

                            // The server checks the code when the new password is sent
                            moveToNextScreen();
                        }
                    }, 2000);
                    break;
                case R.id.resendOTP:
                    PrintLog.v("resendOTP", "Resend OTP Pressed");
                    if (CheckInternet.isInternetOn(ForgotPasswordEnterOtpByNumber.this)) {
                        PrintLog.v("Calling", "Resend OTP WEB SERVICE");
                        // Emptying the field also triggers validation, so the error banner shows
                        // while the new code is awaited.
                        otpForResetPassEditText.setText("");
                        callResendOTPWebservice();
                    } else {
                        PrintLog.v("Internet", "is not ON");
                    }
                    break;
            }
        }
    };

    private void callForgotPasswordWebService() {
        if (CheckInternet.isInternetOn(ForgotPasswordEnterOtpByNumber.this)) {
            Retrofit retrofit = ApiFactory.getRetrofitClient();
            final WebServiceInterface webService = retrofit.create(WebServiceInterface.class);

            Map<String, String> params = new HashMap<>();

            params.put("email", emailToReset);

            Call call = null;

            PrintLog.v("Profile Activity ", "CALLING URL For Forgot Password EMAIL : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For Forgot Password EMAIL headers : " + call.request().headers());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Runs only for a 2xx response; the body text comes from the helper
                            // and must be a JSON object with a "success" string.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                SnackBarConstant.showMessage(ForgotPasswordEnterOtpByNumber.this, getResources().getString(R.string.message_reset_pass));

                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // The error value is read only when it is an array, and only the
                                // first element's message is shown; an empty array shows nothing.
                                if (jsonObject.get("error") instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("error");
                                    if (jsonArray.length() > 0) {
                                        SnackBarConstant.showMessageCameFromServer(ForgotPasswordEnterOtpByNumber.this, jsonArray.getJSONObject(0).getString("message"));

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        if (!response.isSuccessful()) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                                if (jsonObject.getString("success").equals("true")) {
                                    PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                                } else if (jsonObject.getString("success").equals("false")) {
                                    PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                                    // This branch assumes "error" is a non-empty array of objects;
                                    // any other shape throws JSONException, which the catch below
                                    // logs.
                                    SnackBarConstant.showMessageCameFromServer(ForgotPasswordEnterOtpByNumber.this, jsonObject.getJSONArray("error").getJSONObject(0).getString("message"));
                                }
                            } catch (JSONException e) {
                                PrintLog.v("Retrofit", "Some Error " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    SnackBarConstant.showMessageOnRetrofitFailure(ForgotPasswordEnterOtpByNumber.this);

                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(ForgotPasswordEnterOtpByNumber.this);

        }

    }


    /**
     * Countdown length restored when a countdown ends, so each later resend waits the same 20
     * seconds.
     */
    private int totalTime = 20;

    private void forTimerOfOtp() {
        PrintLog.v("forTimerOfOtp", " forTimerOfOtp        " + totalTimeInSeconds);
        // Placeholder text only; the first tick runs with zero delay and replaces it right away.
        resendOTP.setText("Resend OTP in 00:20");
        // Detaching the listener is what blocks resend taps during the countdown; it is attached
        // again only when the count reaches zero.
        resendOTP.setOnClickListener(null);


        timeInMilliSeconds = totalTimeInSeconds * 1000;
        timer = new Timer();
        // TimerTask runs on a background thread, so each tick posts its work to the UI thread
        // before touching views or the counter fields.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            resendOTP.setText("Resend OTP in" + totalTimeInSeconds);
                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            // Splits the remaining milliseconds into minutes and leftover seconds.
                            // For example, 19000 ms gives 0 minutes and 19 seconds, shown as "00 :
                            // 19", and 75000 ms would give "01 : 15".
                            String text = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)), TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds))
                            );
                            resendOTP.setText("Resend OTP in " + text);
                            // Tick 20 brings the count from 20 to 0. The timer is then cancelled
                            // and nulled, the counters are reset, and the resend link becomes
                            // clickable again.
                            if (totalTimeInSeconds <= 0) {
                                timer.cancel();
                                timeInMilliSeconds = 0;
                                totalTimeInSeconds = totalTime;
                                // Nulling the field lets onDestroy skip cancelling, and leaves the
                                // field free for the new Timer created on a later resend.
                                timer = null;
                                resendOTP.setText(getResources().getString(R.string.login_otp_resend));
                                resendOTP.setOnClickListener(onClickListener);
                            }
                        } catch (Exception e) {
                            // Any exception during a tick stops the countdown for good, leaving
                            // the resend link without a listener.
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The soft keyboard is forced visible only when the view actually accepted focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateOTP() {
        // Whitespace-only input counts as empty because of trim; the same trimmed text is what
        // moveToNextScreen forwards.
        if (otpForResetPassEditText.getText().toString().trim().isEmpty()) {
            requestFocus(otpForResetPassEditText);
            // The clear button's visibility follows the field: hidden when empty, shown once any
            // non-blank text exists.
            clearOtpEntered.setVisibility(View.GONE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            clearOtpEntered.setVisibility(View.VISIBLE);
            errorPasswordLayout.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Holds the view it was attached to so afterTextChanged can tell which field changed; only the
     * OTP field is acted on.
     */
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
            switch (view.getId()) {
                case R.id.otpForResetPassEditText:
                    validateOTP();
                    break;
            }
        }

    }


    // Requests a new OTP for the mobile number and restarts the resend timer

    private void callResendOTPWebservice() {
        // Builds a request carrying the mobile number, the fixed role "mover" and the device
        // language, and locks the input while it is in flight.
        isComingOTPReSent = true;
        Retrofit retrofit = ApiFactory.getRetrofitClient();
        final WebServiceInterface webService = retrofit.create(WebServiceInterface.class);

        final Map<String, String> params = new HashMap<>();

        params.put("mobile", mobileNumber);
        params.put("role", "mover");

        // The language comes from the device's default locale code and is passed to regGenerateOTP
        // separately from the form fields.
        String language = HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage());

        final Call call = webService.regGenerateOTP(language, params);

        // The field is disabled until the callback runs; each callback path below that reaches its
        // end enables it again and hides the progress bar.
        otpForResetPassEditText.setEnabled(false);
        progressBarHUD.show();

        PrintLog.v("", "---------------------------------------------------------------------------------");

        PrintLog.v("CALLING URL ForGot Password ForResend OTP: ", "" + call.request().toString());
        PrintLog.v("CALLING URL ForGot Password Resend OTP : ", "" + call.request().headers());
        // Logs the request body text as well as the URL and headers, so the form fields appear in
        // the log output.
        PrintLog.v("CALLING URL ForGot Password Resend OTP  ", " " + HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String responseString = null;
                if (response.isSuccessful()) {

                    try {
                        // The successful body is read line by line into one string; each line gets
                        // a trailing newline, which the JSON parser ignores.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body()
                                .byteStream()));

                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line).append("\n");
                        }

                        responseString = out.toString();
                    } catch (IOException ie) {
                        PrintLog.v("", "IO IOException" + ie.toString());
                    }


                    PrintLog.v("Retrofit", "Resend OTP Response is Successful ");
                    PrintLog.v("Retrofit", "Resend OTP Got Status Code retrofit " + response.code());

                    try {
                        // The "success" value is compared as a string, so the server must send
                        // "true" or "false" as text for either branch to run.
                        JSONObject jsonObject = new JSONObject(responseString);

                        if (jsonObject.getString("success").equals("true")) {
                            otpForResetPassEditText.setEnabled(true);
                            progressBarHUD.hide();
                            PrintLog.v("Retrofit", " Success true case Resend OTP ");

                            // Only a "true" reply restarts the countdown, which detaches the
                            // resend listener again for another 20 seconds.
                            forTimerOfOtp();

                        } else if (jsonObject.getString("success").equals("false")) {
                            otpForResetPassEditText.setEnabled(true);
                            progressBarHUD.hide();
                            PrintLog.v("Retrofit", " Resend OTP Success false case  error came from server" + responseString);
                        }
                    } catch (JSONException e) {
                        otpForResetPassEditText.setEnabled(true);
                        progressBarHUD.hide();
                        PrintLog.v("Retrofit", "Resend OTP Some Error " + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    if (!response.isSuccessful()) {

                        try {
                            // Non-2xx replies are read from errorBody instead of body, using the
                            // same line-joining loop as the success path.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody()
                                    .byteStream()));
                            StringBuilder out = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line).append("\n");
                            }

                            responseString = out.toString();
                        } catch (IOException ie) {
                            PrintLog.v("Retrofit", "IO IOException" + ie.toString());
                        }


                        PrintLog.v("Retrofit", "Response is not Successful ");
                        PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                        PrintLog.v("Retrofit", "Got Response String retrofit " + responseString);
                        // Here the field is enabled and the progress bar hidden before parsing, so
                        // a malformed error body still unlocks the screen.
                        otpForResetPassEditText.setEnabled(true);
                        progressBarHUD.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);

                            if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", "Inside response is not successful :--> Success false");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures unlock the input and hide the progress bar but
                // start no countdown, so the resend link stays clickable.
                otpForResetPassEditText.setEnabled(true);
                progressBarHUD.hide();
            }
        });

    }


    private void moveToNextScreen() {
        // Takes the trimmed code at the moment of navigation, after the 2000 ms delay, not at the
        // moment of the click.
        enteredOtp = otpForResetPassEditText.getText().toString().trim();

        Intent intent = new Intent(this, CreatePassword.class);
        intent.putExtra("COMING_FOR", "RESET_PASS");
        intent.putExtra("MOB_FORGOT_PASS", mobileNumber);
        // The typed code is forwarded under the key OTP_FROM_SERVER_SIGN_UP, together with
        // COMING_FOR set to RESET_PASS, for the next screen to use.
        intent.putExtra("OTP_FROM_SERVER_SIGN_UP", enteredOtp);
        // This activity is not finished, so pressing back on the next screen returns here with the
        // code still entered.
        startActivity(intent);
        HelperMethods.animateRightToLeft(ForgotPasswordEnterOtpByNumber.this);

    }

    @Override
    public void onBackPressed() {
        // The exit animation runs after finish so the screen slides left to right as it closes.
        finish();
        HelperMethods.animateLeftToRight(ForgotPasswordEnterOtpByNumber.this);
    }

    @Override
    protected void onDestroy() {
        // The field is null after a countdown has finished and before any resend, so the check
        // avoids calling cancel on null.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
