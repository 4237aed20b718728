/*
 * Asks the signed-in user to re-enter their password before ProfileEditActivity opens. onCreate
 * reads the access token and user id from the named shared-preferences file, then wires the views.
 * A TextWatcher revalidates the field on every edit, so the clear button and the inline error
 * follow what is typed. Tapping continue checks connectivity and that the field is not blank, then
 * callCheckPasswordAPI sends the token and the typed password while the progress bar is shown and
 * the field is disabled. A reply with "success" equal to "true" hands the trimmed password length
 * to ProfileEditActivity and finishes this screen; other replies show the server's message inline,
 * as a snackbar, or as a session-expired notice.
 */
package com.mivinix.activity.user.profile;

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
import com.mivinix.activity.user.profile.edit.ProfileEditActivity;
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

/**
 * The activity is its own click listener, so onClick picks the action by the id of each view
 * registered in initViews.
 */
public class ProfileVerifyPasswordForEdit extends AppCompatActivity implements View.OnClickListener {

    /*--------------------EdiText declaration here----------------------------*/
    private EditText enterPasswordEditText;

    /*--------------------Button declaration here----------------------------*/
    private Button clearPassword,continueButton;

    /*--------------------CustomTextView declaration here----------------------------*/
    private CustomTextView forgotPassword,errorTextView;

    /*----------------Declare Shared preference object here-------------------------*/
    private SharedPreferenceUtils sharedPreferences;

    /*----------------Declare string to get Preference values-------------------------*/
    private String accessTokenOfUser,loggedInUserID,tokenFireBase;


