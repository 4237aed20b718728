/*
 * Runs a password sign-in: the password is checked locally, then posted with a stored mobile
 * number and the device's Firebase token to a login endpoint through Retrofit. Setup happens in
 * onCreate, which fetches the token and then calls initViews to bind every view and listener. A
 * sign-in click goes from onClick to validatePassword and then to callDriverLoginWebService. Its
 * asynchronous callback either copies the returned user record and access token into the
 * "BEEPTAB_DRIVER_PREF" preferences and calls moveToLandingScreen, or shows the server's first
 * error message in errorPasswordLayout. The text watcher reruns validatePassword after every edit,
 * so the clear button and the error banner track the field's contents.
 */
package com.mivinix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.registration.EnterOneTimePassword;
import com.mivinix.activity.registration.ForgotPasswordEnterEmail;
import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves every view registered in initViews and picks its branch by view id.
 */
public class SignInScreen extends AppCompatActivity implements View.OnClickListener {

    private EditText enterPasswordEditText;

    private CustomTextView errorTextView;

    private Button signInButton;

    private CustomTextView forgotPassword;

    private CustomTextView notHaveAccount;

    /**
     * Container whose visibility shows or hides errorTextView; its text is set by validation, by
     * server error replies and by network failure. It is registered as a click target, but onClick
     * has no case for its id.
     */
    private FrameLayout errorPasswordLayout;

    /**
     * Visible only while the password field holds non-blank text, as validatePassword sets it.
     */
    private Button clearPassword;

    private CustomTextView notHavePassword;

    /**
     * Assigned in getToken only when a token exists, and again in initViews, so it is always set
     * before any click can reach the web-service code.
     */
    private SharedPreferenceUtils sharedPreferences;

    /**
     * Raw, untrimmed text last read by validatePassword.
     */
    private String passwordEnteredString = "";
    /**
     * Created in initViews, shown when the login request starts and dismissed on each response
     * path that reaches the UI.
     */
    private LineProgressBar progressBarHUD;
    /**
     * Stays null if Firebase has no token yet or the lookup throws; the login request then sends a
     * null device_id.
     */
    private String tokenFireBase;

    /*---------------------------- On Create and Init Functions ----------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_screen);

        // Runs before initViews so tokenFireBase is filled before any sign-in click can use it.
        getToken();

        initViews();
    }

    private void getToken() {

        try {

            // FirebaseInstanceId.getToken returns null until a token has been generated, so the
            // value is stored only when present.
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
            if (tokenFireBase != null) {
                sharedPreferences = new SharedPreferenceUtils(SignInScreen.this, "BEEPTAB_DRIVER_PREF");
                sharedPreferences.addValue("DEVICE_ID_FIRE_BASE", tokenFireBase);
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, which leaves tokenFireBase null.
            PrintLog.v("Fire Base", "Some error in getting taken");
        }

    }

    // initializing Views
    private void initViews() {

        sharedPreferences = new SharedPreferenceUtils(SignInScreen.this, "BEEPTAB_DRIVER_PREF");

        // Keeps the instance returned by LineProgressBar.show so later code can call show, hide
        // and dismiss on it.
        progressBarHUD = LineProgressBar.show(SignInScreen.this);

        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
        enterPasswordEditText = (EditText) findViewById(R.id.enterPasswordEditText);
        // Ties the watcher to this field; the watcher checks the id before it validates.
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
        errorPasswordLayout.setOnClickListener(this);
    }
    /*---------------------------- On Create and Init Functions ----------------------------*/


    /*---------------------------- On Click Functions of Buttons ----------------------------*/
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.signInButton:

                HelperMethods.closeKeyBoard(SignInScreen.this);

