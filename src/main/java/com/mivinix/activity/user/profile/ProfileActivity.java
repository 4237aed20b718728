/*
 * Shows the signed-in driver's profile: first and last name, mobile number, email, a round profile
 * photo and three document images. On create it binds the views, reads the access token and user
 * id from the BEEPTAB_DRIVER_PREF store, and fills the screen from stored preference values,
 * repeating that fill on every resume. A GET profile request and a separate parser for a data.user
 * JSON object work on the same view fields, progress bar and token as the preference path. Logout
 * runs through an internet check, a confirmation dialog and then a logout request whose success
 * clears stored data through ClearPreference. Toolbar back and system back both finish the screen
 * with a left-to-right transition.
 */
package com.mivinix.activity.user.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.ClearPreference;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.DialogConstant;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used by the network request logging; the other log calls pass their own literal
     * tags.
     */
    private static final String TAG = "Profile Activity ";
    private Button editProfile, logoutDriver;
    private ImageView iv_profile_back_btn, imageViewVehicleRegistration, imageViewIDCard, imageViewDrivingLicense;
    private CircleImageView imageOfDriver;
    private CustomTextView firstNameOfDriver, lastNameOfDriver, mobileNumberOfDriver, emailOfDriver;
    /**
     * Read once in getValuesFromPreferences during onCreate and not refreshed in onResume, so a
     * token changed while this screen is open is not picked up until it is recreated.
     */
    private String accessTokenOfUser, loggedInUserID;
    /**
     * Created in getValuesFromPreferences; every method that reads stored values depends on that
     * having run first, otherwise the null reference throws inside their try blocks.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Shared by both network requests, which null-check it before showing, hiding or dismissing
     * it.
     */
    private LineProgressBar progressBarHUD;

    /**
     * Sets up the screen and fills the fields from the stored profile.
     *
     * @param savedInstanceState will have the savedInstance i.e.Bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        // Views must be bound before anything sets text or loads images into them.
        initView();
        // Must precede populateFields because it creates the sharedPreferences object that
        // populateFields reads.
        getValuesFromPreferences();
        // Created after the views and preferences are ready and kept in a field so the
        // asynchronous callbacks can reach it later.
        progressBarHUD = LineProgressBar.show(this);
        // On a first launch the fields are filled here and again in onResume, which runs right
        // after onCreate.
        populateFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume means values changed in preferences while another screen was
        // on top are shown when the user comes back.
        populateFields();
    }

    /**
     * This method will populate the fields of the User
     */
    private void populateFields() {
        // The outer catch ends the method on any failure, so a problem with one key leaves every
        // later field with whatever it showed before.
        try {
            // A value counts as present only if it is neither empty nor the four-character text
            // null; for example a stored FIRST_NAME of null leaves the view's current text
            // unchanged. If getValue returned a Java null here, equals would throw and the outer
            // catch would take over.
            if (!sharedPreferences.getValue("FIRST_NAME").equals("null") && !sharedPreferences.getValue("FIRST_NAME").equals("")) {
                firstNameOfDriver.setText(sharedPreferences.getValue("FIRST_NAME"));
            }
            if (!sharedPreferences.getValue("LAST_NAME").equals("null") && !sharedPreferences.getValue("LAST_NAME").equals("")) {
                lastNameOfDriver.setText(sharedPreferences.getValue("LAST_NAME"));
            }
            if (!sharedPreferences.getValue("EMAIL_PROFILE").equals("null") && !sharedPreferences.getValue("EMAIL_PROFILE").equals("")) {
                emailOfDriver.setText(sharedPreferences.getValue("EMAIL_PROFILE"));
            }
            if (!sharedPreferences.getValue("MOBILE_NUM").equals("null") && !sharedPreferences.getValue("MOBILE_NUM").equals("")) {
                mobileNumberOfDriver.setText(sharedPreferences.getValue("MOBILE_NUM"));
            }
            // The stored URL is logged before the check, so an empty or null value is still
            // visible in the log.
            PrintLog.v("PROFILE_IMAGE", "Profile Image from pref :->  " + sharedPreferences.getValue("PROFILE_IMAGE"));
            if (!sharedPreferences.getValue("PROFILE_IMAGE").equals("null") && !sharedPreferences.getValue("PROFILE_IMAGE").equals("")) {
                // Glide shows default_user_image while loading and again if the load fails, and
                // dontAnimate skips the fade; the inner catch keeps a failure here from skipping
                // the three document images below.
                try {
                    Glide.with(this).load(sharedPreferences.getValue("PROFILE_IMAGE"))
                            .centerCrop()
                            .placeholder(R.mipmap.default_user_image)
                            .error(R.mipmap.default_user_image)
                            .dontAnimate()
                            .into(imageOfDriver);
                } catch (Exception e) {
                }
            } else {
                PrintLog.v("PROFILE_IMAGE", "Profile Image is not proper");
            }
            PrintLog.v("PROFILE_IMAGE", "ID_CARD_IMAGE from pref :->  " + sharedPreferences.getValue("ID_CARD_IMAGE"));

            // The three document images follow the same pattern as the profile photo, but fall
            // back to btn_docs for both placeholder and error.
            if (!sharedPreferences.getValue("ID_CARD_IMAGE").equals("null")
                    && !sharedPreferences.getValue("ID_CARD_IMAGE").equals("")) {
                try {
                    Glide.with(this).load(sharedPreferences.getValue("ID_CARD_IMAGE"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewIDCard);
                } catch (Exception e) {
                }
            } else {
                PrintLog.v("ID_CARD_IMAGE", "ID_CARD_IMAGE  is not proper");
            }
            PrintLog.v("PROFILE_IMAGE", "DRIVING_LICENSE_IMAGE from pref :->  " + sharedPreferences.getValue("DRIVING_LICENSE_IMAGE"));

            if (!sharedPreferences.getValue("DRIVING_LICENSE_IMAGE").equals("null") &&
                    !sharedPreferences.getValue("DRIVING_LICENSE_IMAGE").equals("")) {
                try {
                    Glide.with(this).load(sharedPreferences.getValue("DRIVING_LICENSE_IMAGE"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewDrivingLicense);
                } catch (Exception e) {
                }
            } else {
                PrintLog.v("DRIVING_LICENSE_IMAGE", "DRIVING_LICENSE_IMAGE  is not proper");
            }
            PrintLog.v("PROFILE_IMAGE", "VEHICLE_REG_IMAGE from pref :->  " + sharedPreferences.getValue("VEHICLE_REG_IMAGE"));

            if (!sharedPreferences.getValue("VEHICLE_REG_IMAGE").equals("null") && !sharedPreferences.getValue("VEHICLE_REG_IMAGE").equals("")) {
                try {
                    Glide.with(this).load(sharedPreferences.getValue("VEHICLE_REG_IMAGE"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewVehicleRegistration);
                } catch (Exception e) {
                }
            } else {
                PrintLog.v("VEHICLE_REG_IMAGE", "VEHICLE_REG_IMAGE  is not proper");
            }
        } catch (Exception ex) {
            // Any exception above, including a null preference value, is only logged; the screen
            // stays usable with the views as they were.
            PrintLog.v("Some exception ", "" + ex.toString());
        }
    }

    //GET API CALLING
    private void callGETUserProfile() {
        // Without a connection no request is built and only the internet warning snack bar is
        // shown.
        if (CheckInternet.isInternetOn(ProfileActivity.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface apiService =
                    ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The device language code, such as en, goes through
            // HelperMethods.makeFirstLetterUpperCase before being sent with the token and the
            // logged-in user id.
            Call call = apiService.driverProfile(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, loggedInUserID);

            // Building the request here only reads it for logging; nothing is sent until enqueue.
            PrintLog.v(TAG, "CALLING URL For GET Profile URL : " + call.request().toString());
            PrintLog.v(TAG, "CALLING URL For GET Profile headers : " + call.request().headers());

            // enqueue runs the request off the main thread and delivers onResponse or onFailure
            // back through Retrofit's callback executor.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // The progress bar is hidden first so it goes away whatever the body contains,
                    // even if parsing throws below.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    // A 2xx status is read through responseYesSuccessful, any other status through
                    // responseNotSuccessful, but both branches expect the same JSON shape with a
                    // success flag and an error.message.
                    if (response.isSuccessful()) {
                        try {
                            // success is compared as a string, so any value other than true or
                            // false falls through both branches and nothing is shown.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // In the true case this request only logs; the returned profile is not
                            // written to the views here.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                String errorMessage = jsonObject.getJSONObject("error").getString("message");
                                // Only this exact message text triggers the session-expired
                                // message; any other server message is shown as it is.
                                if (errorMessage.equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ProfileActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ProfileActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            // A non-2xx status can still carry a success of false with an error
                            // message, which is handled the same way as in the 2xx branch.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                String errorMessage = jsonObject.getJSONObject("error").getString("message");
                                if (errorMessage.equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ProfileActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ProfileActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // onFailure covers requests that got no HTTP response at all, such as a
                    // dropped connection, so no body is read.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    //Snack  bar Message
                    SnackBarConstant.showMessageOnRetrofitFailure(ProfileActivity.this);
                }
            });
        } else {
            // Same warning the logout button shows when there is no connection.
            SnackBarConstant.showInternetNotWorking(ProfileActivity.this);
        }
    }

    /**
     * Method to parse the Response
     *
     * @param response of the API CALL in json Object Format
     */
    private void parseTheResponse(JSONObject response) {
        try {
            // Expects the object under data then user; getString throws JSONException for a
            // missing key, and the outer catch then skips every later field. A JSON null value
            // comes back from getString as the text null, so the null check also covers fields the
            // server sends as null.
            if (!response.getJSONObject("data").getJSONObject("user").getString("first_name").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("first_name").equals("")) {
                firstNameOfDriver.setText(response.getJSONObject("data").getJSONObject("user").getString("first_name"));
            }
            if (!response.getJSONObject("data").getJSONObject("user").getString("last_name").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("last_name").equals("")) {
                lastNameOfDriver.setText(response.getJSONObject("data").getJSONObject("user").getString("last_name"));
            }
            if (!response.getJSONObject("data").getJSONObject("user").getString("email").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("email").equals("")) {
                emailOfDriver.setText(response.getJSONObject("data").getJSONObject("user").getString("email"));
            }
            // The profile picture is loaded before the mobile number is set, so an error while
            // loading it no longer blocks the number, since the inner catch swallows it.
            if (!response.getJSONObject("data").getJSONObject("user").getString("profile_pic").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("profile_pic").equals("")) {
                try {
                    // The path is looked up again rather than reused from the check above; each
                    // getJSONObject call walks the same data.user object.
                    Glide.with(this).load(response.getJSONObject("data").getJSONObject("user").getString("profile_pic"))
                            .centerCrop()
                            .placeholder(R.mipmap.default_user_image)
                            .error(R.mipmap.default_user_image)
                            .dontAnimate()
                            .into(imageOfDriver);
                } catch (Exception e) {
                }
            }
            if (!response.getJSONObject("data").getJSONObject("user").getString("mobile").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("mobile").equals("")) {
                mobileNumberOfDriver.setText(response.getJSONObject("data").getJSONObject("user").getString("mobile"));
            }
            if (!response.getJSONObject("data").getJSONObject("user").getString("id_card").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("id_card").equals("")) {
                try {
                    Glide.with(this).load(response.getJSONObject("data").getJSONObject("user").getString("id_card"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewIDCard);
                } catch (Exception e) {
                }
            }
            if (!response.getJSONObject("data").getJSONObject("user").getString("driving_license").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("driving_license").equals("")) {
                try {
                    Glide.with(this).load(response.getJSONObject("data").getJSONObject("user").getString("driving_license"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewDrivingLicense);
                } catch (Exception e) {
                }
            }
            // The key is read exactly as vehical_registraion, so the server field must match that
            // spelling for this image to load.
            if (!response.getJSONObject("data").getJSONObject("user").getString("vehical_registraion").equals("null") && !response.getJSONObject("data").getJSONObject("user").getString("vehical_registraion").equals("")) {
                try {
                    Glide.with(this).load(response.getJSONObject("data").getJSONObject("user").getString("vehical_registraion"))
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(imageViewVehicleRegistration);
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            // Only logged; views set before the failing key keep their new values.
            PrintLog.v("Some exception ", "" + ex.toString());
        }
    }

    /**
     * Reading the stored session values
     */
    private void getValuesFromPreferences() {
        try {
            // The store name must match the one the login flow writes to, or every getValue below
            // reads from an empty store.
            sharedPreferences = new SharedPreferenceUtils(ProfileActivity.this, "BEEPTAB_DRIVER_PREF");
            // The token is sent with both the profile and logout requests.
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v(TAG, "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Initializing the Views
     */
    private void initView() {
        // Each findViewById result is cast to the view type used in the layout; a mismatch in
        // activity_profile would throw ClassCastException here.
        iv_profile_back_btn = (ImageView) findViewById(R.id.iv_profile_back_btn);

        editProfile = (Button) findViewById(R.id.editProfile);
        logoutDriver = (Button) findViewById(R.id.logoutDriver);

        imageOfDriver = (CircleImageView) findViewById(R.id.imageOfDriver);

        firstNameOfDriver = (CustomTextView) findViewById(R.id.firstNameOfDriver);
        lastNameOfDriver = (CustomTextView) findViewById(R.id.lastNameOfDriver);
        mobileNumberOfDriver = (CustomTextView) findViewById(R.id.mobileNumberOfDriver);
        emailOfDriver = (CustomTextView) findViewById(R.id.emailOfDriver);

        imageViewVehicleRegistration = (ImageView) findViewById(R.id.imageViewVehicleRegistration);
        imageViewIDCard = (ImageView) findViewById(R.id.imageViewIDCard);
        imageViewDrivingLicense = (ImageView) findViewById(R.id.imageViewDrivingLicense);

        // The activity itself is the listener, and onClick tells the three views apart by id.
        editProfile.setOnClickListener(this);
        logoutDriver.setOnClickListener(this);
        iv_profile_back_btn.setOnClickListener(this);
    }


    /**
     * Listening the click in the buttons or objects in the View
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // A switch on R.id values compiles only where resource ids are constants, as in an
        // application module.
        switch (v.getId()) {
            case R.id.iv_profile_back_btn:
                moveBack();
                break;
            case R.id.editProfile:
                startActivity(new Intent(ProfileActivity.this, ProfileVerifyPasswordForEdit.class));
                HelperMethods.animateRightToLeft(ProfileActivity.this);
                break;
            case R.id.logoutDriver:
                // Connectivity is checked before the dialog so the user is not asked to confirm a
                // logout that cannot be sent.
                if (CheckInternet.isInternetOn(ProfileActivity.this)) {
                    askConfirmationForLogout();
                } else {
                    SnackBarConstant.showInternetNotWorking(ProfileActivity.this);
                }
                break;
        }
    }

    private void callLogoutWebService() {

        // Checked again because the connection can drop while the confirmation dialog is open.
        if (CheckInternet.isInternetOn(ProfileActivity.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface apiService =
                    ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // Logout sends only the language and access token, without the user id that the
            // profile request uses.
            Call call = apiService.driverLogout(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser);

            PrintLog.v(TAG, "CALLING URL For LOGOUT : " + call.request().toString());
            PrintLog.v(TAG, "CALLING URL For LOGOUT headers : " + call.request().headers());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Unlike the profile request, this callback dismisses the progress bar inside
                    // each branch rather than once at the top.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                // In the true case the progress bar is dismissed before stored
                                // data is cleared by ClearPreference.clearDataLogout.
                                if (progressBarHUD != null) {
                                    progressBarHUD.dismiss();
                                }
                                //Clearing Values
                                ClearPreference.clearDataLogout(ProfileActivity.this);
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (progressBarHUD != null) {
                                    progressBarHUD.dismiss();
                                }
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ProfileActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ProfileActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        // For a non-2xx status the progress bar is dismissed before parsing, so it
                        // goes away even if the body is not valid JSON.
                        if (progressBarHUD != null) {
                            progressBarHUD.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ProfileActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ProfileActivity.this, jsonObject.getJSONObject("error").getString("message"));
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
                    // A transport failure dismisses the progress bar and shows a generic failure
                    // message; no stored data is cleared.
                    if (progressBarHUD != null) {
                        progressBarHUD.dismiss();
                    }
                    SnackBarConstant.showMessageOnRetrofitFailure(ProfileActivity.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(ProfileActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through moveBack so it shares the toolbar back button's exit
        // transition.
        moveBack();
    }

    private void moveBack() {
        // finish is called first, then the left-to-right animation is applied to the screen that
        // is closing.
        finish();
        HelperMethods.animateLeftToRight(ProfileActivity.this);
    }

    //Ask Confirmation for the Logout
    private void askConfirmationForLogout() {
        // Shows the alert dialog with the log_out message and OK and Cancel labels from string
        // resources.
        DialogConstant.showDialogForAskQuestion(ProfileActivity.this, getResources().getString(R.string.title_dialog_alert_validation), getResources().getString(R.string.log_out),
                getResources().getString(R.string.button_ok),
                getResources().getString(R.string.button_cancel), new DialogConstant.OnAskQuestionListener() {
                    @Override
                    public void onAccepted() {
                        // Only an accepted dialog sends the logout request; declining does nothing
                        // and the screen stays as it is.
                        callLogoutWebService();
                    }

                    @Override
                    public void onDeclined() {
                    }
                });

    }
}