    /*----------------Declare String getting from edit text-------------------------*/
    private String passwordEnteredString = "";
    /*-----------------Creating Progress Bar object for showing progress bar----------------------*/
    private LineProgressBar progressBarHUD;
    /*--------------------Frame Layout For Error Message here----------------------------*/
    private FrameLayout errorPasswordLayout;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_verify_password_for_edit);
        // The token is read here, before any tap on continue can reach callCheckPasswordAPI, which
        // sends it unchanged.
        getValuesFromPreferences();
        initViews();
    }


    /**
     * Method to initialise the views and bind them
     */
    private void initViews() {
        // Builds a second preferences helper on the same named file; the token and id already read
        // into fields are not read again.
        sharedPreferences = new SharedPreferenceUtils(ProfileVerifyPasswordForEdit.this, "BEEPTAB_DRIVER_PREF");
        progressBarHUD = LineProgressBar.show(this);
        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
        enterPasswordEditText = (EditText) findViewById(R.id.enterPasswordEditText);
        // The watcher is bound to the password field, whose id is the only case its
        // afterTextChanged handles.
        enterPasswordEditText.addTextChangedListener(new ProfileVerifyPasswordForEdit.MyTextWatcher(enterPasswordEditText));

        clearPassword = (Button) findViewById(R.id.clearPassword);
        clearPassword.setOnClickListener(this);

        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        forgotPassword = (CustomTextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);

        /** initialising Error layout here */
        errorPasswordLayout = (FrameLayout) findViewById(R.id.errorPasswordLayout);
        errorPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.clearPassword:
                // Setting empty text fires MyTextWatcher, which runs validatePassword, so the
                // clear button hides and the empty-password error appears.
                enterPasswordEditText.setText("");
                break;

            case R.id.continueButton:
                HelperMethods.closeKeyBoard(ProfileVerifyPasswordForEdit.this);
                // Connectivity is checked before validation, so a tap while offline shows the
                // no-internet snackbar even if the field is empty.
                if(CheckInternet.isInternetOn(ProfileVerifyPasswordForEdit.this)){
                    // When validatePassword returns false it has already shown its inline error,
                    // so returning here leaves that message on screen.
                    if (!validatePassword()) {
                        return;
                    }
                    callCheckPasswordAPI();
                }
                else{
                    SnackBarConstant.showInternetNotWorking(ProfileVerifyPasswordForEdit.this);
                }
                break;
        }
    }

    /**
     * Method here to get the values from preferences
     */
    private void getValuesFromPreferences() {

        try {
            sharedPreferences = new SharedPreferenceUtils(ProfileVerifyPasswordForEdit.this, "BEEPTAB_DRIVER_PREF");
            /*Get Access Token saved in preferences*/
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");

            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            // Logs only whether a token exists: the placeholder text when one is stored, or the
            // word null when none is.
            PrintLog.v("ACCESS TOKEN ==> ", "" + (accessTokenOfUser != null ? "<hidden>" : null));
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Delivery Successful Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));

        } catch (Exception e) {
            // A failure while reading preferences is printed and swallowed, so any field not yet
            // read stays null and is sent as null later.
            e.printStackTrace();
        }

    }

    /**
     * Method to call check password in this class
     */
    private void callCheckPasswordAPI() {
        // The progress bar is shown and the field disabled before the connectivity check, so the
        // offline branch below must call disableLayoutForProgressBar to undo it.
        setLayoutProgressBar();
        if (CheckInternet.isInternetOn(ProfileVerifyPasswordForEdit.this)) {

            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // Sends the device language code passed through
            // HelperMethods.makeFirstLetterUpperCase, the stored access token and the password
            // exactly as typed. validatePassword trims only for its emptiness test, so leading and
            // trailing spaces reach the server.
            Call<ResponseBody> call = webServiceInterface.checkPassword(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, enterPasswordEditText.getText().toString());
            PrintLog.v("Password Verify activity ", "CALLING URL For Check password  : " + call.request().toString());
            PrintLog.v("Password Verify activity ", "CALLING URL For Check password  : " + call.request().headers());
            // Retrofit runs the request in the background and delivers onResponse or onFailure on
            // the main thread, which is why the callbacks can change views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Hidden for every 2xx reply, so one that cannot be read leaves the field
                        // usable.
                        disableLayoutForProgressBar();
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

                            // getString throws JSONException when "success" is missing, and the
                            // catch below only logs it. A value other than "true" or "false"
                            // matches neither branch, so the only visible effect is the hidden
                            // progress bar.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                errorPasswordLayout.setVisibility(View.GONE);
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                disableLayoutForProgressBar();
                                // "error" may arrive as one object or as an array, and for an
                                // array only the first element's message is read. A message equal
                                // to "Invalid access token" shows the session-expired snackbar
                                // instead of the inline error.
                                Object object = jsonObject.get("error");
                                if (object instanceof JSONObject) {
                                    if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                        SnackBarConstant.showSessionExpiredMessage(ProfileVerifyPasswordForEdit.this);
                                    }else {
                                        errorPasswordLayout.setVisibility(View.VISIBLE);
                                        errorTextView.setText(jsonObject.getJSONObject("error").getString("message"));
                                    }
                                } else if (object instanceof JSONArray) {
                                    if (jsonObject.getJSONArray("error").getJSONObject(0).getString("message").equals("Invalid access token")) {
                                        SnackBarConstant.showSessionExpiredMessage(ProfileVerifyPasswordForEdit.this);
                                    } else {
                                        errorPasswordLayout.setVisibility(View.VISIBLE);
                                        errorTextView.setText(jsonObject.getJSONArray("error").getJSONObject(0).getString("message"));
                                    }
                                }
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        disableLayoutForProgressBar();

                        try {
                            // For replies that are not 2xx, errors go to a snackbar instead of the
                            // inline layout, and a body whose "success" is "true" is only logged.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));

                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                                Object object = jsonObject.get("error");

                                if (object instanceof JSONObject) {
                                    if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                        SnackBarConstant.showSessionExpiredMessage(ProfileVerifyPasswordForEdit.this);
                                    }else {
                                        SnackBarConstant.showMessage(ProfileVerifyPasswordForEdit.this, jsonObject.getJSONObject("error").getString("message"));
                                    }
                                } else if (object instanceof JSONArray) {
                                    if (jsonObject.getJSONArray("error").getJSONObject(0).getString("message").equals("Invalid access token")) {
                                        SnackBarConstant.showSessionExpiredMessage(ProfileVerifyPasswordForEdit.this);
                                    } else {
                                        SnackBarConstant.showMessage(ProfileVerifyPasswordForEdit.this, jsonObject.getJSONArray("error").getJSONObject(0).getString("message"));

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network and conversion failures re-enable the field with the typed password
                    // still in it and show the generic failure snackbar.
                    disableLayoutForProgressBar();
                    SnackBarConstant.showMessageOnRetrofitFailure(ProfileVerifyPasswordForEdit.this);

                }
            });
        } else {
            disableLayoutForProgressBar();
            SnackBarConstant.showInternetNotWorking(ProfileVerifyPasswordForEdit.this);
        }

    }

    /**
     * Method to treat the response when service got successful here
     *
     * @param jsonObjectData jsonObject response from server
     */
    private void parseTheResponse(JSONObject jsonObjectData) {
        disableLayoutForProgressBar();
        Intent intent = new Intent(ProfileVerifyPasswordForEdit.this, ProfileEditActivity.class);
        // Passes the length of the trimmed password as a string, not the password itself: typing "
        // pass1 " sends "5".
        intent.putExtra("LENGTH_PASS", String.valueOf(enterPasswordEditText.getText().toString().trim().length()));
        startActivity(intent);
        HelperMethods.animateRightToLeft(ProfileVerifyPasswordForEdit.this);
        // Finishing removes this screen from the back stack, so leaving ProfileEditActivity does
        // not return to the password prompt.
        finish();
    }

    /**
     * Method to set the view when progress bar comes
     */
    private void setLayoutProgressBar() {
        progressBarHUD.show();
        // Disabling the field blocks edits, and so watcher revalidation, while a request is
        // running. Every response, failure and offline path calls disableLayoutForProgressBar to
        // re-enable it.
        enterPasswordEditText.setEnabled(false);
    }

    /**
     * Method to set the view when progress bar goes
     */
    private void disableLayoutForProgressBar() {
        progressBarHUD.hide();
        enterPasswordEditText.setEnabled(true);
    }

    /**
     * Validating password form
     */
    private boolean validatePassword() {
        // The text is also kept in passwordEnteredString, but only the trimmed copy decides the
        // result.
        passwordEnteredString = enterPasswordEditText.getText().toString();

        // A blank-only entry such as three spaces counts as empty. If the field is empty, the
        // clear button hides and the error text is set. Otherwise the clear button shows and the
        // error layout turns INVISIBLE, which keeps its space, unlike GONE.
        if (passwordEnteredString.trim().isEmpty()) {
            requestFocus(enterPasswordEditText);
            /** setting visibility inside the method */
            clearPassword.setVisibility(View.GONE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            errorTextView.setText(getResources().getString(R.string.err_msg_for_password));
            return false;
        } else {
            clearPassword.setVisibility(View.VISIBLE);
            errorPasswordLayout.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Request focus
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the soft keyboard. It is set
            // only when the view actually takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public class MyTextWatcher implements TextWatcher {

        private View view;

        /**
         * The constructor is private to the outer class, and initViews creates the only instance
         * here with the password field.
         */
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            // The id of the watched view picks the validator; only the password field has a case,
            // so a watcher on any other view would do nothing.
            switch (view.getId()) {

                case R.id.enterPasswordEditText:
                    validatePassword();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, then plays the left-to-right transition.
        finish();
        HelperMethods.animateLeftToRight(this);
    }
}