                // The sign-in branch closes the keyboard, requires connectivity, validates the
                // password, and checks connectivity again right before the network call.
                if (CheckInternet.isInternetOn(SignInScreen.this)) {

                    if (validatePassword()) {
                        if (CheckInternet.isInternetOn(SignInScreen.this)) {
                            callDriverLoginWebService();
                        } else {
                            SnackBarConstant.showInternetNotWorking(SignInScreen.this);
                        }
                    } else {
                        // Leaves onClick when the password is blank; validatePassword has already
                        // shown the error and requested focus.
                        return;
                    }

                } else {
                    SnackBarConstant.showInternetNotWorking(SignInScreen.this);
                }
                break;

            case R.id.forgotPassword:

                HelperMethods.closeKeyBoard(SignInScreen.this);

                // Forgot-password navigation needs connectivity; without it only a snackbar
                // appears.
                if (CheckInternet.isInternetOn(SignInScreen.this)) {
                    startActivity(new Intent(SignInScreen.this, ForgotPasswordEnterEmail.class));
                    HelperMethods.animateRightToLeft(SignInScreen.this);
                } else {
                    SnackBarConstant.showInternetNotWorking(SignInScreen.this);
                }

                break;

            case R.id.notHaveAccount:

                HelperMethods.closeKeyBoard(SignInScreen.this);

                // Sign-up navigation has no connectivity check.
                moveToNextScreenForSignUp();
                break;

            case R.id.clearPassword:

