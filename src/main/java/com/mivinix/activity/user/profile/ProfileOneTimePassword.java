/*
 * Runs the screen where the user receives and enters a one-time code for the mobile number passed
 * in the launching intent, then reports the outcome back to the calling screen. On creation it
 * reads the COMING_FOR and MOBILE_NO_SIGN_UP extras, wires the clear, submit and resend views to
 * one shared listener, requests a code if a connection is reported, and starts a 20-second
 * countdown that keeps the resend link inactive. Resend calls the same generate endpoint and
 * restarts the countdown only when the server answers success "true". Submit checks that the input
 * is not blank, waits two seconds behind the progress bar, and then either uploads the code with
 * the number to the profile update endpoint (phone-update mode) or hands the code back as a result
 * extra. Each path that finishes the activity sets a result code first, and onDestroy cancels any
 * countdown still running.
 */
package com.mivinix.activity.user.profile;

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
import com.mivinix.activity.user.profile.edit.PhoneEditActivity;
import com.mivinix.activity.user.profile.edit.ProfileEditActivity;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.Constants;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.PostMultipartFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileOneTimePassword extends AppCompatActivity {

    /**
     * Code input; its watcher re-runs validateOTP on every edit, and its trimmed text is the value
     * returned or uploaded.
     */
    private EditText otpEditText;
    /**
     * Shown by validateOTP while the input is blank; made INVISIBLE rather than GONE when text is
     * present, so it keeps its space in the layout.
     */
    private FrameLayout otpErrorLayout;
    /**
     * Receives the first server error message from the generate and resend responses; the update
     * call reports its errors through snackbars instead.
     */
    private CustomTextView errorTextView;
    /**
     * Hidden while the input is blank and shown once it has text, both by validateOTP.
     */
    private Button clearOtpEntered;
    private Button submitOtpButton;
    /**
     * Clickable only while no countdown runs: forTimerOfOtp removes its listener, and the last
     * tick puts the shared listener back.
     */
    private CustomTextView resendOTP;
    /**
     * Countdown counter shared with the timer task; it drops by one per tick and is reset to 20
     * when it reaches zero, so every later countdown also lasts 20 seconds. The starting label in
     * forTimerOfOtp is written separately, so a change here must be matched there.
     */
    private int totalTimeInSeconds = 20;
    private Timer timer;
    /**
     * Millisecond copy of the countdown, used only to build the mm : ss label.
     */
    private int timeInMilliSeconds;
    /**
     * Created once in onCreate; the generate and resend calls show and hide it, while the update
     * call shows and dismisses it directly.
     */
    private LineProgressBar progressBarHUD;
    /**
     * True only when COMING_FOR equals "VERIFY_PHONE_UPDATE_PROFILE"; it decides what submit and
     * back do.
     */
    private boolean comingForPhoneUpdate;

    /**
     * Replaced in onCreate by the MOBILE_NO_SIGN_UP extra, so it is null when that extra is
     * absent; it is sent as "mobile" in all three requests.
     */
    private String mobileNumberFromServer = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_profile_enter_one_time_password );

        HelperMethods.closeKeyBoard( this );


        // The null check comes before equals to avoid a NullPointerException; with no extra the
        // flag keeps its default false, the same result as any other value.
        if ( getIntent().getStringExtra( "COMING_FOR" ) != null ){
            if ( getIntent().getStringExtra( "COMING_FOR" ).equals( "VERIFY_PHONE_UPDATE_PROFILE" ) ){
                comingForPhoneUpdate = true;
            }else {
              comingForPhoneUpdate = false;
            }
        }

        mobileNumberFromServer = getIntent().getStringExtra( "MOBILE_NO_SIGN_UP" );

        // Must exist before the generate request below, which shows it straight away.
        progressBarHUD = LineProgressBar.show( this );
        otpEditText = (EditText)findViewById( R.id.otpEditText );
        // The watcher is attached before any text is set, so clearing the field later also
        // triggers validation.
        otpEditText.addTextChangedListener( new MyTextWatcher( otpEditText ) );
        otpErrorLayout = (FrameLayout)findViewById( R.id.otpErrorLayout );
        errorTextView = (CustomTextView)findViewById( R.id.errorTextView );

        clearOtpEntered = (Button)findViewById( R.id.clearOtpEntered );
        // All three views share one listener that branches on the view id.
        clearOtpEntered.setOnClickListener(onClickListener);
        submitOtpButton = (Button)findViewById( R.id.submitOtpButton );
        submitOtpButton.setOnClickListener(onClickListener);
        resendOTP = (CustomTextView)findViewById( R.id.resendOTP );
        resendOTP.setOnClickListener(onClickListener);

        // The code is requested only when a connection is reported; otherwise a snackbar is shown,
        // and the user has to wait out the countdown and press resend.
        if (CheckInternet.isInternetOn(this)){
            PrintLog.v("internet ", "Working");
            callGenerateOTPForProfileUpdate();
        } else {
            PrintLog.v("internet ", "NOT Working");
            SnackBarConstant.showInternetNotWorking(ProfileOneTimePassword.this);
        }
        // Started whatever the network result was, and it replaces the resend listener set just
        // above with null, so resend is locked for the first 20 seconds.
        forTimerOfOtp();
    }


    /**
     * Disables input while a request is in flight; each response and failure path of the generate
     * and resend calls must call disableLayoutForProgressBar, or the field stays disabled.
     */
    private void setLayoutProgressBar() {
        otpEditText.setEnabled( false );
        progressBarHUD.show();
    }

    private void disableLayoutForProgressBar() {
        otpEditText.setEnabled( true);
        progressBarHUD.hide();
    }

    /**
     * Schedules a java.util.Timer with no delay and a 1000 ms period; each tick posts its work to
     * the UI thread because the views may only be touched there. Trace: the first tick runs at
     * once and takes the counter from 20 to 19 and the milliseconds from 20000 to 19000, so the
     * "00:20" label is replaced almost immediately by "Resend OTP in 00 : 19". After the twentieth
     * tick the counter reaches 0 and the link becomes active again.
     */
    private void forTimerOfOtp() {
        PrintLog.v( "forTimerOfOtp", "Called now" );
        resendOTP.setText( "Resend OTP in 00:20" );
        // Removing the listener keeps resend from being pressed during the countdown, so a second
        // Timer is never started while one is still ticking.
        resendOTP.setOnClickListener( null );
        timeInMilliSeconds = totalTimeInSeconds * 1000;
        timer = new Timer();
        timer.schedule( new TimerTask() {
            @Override
            public void run() {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            resendOTP.setText( "Resend OTP in" + totalTimeInSeconds );

                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            // Minutes are total minutes minus whole hours, and seconds are total
                            // seconds minus whole minutes. For 19000 ms that gives 0 and 19, so
                            // the label reads "00 : 19"; with a 20-second start the minutes part
                            // is always 0.
                            String hms = String.format( "%02d : %02d",
                                    TimeUnit.MILLISECONDS.toMinutes( timeInMilliSeconds ) - TimeUnit.HOURS.toMinutes( TimeUnit.MILLISECONDS.toHours( timeInMilliSeconds ) ),
                                    TimeUnit.MILLISECONDS.toSeconds( timeInMilliSeconds ) - TimeUnit.MINUTES.toSeconds( TimeUnit.MILLISECONDS.toMinutes( timeInMilliSeconds ) ) );
                            resendOTP.setText( "Resend OTP in " + hms );

                            // Using less-than-or-equal also ends the countdown if the counter ever
                            // skips past zero; the resets let the next call start again from 20.
                            if ( totalTimeInSeconds <= 0 ) {
                                timer.cancel();
                                timeInMilliSeconds = 0;
                                totalTimeInSeconds = 20;
                                // Clearing the field tells onDestroy that there is no timer left
                                // to cancel.
                                timer = null;
                                resendOTP.setText( getResources().getString( R.string.login_otp_resend ) );
                                resendOTP.setOnClickListener( onClickListener );
                            }
                        } catch (Exception e){
                            timer.cancel();
                        }
                    }
                } );
            }
        }, 0, 1000 );
    }




    /**
     * Posts the mobile number and role "mover" to regGenerateOTP, with the device language code
     * passed through HelperMethods.makeFirstLetterUpperCase as the first argument. The call is
     * enqueued asynchronously, and Retrofit on Android delivers the callbacks on the main thread,
     * so they may update views directly. With success "true" the input is focused and the keyboard
     * is forced open; with "false" the first error message is shown; a non-2xx body is parsed only
     * for logging.
     */
    private void callGenerateOTPForProfileUpdate(){
        setLayoutProgressBar();
        WebServiceInterface webServiceInterface  = ApiFactory.getRetrofitClient().create( WebServiceInterface.class );
        HashMap< String , String > params = new HashMap<>();
        PrintLog.v( "Getting Mobile Number From Server : ", "" + mobileNumberFromServer );
        params.put( "mobile" , mobileNumberFromServer );
        params.put( "role" , "mover" );
        Call<ResponseBody> call = webServiceInterface.regGenerateOTP( HelperMethods.makeFirstLetterUpperCase( Locale.getDefault().getLanguage()) , params );
        PrintLog.v( "", "---------------------------------------------------------------------------------" );
        PrintLog.v( "CALLING URL Generate OTP: " , "" + call.request().toString() );
        PrintLog.v( "CALLING URL Generate OTP : " , "" + call.request().headers() );
        // Logs the request body before enqueueing; nothing is sent at this point.
        PrintLog.v( "CALLING URL Generate OTP  " , " " + HelperMethods.bodyToString( call.request().body() ) );
        PrintLog.v( "", "----------------------------------------------------------------------------------" );

        call.enqueue( new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call , Response<ResponseBody> response ) {
                if (response.isSuccessful()){
                    BufferedReader reader;
                    StringBuilder sb;
                    InputStream is;
                    String responseInString = null;
                    try {
                        // Get Response and set it into a InputStream
                        // and pass this Stream in BufferReader and reader it
                        // in String
                        is = response.body().byteStream();
                        reader = new BufferedReader( new InputStreamReader( is ) );
                        sb = new StringBuilder();
                        String jsonString;
                        // Lines are joined back with "\n"; JSON parsing ignores that whitespace.
                        while ( (jsonString = reader.readLine()) != null ) {
                            sb.append(jsonString + "\n");
                        }
                        responseInString = sb.toString();
                    } catch ( IOException e ) {
                        PrintLog.v( "", "IO IOException" + e.toString() );
                    }

                    PrintLog.v( "Retrofit", "Response is Successful " );
                    PrintLog.v( "Retrofit", "Got Status Code retrofit " + response.code() );
                    PrintLog.v( "Retrofit", "Got Response String retrofit " + responseInString );

                    // Hidden before parsing, so a malformed body still leaves the input enabled.
                    disableLayoutForProgressBar();

                    try {
                        JSONObject jsonObj = new JSONObject( responseInString );
                        // Android's getString returns the text form of the value, so both a
                        // boolean true and the string "true" match here.
                        if ( jsonObj.getString( "success" ).equals( "true" ) ) {
                            PrintLog.v( "Retrofit", " Success true case  mobile number is registered" + responseInString );
                            otpEditText.requestFocus();
                            otpEditText.setFocusableInTouchMode( true );
                            InputMethodManager imm = ( InputMethodManager ) getSystemService( INPUT_METHOD_SERVICE );
                            imm.showSoftInput( otpEditText , InputMethodManager.SHOW_FORCED );
                        } else if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            JSONArray jsonErrorArray = jsonObj.getJSONArray( "error" );
                            // Only the first error entry is shown; an empty array makes
                            // getJSONObject throw a JSONException, which is caught below.
                            JSONObject firstError = jsonErrorArray.getJSONObject( 0 );
                            errorTextView.setText( firstError.getString( "message" ) );
                            PrintLog.v("Retrofit"," Success false case  error came from server" + responseInString );
                        }

                    } catch ( JSONException e ) {
                        PrintLog.v( "Retrofit", "Some Error " + e.toString() );
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()){
                    BufferedReader reader;
                    StringBuilder sb;
                    InputStream is;
                    String responseInString = null;
                    try {
                        // Get Response and set it into a InputStream
                        // and pass this Stream in BufferReader and reader it
                        // in String
                        is = response.errorBody().byteStream();
                        reader = new BufferedReader( new InputStreamReader( is ) );
                        sb = new StringBuilder();
                        String jsonString;
                        while ( (jsonString = reader.readLine()) != null ) {
                            sb.append(jsonString + "\n");
                        }
                        responseInString = sb.toString();
                    } catch ( IOException e ) {
                        PrintLog.v( "Retrofit", "IO IOException" + e.toString() );
                    }

                    PrintLog.v( "Retrofit", "Response is not Successful " );
                    PrintLog.v( "Retrofit", "Got Status Code retrofit " + response.code() );
                    PrintLog.v( "Retrofit", "Got Response String retrofit " + responseInString );

                    disableLayoutForProgressBar();

                    try {
                        JSONObject jsonObj = new JSONObject( responseInString );
                        // A failure body is only logged; nothing is shown to the user in this
                        // branch.
                        if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            PrintLog.v( "Retrofit", "Inside response is not successful :--> Success false" );
                        }

                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure( Call<ResponseBody> call, Throwable t ) {
                // A transport failure only re-enables the layout, with no message to the user.
                disableLayoutForProgressBar();
            }
        } );
    }


    /**
     * Sends exactly the same request as the first generate call; only its success handling
     * differs. On success "true" it restarts the countdown and does not move focus.
     */
    private void callResendOtpWebservice(){
        setLayoutProgressBar();
        WebServiceInterface webServiceInterface  = ApiFactory.getRetrofitClient().create( WebServiceInterface.class );
        HashMap< String , String > params = new HashMap<>();
        params.put( "mobile" , mobileNumberFromServer );
        params.put( "role" , "mover" );
        Call<ResponseBody> call = webServiceInterface.regGenerateOTP( HelperMethods.makeFirstLetterUpperCase( Locale.getDefault().getLanguage()) , params );
        PrintLog.v( "", "---------------------------------------------------------------------------------" );
        PrintLog.v( "CALLING URL ForResend OTP: " , "" + call.request().toString() );
        PrintLog.v( "CALLING URL Resend OTP : " , "" + call.request().headers() );
        PrintLog.v( "CALLING URL Resend OTP  " , " " + HelperMethods.bodyToString( call.request().body() ) );
        PrintLog.v( "", "----------------------------------------------------------------------------------" );

        call.enqueue( new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call , Response<ResponseBody> response ) {
                if (response.isSuccessful()){
                    BufferedReader reader;
                    StringBuilder sb;
                    InputStream is;
                    String responseInString = null;
                    try {
                        // Get Response and set it into a InputStream
                        // and pass this Stream in BufferReader and reader it
                        // in String
                        is = response.body().byteStream();
                        reader = new BufferedReader( new InputStreamReader( is ) );
                        sb = new StringBuilder();
                        String jsonString;
                        while ( (jsonString = reader.readLine()) != null ) {
                            sb.append(jsonString + "\n");
                        }
                        responseInString = sb.toString();
                    } catch ( IOException e ) {
                        PrintLog.v( "", "IO IOException" + e.toString() );
                    }

                    PrintLog.v( "Retrofit", "Resend OTP Response is Successful " );
                    PrintLog.v( "Retrofit", "Resend OTP Got Status Code retrofit " + response.code() );
                    PrintLog.v( "Retrofit", "Resend OTP Got Response String retrofit " + responseInString );

                    disableLayoutForProgressBar();

                    try {
                        JSONObject jsonObj = new JSONObject( responseInString );
                        if ( jsonObj.getString( "success" ).equals( "true" ) ) {
                            PrintLog.v( "Retrofit", " Success true case Resend OTP " + responseInString );
                            // The countdown restarts only on confirmed success; after "false", a
                            // non-2xx reply or a failure, the link stays active because the last
                            // tick restored its listener.
                            forTimerOfOtp();
                        } else if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            JSONArray jsonErrorArray = jsonObj.getJSONArray( "error" );
                            JSONObject firstError = jsonErrorArray.getJSONObject( 0 );
                            errorTextView.setText( firstError.getString( "message" ) );
                            PrintLog.v("Retrofit"," Resend OTP Success false case  error came from server" + responseInString );
                        }

                    } catch ( JSONException e ) {
                        PrintLog.v( "Retrofit", "Resend OTP Some Error " + e.toString() );
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()){
                    BufferedReader reader;
                    StringBuilder sb;
                    InputStream is;
                    String responseInString = null;
                    try {
                        // Get Response and set it into a InputStream
                        // and pass this Stream in BufferReader and reader it
                        // in String
                        is = response.errorBody().byteStream();
                        reader = new BufferedReader( new InputStreamReader( is ) );
                        sb = new StringBuilder();
                        String jsonString;
                        while ( (jsonString = reader.readLine()) != null ) {
                            sb.append(jsonString + "\n");
                        }
                        responseInString = sb.toString();
                    } catch ( IOException e ) {
                        PrintLog.v( "Retrofit", "IO IOException" + e.toString() );
                    }

                    PrintLog.v( "Retrofit", "Response is not Successful " );
                    PrintLog.v( "Retrofit", "Got Status Code retrofit " + response.code() );
                    PrintLog.v( "Retrofit", "Got Response String retrofit " + responseInString );

                    disableLayoutForProgressBar();

                    try {
                        JSONObject jsonObj = new JSONObject( responseInString );
                        if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            PrintLog.v( "Retrofit", "Inside response is not successful :--> Success false" );
                        }

                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure( Call<ResponseBody> call, Throwable t ) {
                disableLayoutForProgressBar();
            }
        } );
    }



    /**
     * Branches on the clicked view's id; resend reaches here only while its listener is attached.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            switch ( v.getId() ){
                case R.id.clearOtpEntered:
                    // Clearing the text fires the watcher, so validateOTP then shows the error
                    // layout and hides this button.
                    otpEditText.setText( "" );
                    break;
                case R.id.resendOTP:
                    PrintLog.v( "resendOTP", "Resend OTP Pressed" );
                    if (CheckInternet.isInternetOn(ProfileOneTimePassword.this)){
                        PrintLog.v( "Calling", "Resend OTP WEB SERVICE" );
                        // Clearing first means the error layout is shown while the new code is on
                        // its way.
                        otpEditText.setText( "" );
                        callResendOtpWebservice();
                    } else {
                        PrintLog.v("Internet", "is not ON");
                    }
                    break;
                case R.id.submitOtpButton:
                    // Blank input shows the error layout through validateOTP and stops here.
                    if (!validateOTP()){
                        return;
                    } else {
                        if (CheckInternet.isInternetOn(ProfileOneTimePassword.this)){
                            setLayoutProgressBar();
                            // Submit sends nothing at this point; a Handler on the main looper
                            // waits 2000 ms with the progress bar showing before moving on.
                            new Handler(  ).postDelayed( new Runnable() {
                                @Override
                                public void run() {
                                    disableLayoutForProgressBar();
                                    // the server checks the code with the update
                                    moveToPreviousScreen();
                                }
                            }, 2000  );
                        } else {
                            // Offline, submit is only logged and the screen does not change.
                            PrintLog.v("Internet", "is not ON");
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Treats empty or whitespace-only input as invalid; any other text passes, with no check on
     * length or digits. It also updates the error and clear views, and it runs on every edit
     * through the watcher.
     */
    private boolean validateOTP(){
        if ( otpEditText.getText().toString().trim().isEmpty() ){
            requestFocus( otpEditText );
            clearOtpEntered.setVisibility( View.GONE );
            otpErrorLayout.setVisibility( View.VISIBLE );
            return false;
        } else {
            clearOtpEntered.setVisibility( View.VISIBLE );
            otpErrorLayout.setVisibility( View.INVISIBLE );
        }
        return true;
    }


    private void requestFocus( View view ) {
        // The keyboard mode is set only when the view actually took focus.
        if ( view.requestFocus() ) {
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        }
    }



     /**
      * Keeps the watched view and branches on its id in afterTextChanged; only the code field has
      * a case, and any other id is ignored. The constructor is private, so only the enclosing
      * activity creates it.
      */
     public class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher( View view ) {
            this.view = view;
        }

        public void beforeTextChanged( CharSequence charSequence , int i , int i1 , int i2 ) {

        }
        public void onTextChanged( CharSequence charSequence , int i , int i1 , int i2 ) {

        }
        public void afterTextChanged( Editable editable ) {
            switch ( view.getId() ) {
                case R.id.otpEditText:
                    validateOTP();
                    break;
            }
        }
    }



    @Override
    public void onBackPressed() {
        // The result code depends on the mode; the empty Intent carries no extras in either
        // branch.
        if ( comingForPhoneUpdate ){
            setResult( PhoneEditActivity.RES_CODE_UPDATE_PHONE_NOTHING_DONE, new Intent() );
            finish();
            HelperMethods.animateLeftToRight( ProfileOneTimePassword.this );
        } else {
            setResult( ProfileEditActivity.RES_CODE_FOR_OTP_DONE_NOTHING, new Intent() );
            finish();
            HelperMethods.animateLeftToRight( ProfileOneTimePassword.this );
        }
    }


    /**
     * In phone-update mode the activity does not finish here; it finishes only when the update
     * call succeeds. Otherwise the trimmed code is returned under VERIFICATION_CODE with the
     * verified-success code.
     */
    private void moveToPreviousScreen() {
        if ( comingForPhoneUpdate ){
            callUpdateMobileNumber();
        } else {
            setResult( ProfileEditActivity.RES_CODE_FOR_OTP_VERIFIED_SUCCESS, new Intent().putExtra( "VERIFICATION_CODE", otpEditText.getText().toString().trim() ) );
            finish();
            HelperMethods.animateLeftToRight( ProfileOneTimePassword.this );
        }
    }



    /**
     * Sends the number, role "mover" and the entered code as multipart parts to
     * driverUpdateProfile, with the access token read from the BEEPTAB_DRIVER_PREF preferences.
     * Here the server's error is a JSON object under "error", not the array read by the generate
     * calls. Input is not disabled while this call runs.
     */
    private void callUpdateMobileNumber(){
        progressBarHUD.show();

        WebServiceInterface webServiceInterface  = PostMultipartFactory.getRetrofitClient().create( WebServiceInterface.class );
        HashMap< String , RequestBody > params = new HashMap<>();
        params.put( "mobile" , RequestBody.create( Constants.MULTI_PART_FORM_DATA , mobileNumberFromServer ));
        params.put( "role" , RequestBody.create( Constants.MULTI_PART_FORM_DATA , "mover" ));
        params.put( "verification_code" , RequestBody.create( Constants.MULTI_PART_FORM_DATA , otpEditText.getText().toString().trim() ));
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils( this , "BEEPTAB_DRIVER_PREF" );
        String accessToken = sharedPreferenceUtils.getValue( "ACCESS_TOKEN" );
        Call<ResponseBody> call = webServiceInterface.driverUpdateProfile( HelperMethods.makeFirstLetterUpperCase( Locale.getDefault().getLanguage() ) , accessToken , params );
        PrintLog.v( "", "---------------------------------------------------------------------------------" );
        PrintLog.v( "CALLING URL For UPDATE PHONE : " , "" + call.request().toString() );
        PrintLog.v( "CALLING URL For UPDATE PHONE HEADERS : " , "" + call.request().headers() );
        PrintLog.v( "CALLING URL For UPDATE PHONE DRIVER  " , " " + HelperMethods.bodyToString( call.request().body() ) );
        PrintLog.v( "", "----------------------------------------------------------------------------------" );

        call.enqueue( new Callback<ResponseBody>() {
            @Override
            public void onResponse( Call<ResponseBody> call , Response<ResponseBody> response ) {
                HelperMethods.closeKeyBoard( ProfileOneTimePassword.this );
                if ( response.isSuccessful() ){
                    try {
                        // HelperMethods.responseYesSuccessful supplies the body text that is
                        // parsed here.
                        JSONObject jsonObj = new JSONObject( HelperMethods.responseYesSuccessful( response ) );
                        if ( jsonObj.getString( "success" ).equals( "true" ) ) {
                            if ( progressBarHUD != null ){
                                progressBarHUD.dismiss();
                            }
                            PrintLog.v( "Retrofit" ,  " Response is successful and in true case " );
                            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(ProfileOneTimePassword.this, "BEEPTAB_DRIVER_PREF");
                            // Stores and returns the mobile number from the server's data.user
                            // object rather than the locally held value.
                            sharedPreferenceUtils.addValue("MOBILE_NUM", jsonObj.getJSONObject( "data" ).getJSONObject("user").getString("mobile"));
                            Intent sendIntent = new Intent();
                            sendIntent.putExtra( "MOBILE_NO_SIGN_UP", jsonObj.getJSONObject( "data" ).getJSONObject("user").getString("mobile"));
                            setResult( PhoneEditActivity.RES_CODE_UPDATE_PHONE_SUCCESS , sendIntent );
                            finish();
                            HelperMethods.animateLeftToRight( ProfileOneTimePassword.this );
                        } else if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            if ( progressBarHUD != null ){
                                progressBarHUD.dismiss();
                            }
                            PrintLog.v( "Retrofit" ,  " Response is successful and in false case " );

                            // Only an exact "Invalid access token" message leads to the
                            // session-expired notice; any other message is shown as it is.
                            if ( jsonObj.getJSONObject( "error" ).getString( "message" ).equals( "Invalid access token" )){
                                SnackBarConstant.showSessionExpiredMessage( ProfileOneTimePassword.this );
                            } else {
                                SnackBarConstant.showMessage( ProfileOneTimePassword.this, jsonObj.getJSONObject( "error" ).getString( "message" )  );
                            }
                        }

                    } catch ( JSONException e ) {
                        // A malformed body dismisses the progress bar with no message, and the
                        // activity stays open.
                        if ( progressBarHUD != null ){
                            progressBarHUD.dismiss();
                        }
                        PrintLog.v( "Retrofit", "Some Error " + e.toString() );
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()){
                    // Dismissed before parsing, so the progress bar closes even if the body cannot
                    // be read.
                    if ( progressBarHUD != null ){
                        progressBarHUD.dismiss();
                    }

                    try {
                        JSONObject jsonObj = new JSONObject( HelperMethods.responseNotSuccessful( response ));
                        // A non-2xx reply that still says "true" is only logged; the screen stays
                        // open.
                        if ( jsonObj.getString( "success" ).equals( "true" ) ) {
                            PrintLog.v( "Retrofit" ,  " Response is NOT successful and in true case " );
                        } else if ( jsonObj.getString( "success" ).equals( "false" ) ) {
                            PrintLog.v( "Retrofit" ,  " Response is NOT successful and in false case " );
                            if ( jsonObj.getJSONObject( "error" ).getString( "message" ).equals( "Invalid access token" )){
                                SnackBarConstant.showSessionExpiredMessage( ProfileOneTimePassword.this );
                            } else {
                                SnackBarConstant.showMessage( ProfileOneTimePassword.this, jsonObj.getJSONObject( "error" ).getString( "message" )  );
                            }
                        }

                    } catch ( JSONException e ) {
                        PrintLog.v( "Retrofit", "Some Error " + e.toString() );
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure( Call<ResponseBody> call , Throwable t ) {
                // After a transport failure the activity stays open, so the user can submit again.
                HelperMethods.closeKeyBoard( ProfileOneTimePassword.this );
                if ( progressBarHUD != null ){
                    progressBarHUD.dismiss();
                }
                SnackBarConstant.showMessageOnRetrofitFailure( ProfileOneTimePassword.this );
            }
        } );
    }





    @Override
    protected void onDestroy() {
        // The field is null once a countdown has finished; cancelling a running timer stops
        // further ticks from posting UI updates after destruction.
        if ( timer != null ){
            timer.cancel();
        }
        super.onDestroy();
    }
}
