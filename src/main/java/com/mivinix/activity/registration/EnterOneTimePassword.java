/*
 * Drives the sign-up step where the user types a one-time code sent to their mobile number. On
 * open it reads the NEED_TO_CALL_RESEND_OTP preference: "YES" asks the server to send a code, and
 * "NO" just focuses the field and raises the keyboard. In every case a 20-second countdown then
 * starts, and the resend link stays inert until it ends. The generate and resend calls post the
 * same mobile number and role to the same endpoint, and differ only in what a successful reply
 * does. Submitting stores the trimmed code under OTP_SIGN_UP after a two-second progress display
 * and opens CreatePassword, without sending the code anywhere from this screen.
 */
package com.mivinix.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This activity class is used to get one time password.
 * From it we move to Create Password Activity.
 */
public class EnterOneTimePassword extends AppCompatActivity
{

    private EditText otpEditText;
    private FrameLayout otpErrorLayout;
    private CustomTextView errorTextView;
    private Button clearOtpEntered;
    private Button submitOtpButton;
    private CustomTextView resendOTP;


    // Timer to calculate the time
    private Timer timer;
    /**
     * Remaining countdown in milliseconds. It is set to totalTimeInSeconds * 1000 when a countdown
     * starts and lowered by 1000 on each tick, and it is used only to format the mm : ss label.
     */
    private int timeInMilliSeconds;
    /**
     * Seconds left in the current countdown. It drops by one on each tick and is reset to 20 when
     * it reaches zero, so it also sets the length of the next countdown.
     */
    private int totalTimeInSeconds = 20;


    /**
     * Opened in onCreate on a named preference file. It supplies the sign-up mobile number for
     * both requests and receives the entered code on submit.
     */
    private SharedPreferenceUtils sharedPreferences;