                // Setting empty text fires the watcher, so validatePassword then hides the clear
                // button, shows the empty-password error and requests focus.
                enterPasswordEditText.setText("");
                break;
        }
    }
    /*---------------------------- On Click Functions of Buttons ----------------------------*/


    /*---------------------------- Move to Next Screen Function ----------------------------*/
    private void moveToNextScreenForSignUp() {

        // Hides the progress bar and re-enables the password field before opening the
        // one-time-password screen.
        disableLayoutForProgressBar();

        startActivity(new Intent(SignInScreen.this, EnterOneTimePassword.class));

        HelperMethods.animateRightToLeft(SignInScreen.this);
    }
    /*---------------------------- Move to Next Screen Function ----------------------------*/


    /*---------------------------- Progress bar Related Functions ----------------------------*/
    private void setLayoutProgressBar() {

        progressBarHUD.show();

        enterPasswordEditText.setEnabled(false);
    }

    /**
     * Undoes the busy state: the progress bar is hidden and editing is allowed again.
     */
    private void disableLayoutForProgressBar() {

        progressBarHUD.hide();

        enterPasswordEditText.setEnabled(true);
    }
    /*---------------------------- Progress bar Related Functions ----------------------------*/


    /*---------------------------- Web Service Function for Driver Login ----------------------------*/
    private void callDriverLoginWebService() {

        // Shown before the request is built; the callbacks later dismiss it.
        progressBarHUD.show();

        WebServiceInterface apiService =
                ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

        // Form fields for driverLogin. The mobile number is read from preferences under
        // "MOBILE_NO_SIGN_UP", and the password is trimmed here, although validation only checks
        // that the trimmed text is non-empty.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("mobile", sharedPreferences.getValue("MOBILE_NO_SIGN_UP"));
        hashMap.put("password", enterPasswordEditText.getText().toString().trim());
        hashMap.put("device_id", tokenFireBase);

        // These three fields are fixed for every request from this screen.
        hashMap.put("role", "mover");
        hashMap.put("certification_type", "");
        hashMap.put("device_type", "android");

        // The device language code, for example "en" from Locale.getLanguage, passes through
        // HelperMethods.makeFirstLetterUpperCase and becomes driverLogin's first argument.
        Call<ResponseBody> driverLoginCall = apiService.driverLogin(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), hashMap);


        PrintLog.v("", "---------------------------------------------------------------------------------");
        // Logs the built request URL and its headers before it is sent.
        PrintLog.v("CALLING URL For LOGIN DRIVER : ", "" + driverLoginCall.request().toString());
        PrintLog.v("CALLING URL For LOGIN HEADERS : ", "" + driverLoginCall.request().headers());
        PrintLog.v("", "----------------------------------------------------------------------------------");

        // Retrofit on Android runs these callbacks on the main thread, which lets them update
        // views directly.
        driverLoginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // hiding keyboard
                HelperMethods.closeKeyBoard(SignInScreen.this);

                // An HTTP 2xx reply: the body is read through HelperMethods.responseYesSuccessful,
                // and the outcome is decided by the body's "success" field, not by the status
                // code.
                if (response.isSuccessful()) {

                    try {

                        JSONObject responseJsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

                        // org.json getString turns a JSON boolean into text, so both true and
                        // "true" compare equal to "true" here.
                        String success = responseJsonObject.getString("success");
                        if (success.equals("true")) {

                            PrintLog.v("Retrofit", " Response is successful and in true case ");


                            HelperMethods.closeKeyBoard(SignInScreen.this);

                            enterPasswordEditText.clearFocus();

                            PrintLog.v("=========================================================================","================================================================================================================");

                            // Every getString below throws JSONException if its key is missing.
                            // That jumps to the catch, keeps the keys already written and skips
                            // moveToLandingScreen.
                            sharedPreferences.addValue("LOGGED_IN_USER_PROFILE_JSON",responseJsonObject.getJSONObject("data").getJSONObject("user").toString());
                            sharedPreferences.addValue("PROFILE_IMAGE",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("profile_pic"));
                            sharedPreferences.addValue("DRIVING_LICENSE_IMAGE",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("driving_license"));
                            sharedPreferences.addValue("VEHICLE_REG_IMAGE",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("vehical_registraion"));
                            sharedPreferences.addValue("ID_CARD_IMAGE",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("id_card"));
                            sharedPreferences.addValue("EMAIL_PROFILE",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("email"));
                            sharedPreferences.addValue("FIRST_NAME",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("first_name"));
                            sharedPreferences.addValue("LAST_NAME",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("last_name"));
                            sharedPreferences.addValue("MOBILE_NUM",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("mobile"));

                            // google_key is optional and is stored only when the user object has
                            // it.
                            if(responseJsonObject.getJSONObject("data").getJSONObject("user").has("google_key")) {
                                sharedPreferences.addValue("API_KEY_FOR_ROUTES",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("google_key"));
                            }

                            // The access token sits directly under "data", not inside "user".
                            sharedPreferences.addValue("ACCESS_TOKEN",responseJsonObject.getJSONObject("data").getString("access_token"));
                            sharedPreferences.addValue("LOGGED_IN_USER_ID",responseJsonObject.getJSONObject("data").getJSONObject("user").getString("id"));

                            PrintLog.v("=======","" + responseJsonObject.getJSONObject("data").getJSONObject("user").getString("id"));

                            PrintLog.v("=======","========================================================");

                            PrintLog.v("=======","" + sharedPreferences.getValue("LOGGED_IN_USER_ID"));

                            // The progress bar is dismissed inside moveToLandingScreen, after the
                            // new activity starts.
                            moveToLandingScreen();

                        } else if (success.equals("false")) {

                            // hiding progress bar
                            if (progressBarHUD != null) {
                                progressBarHUD.dismiss();
                            }

                            // hiding keyboard
                            HelperMethods.closeKeyBoard(SignInScreen.this);

                            enterPasswordEditText.clearFocus();

                            PrintLog.v("Retrofit", " Response is successful and in false case ");

                            // Only the first entry of the "error" array is shown; an empty array
                            // throws JSONException and the catch below takes it.
                            JSONArray jsonArray = responseJsonObject.getJSONArray("error");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String message = jsonObject.getString("message");

                            errorPasswordLayout.setVisibility(View.VISIBLE);
                            errorTextView.setText(message);

                        }

                    } catch (JSONException e) {

                        // A parse failure is only logged; no message is shown to the user.
                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }

                } else if (!response.isSuccessful()) {

                    // hiding progress bar
                    if (progressBarHUD != null) {
                        // A non-2xx reply: the progress bar goes first, then the error body from
                        // HelperMethods.responseNotSuccessful is parsed in the same shape as a 2xx
                        // reply.
                        progressBarHUD.dismiss();
                    }

                    // hiding keyboard
                    HelperMethods.closeKeyBoard(SignInScreen.this);

                    enterPasswordEditText.clearFocus();

                    try {
                        JSONObject responseJsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));

                        String success = responseJsonObject.getString("success");

                        // A "true" value on a failed status is only logged; only "false" shows the
                        // server's message.
                        if (success.equals("true")) {
                            PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                        } else if (success.equals("false")) {
                            PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                            JSONArray jsonArray = responseJsonObject.getJSONArray("error");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String message = jsonObject.getString("message");

                            errorPasswordLayout.setVisibility(View.VISIBLE);
                            errorTextView.setText(message);
                        }

                    } catch (JSONException e) {

                        PrintLog.v("Retrofit", "Some Error " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            // Reached when the request could not complete, for example with no network or a broken
            // connection; a fixed string resource replaces any server message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // hiding keyboard
                HelperMethods.closeKeyBoard(SignInScreen.this);

                if (progressBarHUD != null) {
                    progressBarHUD.dismiss();
                }

                errorPasswordLayout.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.message_on_retrofit_failure));
            }
        });
    }
    /*---------------------------- Web Service Function for Driver Login ----------------------------*/


    /*---------------------------- Move to Landing Screen Function ----------------------------*/
    private void moveToLandingScreen() {

        Intent intentHomeScreen = new Intent(SignInScreen.this, NewHomeActivity.class);
        // Together with CLEAR_TASK, NEW_TASK empties the back stack, so Back on the home screen
        // cannot return to sign-in; finish also removes this activity.
        intentHomeScreen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentHomeScreen);
        finish();

        // hiding progress bar
        if (progressBarHUD != null) {
            progressBarHUD.dismiss();
        }

        // The transition runs after startActivity and finish.
        HelperMethods.animateRightToLeft(SignInScreen.this);
    }
    /*---------------------------- Move to Landing Screen Function ----------------------------*/


    /*---------------------------- Validating the password entered ----------------------------*/
    private boolean validatePassword() {

        // A whitespace-only entry counts as empty: "   " fails, while " a " passes and is trimmed
        // only when it is sent.
        passwordEnteredString = enterPasswordEditText.getText().toString();

        if (passwordEnteredString.trim().isEmpty()) {

            // Puts focus back on the field and forces the keyboard open so the user can type the
            // missing password.
            requestFocus(enterPasswordEditText);

            // The clear button is hidden when nothing is entered.
            clearPassword.setVisibility(View.GONE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_password));

            return false;
        } else {

            clearPassword.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the banner's space, so the layout does not shift as
            // the error comes and goes.
            errorPasswordLayout.setVisibility(View.INVISIBLE);

            return true;
        }
    }
    /*---------------------------- Validating the password entered ----------------------------*/


    /*---------------------------- Requesting Focus for the view ----------------------------*/
    private void requestFocus(View view) {

        // requestFocus returns false if the view cannot take focus; only on success is the soft
        // keyboard forced to stay visible for this window.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /*---------------------------- Requesting Focus for the view ----------------------------*/


    /*---------------------------- Back Press Functionality ----------------------------*/
    @Override
    public void onBackPressed() {

        // Back does not pop to the previous screen; it clears the task and starts WelcomeScreen
        // fresh.
        Intent intentHome = new Intent(SignInScreen.this, WelcomeScreen.class);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentHome);
        finish();

        HelperMethods.animateLeftToRight(SignInScreen.this);
    }
    /*---------------------------- Back Press Functionality ----------------------------*/


    /*---------------------------- Listener for Text Change Listener ----------------------------*/
    public class MyTextWatcher implements TextWatcher {

        /**
         * The view this watcher was attached to; afterTextChanged compares its id to decide
         * whether to validate.
         */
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

            // Matching on the id lets this class be attached to several fields while only the
            // password field triggers validation.
            if (view.getId() == R.id.enterPasswordEditText) {
                validatePassword();
            }
        }
    }
    /*---------------------------- Listener for Text Change Listener ----------------------------*/
}