    /**
     * Created once in onCreate, then shown or hidden by setLayoutProgressBar and
     * disableLayoutForProgressBar around each request and around the submit delay.
     */
    private LineProgressBar progressBarHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_one_time_password);

        // For Closing the keyboard if it is open
        HelperMethods.closeKeyBoard(this);


        // Instantiating Shared Preferences for this application
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");


        //Initialize the progress bar
        progressBarHUD = LineProgressBar.show(this);


        // Text watcher is added
        otpEditText = (EditText) findViewById(R.id.otpEditText);
        // Every edit reruns validateOTP, so the clear button and the error layout track the
        // field's content as the user types.
        otpEditText.addTextChangedListener(new MyTextWatcher(otpEditText));

        otpErrorLayout = (FrameLayout) findViewById(R.id.otpErrorLayout);
        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);

        clearOtpEntered = (Button) findViewById(R.id.clearOtpEntered);
        clearOtpEntered.setOnClickListener(onClickListener);

        submitOtpButton = (Button) findViewById(R.id.submitOtpButton);
        submitOtpButton.setOnClickListener(onClickListener);

        resendOTP = (CustomTextView) findViewById(R.id.resendOTP);
        // forTimerOfOtp, called at the end of onCreate, removes this listener again, so the resend
        // link first becomes active only when the first countdown ends.
        resendOTP.setOnClickListener(onClickListener);

        //Checking that whether we need to call the resend request webservice or not
        if (sharedPreferences.getValue("NEED_TO_CALL_RESEND_OTP").equals("YES"))
        {
            // With no connection the snackbar is shown and no code is requested, but the countdown
            // below still starts.
            if (CheckInternet.isInternetOn(this))
            {
                PrintLog.v("internet ","Working");
                callGenerateOTPForSignUPWebservice();
            } else
            {
                PrintLog.v("internet ","NOT Working");
                // If internet does not work then show message to user to on internet
                SnackBarConstant.showInternetNotWorking(this);
            }
        }


        // If no request is needed then focus the OTP field as soon as the activity appears
        // this will help us to open the keyboard on the Activity Appears Automatically
        if (sharedPreferences.getValue("NEED_TO_CALL_RESEND_OTP").equals("NO"))
        {
            // Any stored value other than YES or NO leaves the field unfocused and sends no
            // request.
            otpEditText.requestFocus();
            otpEditText.setFocusableInTouchMode(true);
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.showSoftInput(otpEditText, InputMethodManager.SHOW_FORCED);
        }


        // Runs whatever the preference held, so the resend link starts disabled for 20 seconds
        // each time this screen is created.
        forTimerOfOtp();

    }

    /**
     * Disables the OTP field and shows the progress bar
     * while the webservice is running
     */
    private void setLayoutProgressBar()
    {

        // Here we are disabling the editText , so that the user cannot enter OTP while
        // progress dialog is showing
        otpEditText.setEnabled(false);

        // Showing the progressBarHUD
        progressBarHUD.show();
    }


    /**
     * Enables the OTP field again and hides the progress bar
     * once the web service call has finished
     */
    private void disableLayoutForProgressBar()
    {
        // Here we are enabling the editText
        otpEditText.setEnabled(true);

        // Hiding the progressBarHUD
        progressBarHUD.hide();
    }


    /**
     * Keeps the view it was attached to and dispatches on that view's id after each change. Only
     * otpEditText has a case, so attached to any other view it does nothing.
     */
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
                case R.id.otpEditText:
                    validateOTP();
                    break;
            }
        }
    }


    /**
     * One handler serves the clear button, the resend link and the submit button, and picks the
     * action by the clicked view's id. forTimerOfOtp detaches it from the resend link and attaches
     * it again.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.clearOtpEntered:
                    // Setting empty text fires the text watcher, which then hides the clear button
                    // and shows the error layout.
                    otpEditText.setText("");
                    break;
                case R.id.resendOTP:
                    /**
                     * Here we are checking internet connection
                     * and calling resend web service
                     */
                    PrintLog.v("resendOTP","Resend OTP Pressed");

                    // When offline, a press is only logged: no message is shown and the countdown
                    // is not restarted.
                    if (CheckInternet.isInternetOn(EnterOneTimePassword.this))
                    {
                        PrintLog.v("Calling","Resend OTP WEB SERVICE");

                        // For clearing the text of the OTP field
                        otpEditText.setText("");

                        // Calling webservice
                        callResendOtpWebservice();
                    } else
                    {
                        PrintLog.v("Internet","is not ON");
                    }

                    break;
                case R.id.submitOtpButton:
                    // An empty or blank code shows the error and returns from onClick before any
                    // delay starts.
                    if (!validateOTP())
                    {
                        return;
                    }

                    if (CheckInternet.isInternetOn(EnterOneTimePassword.this))
                    {
                        // The field is disabled for the delay, so the code cannot be typed over
                        // before the runnable reads it.
                        setLayoutProgressBar();
                        // The Handler is created on the main thread, so the runnable runs there
                        // 2000 ms later and can touch views directly.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                disableLayoutForProgressBar();

                                // The server checks the code when the sign-up is sent
                                sharedPreferences.addValue("OTP_SIGN_UP", otpEditText.getText().toString().trim());
                                // This activity is not finished here, so pressing back on
                                // CreatePassword returns to this screen.
                                moveToNextScreen();
                            }
                        }, 2000);
                    } else
                    {
                        PrintLog.v("Internet","is not ON");
                    }

            }
        }
    };


    /***
     * This function is used to generate the otp for sign up;
     * the server sends it to the mobile number
     */
    private void callGenerateOTPForSignUPWebservice()
    {
        // Each callback branch below, onFailure included, calls disableLayoutForProgressBar to
        // re-enable the field once the call ends.
        setLayoutProgressBar();

        WebServiceInterface apiInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

        HashMap<String, Object> map = new HashMap<>();
        // Both request methods read the number saved under MOBILE_NO_SIGN_UP and send the fixed
        // role value mover.
        map.put("mobile", sharedPreferences.getValue("MOBILE_NO_SIGN_UP"));
        map.put("role", "mover");

        // The first argument is the device's language code passed through
        // makeFirstLetterUpperCase. The map is the request body that is logged below.
        Call<ResponseBody> call = apiInterface.regGenerateOTP(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), map);
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL Generate OTP: ", "" + call.request().toString());
        PrintLog.v("CALLING URL Generate OTP : ", "" + call.request().headers());
        PrintLog.v("CALLING URL Generate OTP  ", " " +
                HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");

        // On Android, Retrofit runs the request off the main thread and delivers these callbacks
        // on the main thread, so views are updated from them directly.
        call.enqueue(new retrofit2.Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    // Reading the response body into a string

                    String toPrint = null;
                    try
                    {
                        // The body is read line by line with a newline added after each line,
                        // rebuilding the full text before JSON parsing. If an IOException occurs,
                        // toPrint stays null.
                        BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null)
                        {
                            total.append(line + '\n');
                        }
                        toPrint = total.toString();

                    } catch (IOException e)
                    {
                        PrintLog.v("", "IO IOException" + e.toString());
                    }

                    PrintLog.v("Retrofit", "Response is Successful ");
                    PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "Got Response String retrofit " + toPrint);


                    disableLayoutForProgressBar();
                    try
                    {

                        JSONObject jsonObject = new JSONObject(toPrint);
                        // success is compared as the string true or false. Any other value leaves
                        // the screen as it is once the progress bar is hidden.
                        if (jsonObject.getString("success").equals("true"))
                        {
                            PrintLog.v("Retrofit", " Success true case  mobile number is registered" + toPrint);
                            // Here we are setting the focus to the OTP field
                            otpEditText.requestFocus();
                            otpEditText.setFocusableInTouchMode(true);
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputMethodManager.showSoftInput(otpEditText, InputMethodManager.SHOW_FORCED);


                        } else if (jsonObject.getString("success").equals("false"))
                        {
                            JSONArray jsonErrorArrayObject = jsonObject.getJSONArray("error");
                            // Only the message of the first error entry is shown. A missing key or
                            // an empty array throws a JSONException, which is only logged.
                            String errorMessageString = jsonErrorArrayObject.getJSONObject(0).getString("message");
                            errorTextView.setText(errorMessageString);
                            PrintLog.v("Retrofit", " Success false case  error came from server" + toPrint);
                        }

                    } catch (JSONException e)
                    {
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }
                } else
                {
                    // Inside this else branch the check is always true. The error body is read the
                    // same way as a normal body, but it is only logged and nothing is shown to the
                    // user.
                    if (!response.isSuccessful())
                    {

                        String toPrint = null;
                        try
                        {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null)
                            {
                                total.append(line + '\n');
                            }
                            toPrint = total.toString();

                        } catch (IOException e)
                        {
                            PrintLog.v("Retrofit", "IO IOException" + e.toString());
                        }

                        PrintLog.v("Retrofit", "Response is not Successful ");
                        PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                        PrintLog.v("Retrofit", "Got Response String retrofit " + toPrint);

                        disableLayoutForProgressBar();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(toPrint);
                            if (jsonObject.getString("success").equals("false"))
                            {
                                PrintLog.v("Retrofit", "Inside response is not successful :--> Success false");
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Network or conversion failures only restore the field and hide the progress bar.
                // No message is shown.
                disableLayoutForProgressBar();
            }
        });
    }

    /**
     * This function will call the web service for Resend OTP in case
     * user does not get OTP
     */
    private void callResendOtpWebservice()
    {
        setLayoutProgressBar();

        WebServiceInterface apiInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", sharedPreferences.getValue("MOBILE_NO_SIGN_UP"));
        map.put("role", "mover");

        // Builds the same request as callGenerateOTPForSignUPWebservice; only the handling of a
        // successful reply differs.
        Call<ResponseBody> call = apiInterface.regGenerateOTP(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), map);
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL ForResend OTP: ", "" + call.request().toString());
        PrintLog.v("CALLING URL Resend OTP : ", "" + call.request().headers());
        PrintLog.v("CALLING URL Resend OTP  ", " " +
                HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");

        call.enqueue(new retrofit2.Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    // Reading the response body into a string

                    String toPrint = null;
                    try
                    {
                        BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null)
                        {
                            total.append(line + '\n');
                        }
                        toPrint = total.toString();

                    } catch (IOException e)
                    {
                        PrintLog.v("", "IO IOException" + e.toString());
                    }

                    PrintLog.v("Retrofit", "Resend OTP Response is Successful ");
                    PrintLog.v("Retrofit", "Resend OTP Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "Resend OTP Got Response String retrofit " + toPrint);


                    disableLayoutForProgressBar();
                    try
                    {

                        JSONObject jsonObject = new JSONObject(toPrint);
                        if (jsonObject.getString("success").equals("true"))
                        {
                            PrintLog.v("Retrofit", " Success true case Resend OTP " + toPrint);

                            // A successful resend restarts the 20-second countdown, which detaches
                            // the resend link again until the countdown ends.
                            forTimerOfOtp();

                        } else if (jsonObject.getString("success").equals("false"))
                        {
                            JSONArray jsonErrorArrayObject = jsonObject.getJSONArray("error");
                            String errorMessageString = jsonErrorArrayObject.getJSONObject(0).getString("message");
                            errorTextView.setText(errorMessageString);
                            PrintLog.v("Retrofit", " Resend OTP Success false case  error came from server" + toPrint);
                        }

                    } catch (JSONException e)
                    {
                        PrintLog.v("Retrofit", "Resend OTP Some Error " + e.toString());
                        e.printStackTrace();
                    }
                } else
                {
                    if (!response.isSuccessful())
                    {

                        String toPrint = null;
                        try
                        {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null)
                            {
                                total.append(line + '\n');
                            }
                            toPrint = total.toString();

                        } catch (IOException e)
                        {
                            PrintLog.v("Retrofit", "IO IOException" + e.toString());
                        }

                        PrintLog.v("Retrofit", "Response is not Successful ");
                        PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                        PrintLog.v("Retrofit", "Got Response String retrofit " + toPrint);

                        disableLayoutForProgressBar();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(toPrint);
                            if (jsonObject.getString("success").equals("false"))
                            {
                                PrintLog.v("Retrofit", "Inside response is not successful :--> Success false");
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                disableLayoutForProgressBar();
            }
        });
    }


    /**
     * For validating entered the otp typed in the otp field
     *
     * @return boolean value either true or false
     */
    private boolean validateOTP()
    {
        // Whitespace-only input counts as empty, so a code made only of spaces is rejected on
        // submit.
        if (otpEditText.getText().toString().trim().isEmpty())
        {
            requestFocus(otpEditText);
            clearOtpEntered.setVisibility(View.GONE);
            otpErrorLayout.setVisibility(View.VISIBLE);
            return false;
        } else
        {
            clearOtpEntered.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the error layout's space reserved, so surrounding
            // views do not shift as the error toggles.
            otpErrorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }


    /**
     * Starts a once-a-second countdown on the resend link. It detaches the link's listener while
     * counting and attaches it again when the count reaches zero.
     */
    private void forTimerOfOtp()
    {
        PrintLog.v("forTimerOfOtp","Called now");
        // The first tick runs at once because the start delay is 0, so this label is replaced by
        // 00 : 19 almost immediately.
        resendOTP.setText("Resend OTP in 00:20");
        resendOTP.setOnClickListener(null);

        timeInMilliSeconds = totalTimeInSeconds * 1000;
        timer = new Timer();
        // TimerTask runs on the Timer's background thread. Each tick therefore hops to the UI
        // thread with runOnUiThread, and the counters and views change only there.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {

                            /**
                             * Counts down one second and shows
                             * the remaining time as minutes : seconds
                             */
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            resendOTP.setText("Resend OTP in" + totalTimeInSeconds);

                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            // The code keeps the minutes within the hour and the seconds within
                            // the minute. For 19000 ms that gives 0 - 0 = 0 and 19 - 0 = 19, so
                            // the label reads 00 : 19. With a 20-second start the minutes part
                            // stays 00.
                            String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)),
                                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));

                            resendOTP.setText("Resend OTP in " + hms);


                            // After 20 ticks the counter reaches 0. Resetting it to 20 prepares
                            // the next countdown, and nulling timer lets onDestroy skip the
                            // cancel.
                            if (totalTimeInSeconds <= 0)
                            {
                                timer.cancel();
                                timeInMilliSeconds = 0;
                                totalTimeInSeconds = 20;
                                timer = null;
                                resendOTP.setText(getResources().getString(R.string.login_otp_resend));
                                // Only this line makes the resend link clickable again once a
                                // countdown has started.
                                resendOTP.setOnClickListener(onClickListener);
                            }
                        } catch (Exception e)
                        {
                            // An exception during a tick stops further ticks but does not reset
                            // the counters or attach the listener again.
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);

    }


    /**
     * For requesting the otpEditText field for Focus
     *
     * @param view
     */
    private void requestFocus(View view)
    {
        // The soft-input mode changes only if the view actually took focus. ALWAYS_VISIBLE asks
        // the window to show the keyboard.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onBackPressed()
    {
        // Calls finish directly instead of the default back handling, then runs the left-to-right
        // transition helper.
        finish();
        HelperMethods.animateLeftToRight(this);
    }


    @Override
    protected void onDestroy()
    {
        // Cancelling stops pending ticks from posting label updates after the activity is
        // destroyed. timer is already null once a countdown has completed.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }


    private void moveToNextScreen()
    {
        Intent createPasswordIntent = new Intent(EnterOneTimePassword.this,CreatePassword.class);
        // The next screen receives CREATE_PASS under the COMING_FOR extra.
        createPasswordIntent.putExtra("COMING_FOR","CREATE_PASS");
        startActivity(createPasswordIntent);
        HelperMethods.animateRightToLeft(this);
    }
}
