/*
 * Lets a driver review and change their stored profile: first and last name, phone, email,
 * password, a profile picture and three document images. The screen is filled from shared
 * preferences and then waits for taps. Text fields open separate editor screens whose results come
 * back through onActivityResult, and image slots go through the crop library, with goingFor
 * remembering which slot the next crop belongs to. Each accepted edit sets
 * needToCallAPIForChanges. Save needs all three document images, then a one-time password screen,
 * and only a verified result starts the multipart upload. A successful upload writes the server's
 * copy of the user back to preferences.
 */
package com.mivinix.activity.user.profile.edit;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivinix.R;
import com.mivinix.activity.user.profile.ProfileOneTimePassword;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.Constants;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.PostMultipartFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity holds all the editing state in fields that outlive the round trips to the editor,
 * crop and one-time password screens. It also acts as the click listener for every tappable view
 * bound in initView.
 */
public class ProfileEditActivity extends Activity implements View.OnClickListener {


    /**
     * Created in getValuesFromPreferences, read by populateFields and written after a successful
     * upload. onCreate calls getValuesFromPreferences before populateFields, so this is set by the
     * time the fields are filled.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Read once at creation and passed as the second argument of driverUpdateProfile. A token that
     * is no longer valid shows up as the "Invalid access token" message in the response handlers.
     */
    private String accessTokenOfUser;
    /**
     * In this class it is only read and logged.
     */
    private String loggedInUserID;


    /**
     * Created in onCreate after the views are bound. It is shown when the upload starts and
     * dismissed from the response and failure callbacks.
     */
    private LineProgressBar progressBarHUD;

    private ImageView iv_back_btn;

    private CircleImageView iv_profile_pic;
    private CustomTextView tv_upload_photo;

    /**
     * Decoded crop results, one per slot. Each stays null until a crop for its slot succeeds. In
     * callAPIForUpdateProfile, each non-null bitmap is compressed into a file part, so only newly
     * picked images are uploaded.
     */
    private Bitmap bitmapForIDCard;
    private Bitmap bitmapForProfileImage;
    private Bitmap bitmapForDrivingLicense;
    private Bitmap bitmapForVehicleReg;

    /**
     * These keep the content URI of the latest crop for each slot, next to the decoded bitmap.
     */
    private Uri uriOfBitmapForIdCard;
    private Uri uriOfBitmapForProfileImage;
    private Uri uriOfBitmapForDrivingLicense;
    private Uri uriOfBitmapForVehicleRegistration;

    private EditText et_first_name;
    private EditText et_last_name;
    private EditText et_phone_no;
    private EditText et_email;
    private EditText et_password;

    /**
     * Tapping one of these three document views picks a new image for it. Each also has a clear
     * button bound in initView.
     */
    private ImageView iv_login_docs_id_card;
    private ImageView iv_login_docs_driving_lin;
    private ImageView iv_login_docs_vehicle_reg;

    private Button btn_save;

    /**
     * Holds the slot the next crop result belongs to. getImage sets it before launching the
     * cropper, and onActivityResult reads it when the result returns. The value -1, or any value
     * that is not a slot, makes the result only logged.
     */
    private int goingFor = -1;

    /**
     * These slot values are only stored in goingFor and compared against it. They are never used
     * as request codes.
     */
    private static final int ID_CARD = 101;
    private static final int DRIVING_LICENSE = 102;
    private static final int VEHICLE_REG = 103;
    private static final int PROFILE_PICTURE = 104;


    // Request Code
    private static final int REQ_CODE_FIRST_NAME = 701;
    /**
     * Each request code is matched in onActivityResult together with the result code 100 higher.
     * For example, a first-name result is handled only when it carries 701 and 801. A cancelled
     * editor, which returns RESULT_CANCELED, falls through to the final else branch and is logged.
     */
    private static final int REQ_CODE_LAST_NAME = 702;
    private static final int REQ_CODE_PHONE_NUMBER = 703;
    private static final int REQ_CODE_EMAIL_ADDRESS = 704;
    private static final int REQ_CODE_CHANGE_PASSWORD = 705;

    // Result Code
    public static final int RES_CODE_FIRST_NAME = 801;
    /**
     * These are public so that the editor screens can return them with setResult. Any other result
     * code leaves the field on this screen unchanged.
     */
    public static final int RES_CODE_LAST_NAME = 802;
    public static final int RES_CODE_PHONE_NUMBER = 803;
    public static final int RES_CODE_EMAIL_ADDRESS = 804;
    public static final int RES_CODE_CHANGE_PASSWORD = 805;


    /**
     * ProfileOneTimePassword answers with 402 and the code typed in when the user verified, and 403
     * when the user came back without verifying. Only 402 starts the upload, which sends the code
     * for the server to check.
     */
    private static final int REQ_CODE_FOR_OTP = 401;
    public static final int RES_CODE_FOR_OTP_VERIFIED_SUCCESS = 402;
    public static final int RES_CODE_FOR_OTP_DONE_NOTHING = 403;


    /**
     * Each of these holds either the stored image URL read from preferences or the string form of
     * a new crop URI. A clear button sets it to an empty string. checkValidationsForImage only
     * tests that it is non-null and non-empty, so an image already stored on the server is enough
     * to pass Save.
     */
    private String idCardImageString;
    private String dlImageString;
    private String vehRegImageString;
    /**
     * The number passed to the one-time password screen. It starts as the stored MOBILE_NUM and
     * stays null if that preference is empty or the text "null".
     */
    private String mobileNumberFromServer;
    /**
     * Filled from the one-time password screen's result just before callAPIForUpdateProfile runs.
     * It is sent as the verification_code form field.
     */
    private String verificationCode;
    private ImageView clearVehReg;
    private ImageView clearDL;
    private ImageView clearID;

    /**
     * This is true once any name, email, password or image edit comes back changed. It is cleared
     * after a successful upload. Save refuses to continue while it is false.
     */
    private boolean needToCallAPIForChanges = false;
    /**
     * Set only when the password editor reports a change. Only while it is true does the upload
     * include a password field.
     */
    private boolean passwordUpdated;
    /**
     * Length of the asterisk mask shown in the password field. It is overwritten from the
     * LENGTH_PASS extra and handed back to the password editor.
     */
    private int lengthPassword = 5;


    /**
     * The order matters. getValuesFromIntent sets lengthPassword before populateFields builds the
     * mask. getValuesFromPreferences creates sharedPreferences before populateFields reads it.
     * initView binds the views that populateFields writes into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_edit);
        getValuesFromIntent();
        getValuesFromPreferences();
        initView();
        progressBarHUD = LineProgressBar.show(this);
        populateFields();
    }

    /**
     * The launching screen must put LENGTH_PASS as a decimal string. For example, "8" gives an
     * eight-asterisk mask in populateFields.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            lengthPassword = Integer.parseInt(getIntent().getStringExtra("LENGTH_PASS"));
        }
    }

    /**
     * Every preference is shown only if it is neither empty nor the literal text "null", so a
     * value stored as "null" leaves the field or image at its layout default. Any exception not
     * caught by an inner block is logged by the outer catch and skips the remaining steps.
     */
    private void populateFields() {
        try {
            // getValue is called again for each comparison and for setText, so all three calls
            // read the same key.
            if (!sharedPreferences.getValue("FIRST_NAME").equals("null")
                    && !sharedPreferences.getValue("FIRST_NAME").equals("")) {
                et_first_name.setText(sharedPreferences.getValue("FIRST_NAME"));
            }
            if (!sharedPreferences.getValue("LAST_NAME").equals("null")
                    && !sharedPreferences.getValue("LAST_NAME").equals("")) {
                et_last_name.setText(sharedPreferences.getValue("LAST_NAME"));
            }
            if (!sharedPreferences.getValue("EMAIL_PROFILE").equals("null")
                    && !sharedPreferences.getValue("EMAIL_PROFILE").equals("")) {
                et_email.setText(sharedPreferences.getValue("EMAIL_PROFILE"));
            }
            if (!sharedPreferences.getValue("MOBILE_NUM").equals("null")
                    && !sharedPreferences.getValue("MOBILE_NUM").equals("")) {
                et_phone_no.setText(sharedPreferences.getValue("MOBILE_NUM"));
                // A verified phone edit replaces it, as the one-time password goes to the
                // driver's current number.
                mobileNumberFromServer = sharedPreferences.getValue("MOBILE_NUM");
            }
            try {
                // The real password is never shown. lengthPassword asterisks stand in for it, for
                // example 5 gives "*****", and a value of 0 or less leaves the field empty.
                String passwordMask = "";
                for (int i = 0 ; i < lengthPassword ; i ++) {
                    passwordMask = passwordMask + "*";
                }
                et_password.setText(passwordMask);
            } catch (Exception e) {/*Do Nothing*/}


            // Profile Image
            PrintLog.v("PROFILE_IMAGE", "Profile Image from pref :->  " + sharedPreferences.getValue("PROFILE_IMAGE"));
            // Glide shows default_user_image both while loading and when the load fails. An
            // unreachable URL therefore looks the same as having no picture.
            if (!sharedPreferences.getValue("PROFILE_IMAGE").equals("null")
                    && !sharedPreferences.getValue("PROFILE_IMAGE").equals("")) {
                try {
                    Glide.with(this)
                            .load(sharedPreferences.getValue("PROFILE_IMAGE"))
                            .centerCrop()
                            .placeholder(R.mipmap.default_user_image)
                            .error(R.mipmap.default_user_image)
                            .dontAnimate()
                            .into(iv_profile_pic);
                } catch (Exception e) {/*Do Nothing*/}
            } else {
                PrintLog.v("PROFILE_IMAGE", "Profile Image is not proper");
            }

            // ID Card Image
            PrintLog.v("PROFILE_IMAGE", "ID_CARD_IMAGE from pref :->  " + sharedPreferences.getValue("ID_CARD_IMAGE"));
            if (!sharedPreferences.getValue("ID_CARD_IMAGE").equals("null")
                    && !sharedPreferences.getValue("ID_CARD_IMAGE").equals("")) {
                try {
                    // Only here, in the crop results and in the clear buttons are the three
                    // document strings set. A document missing from preferences leaves its string
                    // null, and Save then shows the missing-document dialog.
                    idCardImageString = sharedPreferences.getValue("ID_CARD_IMAGE");
                    Glide.with(this)
                            .load(idCardImageString)
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(iv_login_docs_id_card);
                } catch (Exception e) {/*Do Nothing*/}
            } else {
                PrintLog.v("ID_CARD_IMAGE", "ID_CARD_IMAGE  is not proper");
            }

            // Driving License Image
            PrintLog.v("PROFILE_IMAGE", "DRIVING_LICENSE_IMAGE from pref :->  " + sharedPreferences.getValue("DRIVING_LICENSE_IMAGE"));
            if (!sharedPreferences.getValue("DRIVING_LICENSE_IMAGE").equals("null")
                    && !sharedPreferences.getValue("DRIVING_LICENSE_IMAGE").equals("")) {
                try {
                    dlImageString = sharedPreferences.getValue("DRIVING_LICENSE_IMAGE");
                    Glide.with(this)
                            .load(dlImageString)
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(iv_login_docs_driving_lin);
                } catch (Exception e) {/*Do Nothing*/}
            } else {
                PrintLog.v("DRIVING_LICENSE_IMAGE", "DRIVING_LICENSE_IMAGE  is not proper");
            }


            // Vehicle Registration Image
            PrintLog.v("PROFILE_IMAGE", "VEHICLE_REG_IMAGE from pref :->  " + sharedPreferences.getValue("VEHICLE_REG_IMAGE"));
            if (!sharedPreferences.getValue("VEHICLE_REG_IMAGE").equals("null")
                    && !sharedPreferences.getValue("VEHICLE_REG_IMAGE").equals("")) {
                try {
                    vehRegImageString = sharedPreferences.getValue("VEHICLE_REG_IMAGE");
                    Glide.with(this)
                            .load(vehRegImageString)
                            .centerCrop()
                            .placeholder(R.mipmap.btn_docs)
                            .error(R.mipmap.btn_docs)
                            .dontAnimate()
                            .into(iv_login_docs_vehicle_reg);
                } catch (Exception e) {/*Do Nothing*/}
            } else {
                PrintLog.v("VEHICLE_REG_IMAGE", "VEHICLE_REG_IMAGE  is not proper");
            }

        } catch (Exception e) {
            PrintLog.v("Some exception ", "" + e.toString());
        }
    }

    /**
     * Opens the named preference file that also holds the profile keys read by populateFields. The
     * token and user ID are read once, so a later change to the preferences is not seen by this
     * screen.
     */
    private void getValuesFromPreferences() {
        try {
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            // Only whether the token is present is logged, never its value.
            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser != null ? "[present]" : "null");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("ProfileEditActivity", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and routes all of their clicks to onClick. Tapping a text field opens that
     * field's editor screen, and its value comes back through onActivityResult.
     */
    private void initView() {

        iv_back_btn = (ImageView) findViewById(R.id.iv_back_btn);
        iv_back_btn.setOnClickListener(this);

        iv_profile_pic = (CircleImageView) findViewById(R.id.iv_profile_pic);

        tv_upload_photo = (CustomTextView) findViewById(R.id.tv_upload_photo);
        tv_upload_photo.setOnClickListener(this);

        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_first_name.setOnClickListener(this);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_last_name.setOnClickListener(this);
        et_phone_no = (EditText) findViewById(R.id.et_phone_no);
        et_phone_no.setOnClickListener(this);
        et_email = (EditText) findViewById(R.id.et_email);
        et_email.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setOnClickListener(this);

        iv_login_docs_id_card = (ImageView) findViewById(R.id.iv_login_docs_id_card);
        iv_login_docs_id_card.setOnClickListener(this);

        iv_login_docs_driving_lin = (ImageView) findViewById(R.id.iv_login_docs_driving_lin);
        iv_login_docs_driving_lin.setOnClickListener(this);

        iv_login_docs_vehicle_reg = (ImageView) findViewById(R.id.iv_login_docs_vehicle_reg);
        iv_login_docs_vehicle_reg.setOnClickListener(this);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);


        clearVehReg = (ImageView) findViewById(R.id.clearVehReg);
        clearVehReg.setOnClickListener(this);
        clearDL = (ImageView) findViewById(R.id.clearDL);
        clearDL.setOnClickListener(this);
        clearID = (ImageView) findViewById(R.id.clearID);
        clearID.setOnClickListener(this);

    }


    /**
     * This leaves goingFor unchanged. Its result lands in whichever slot was chosen last, or is
     * only logged when goingFor is still -1.
     */
    public void onSelectImageClick() {
        startCropImageActivity(null);
    }


    /**
     * A null URI leaves the choice of the source image to the crop library. The crop window cannot
     * be smaller than 500 by 500, and guidelines and multi-touch are enabled. start(this) makes
     * the result come back to onActivityResult under the library's own request code.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setMinCropWindowSize(500, 500)
                .setAutoZoomEnabled(false)
                .setMaxZoom(0)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_btn: //  Finish the Activity from here on Click on back Button
                finish();
                HelperMethods.animateLeftToRight(this);
                break;

            case R.id.tv_upload_photo:
                // On API 23 and above, all three permissions must already be granted. Otherwise
                // they are requested and no image is picked on this tap, so the user taps again
                // once they are granted. Below API 23 the pick starts straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkReadWritePermission()) {
                        getImage(PROFILE_PICTURE);
                    } else {
                        callForPermissionCamera();
                    }
                } else {
                    getImage(PROFILE_PICTURE);
                }
                break;

            case R.id.et_first_name:
                // Each editor receives the current, trimmed text of its field and is expected to
                // return it under the same extra key.
                Intent mIntentFirstName = new Intent(this, FirstNameEditActivity.class);
                mIntentFirstName.putExtra("FIRST_NAME_SIGN_UP", et_first_name.getText().toString().trim());
                startActivityForResult(mIntentFirstName, REQ_CODE_FIRST_NAME);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.et_last_name:
                Intent mIntentLastName = new Intent(this, LastNameEditActivity.class);
                mIntentLastName.putExtra("LAST_NAME_SIGN_UP", et_last_name.getText().toString().trim());
                startActivityForResult(mIntentLastName, REQ_CODE_LAST_NAME);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.et_phone_no:
                Intent mIntentPhoneNumber = new Intent(this, PhoneEditActivity.class);
                mIntentPhoneNumber.putExtra("MOBILE_NO_SIGN_UP", et_phone_no.getText().toString().trim());
                startActivityForResult(mIntentPhoneNumber, REQ_CODE_PHONE_NUMBER);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.et_email:
                Intent mIntentEmailAddress = new Intent(this, EmailEditActivity.class);
                // The email editor also receives the current phone number, under the same key the
                // phone editor uses.
                mIntentEmailAddress.putExtra("MOBILE_NO_SIGN_UP", et_phone_no.getText().toString().trim());
                mIntentEmailAddress.putExtra("EMAIL_SIGN_UP", et_email.getText().toString().trim());
                startActivityForResult(mIntentEmailAddress, REQ_CODE_EMAIL_ADDRESS);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.et_password:
                Intent mIntentPassword = new Intent(this, PasswordEditActivity.class);
                // The length goes back as a string, the same form getValuesFromIntent parses.
                mIntentPassword.putExtra("LENGTH_PASS", String.valueOf(lengthPassword));
                startActivityForResult(mIntentPassword, REQ_CODE_CHANGE_PASSWORD);
                HelperMethods.animateRightToLeft(this);
                break;

            case R.id.iv_login_docs_id_card:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkReadWritePermission()) {
                        getImage(ID_CARD);
                    } else {
                        callForPermissionCamera();
                    }
                } else {
                    getImage(ID_CARD);
                }
                break;

            case R.id.iv_login_docs_driving_lin:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkReadWritePermission()) {
                        getImage(DRIVING_LICENSE);
                    } else {
                        callForPermissionCamera();
                    }
                } else {
                    getImage(DRIVING_LICENSE);
                }

                break;

            case R.id.iv_login_docs_vehicle_reg:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkReadWritePermission()) {
                        getImage(VEHICLE_REG);
                    } else {
                        callForPermissionCamera();
                    }
                } else {
                    getImage(VEHICLE_REG);
                }

                break;

            case R.id.btn_save:
                // Save goes through three gates in order: all three document images present, at
                // least one change pending, then the one-time password screen. The upload itself
                // starts only when that screen returns result 402.
                if (checkValidationsForImage()) {
                    if (needToCallAPIForChanges) {
                        Intent mIntent = new Intent(this, ProfileOneTimePassword.class);
                        // The code is sent to the driver's current number, as the server has it.
                        mIntent.putExtra("MOBILE_NO_SIGN_UP", mobileNumberFromServer);
                        startActivityForResult(mIntent, REQ_CODE_FOR_OTP);
                        HelperMethods.animateRightToLeft(this);
                    } else {
                        SnackBarConstant.showMessage(this, getResources().getString(R.string.no_changes_to_save));
                    }
                }
                break;

            // Clearing empties the slot's string and restores the placeholder. Save then shows the
            // missing-document dialog until a new image is picked for this slot.
            case R.id.clearVehReg:vehRegImageString = "";
                iv_login_docs_vehicle_reg.setImageResource(R.mipmap.btn_docs);
                break;

            case R.id.clearDL:dlImageString = "";
                iv_login_docs_driving_lin.setImageResource(R.mipmap.btn_docs);
                break;

            case R.id.clearID:idCardImageString = "";
                iv_login_docs_id_card.setImageResource(R.mipmap.btn_docs);
                break;
        }
    }

    /**
     * The strings are checked in the order ID card, driving license, vehicle registration. The
     * first empty one shows the dialog and stops, and all three cases show the same message.
     */
    private boolean checkValidationsForImage() {
        if (idCardImageString == null || idCardImageString.equals("")) {
            showDialog();
            return false;
        }
        if (dlImageString == null || dlImageString.equals("")) {
            showDialog();
            return false;
        }
        if (vehRegImageString == null || vehRegImageString.equals("")) {
            showDialog();
            return false;
        }
        return true;
    }

    /**
     * Selecting Bitmap according to requestCode
     *
     * @param imageCode
     */
    public void getImage(int imageCode) {
        // The slot is recorded before the cropper starts, so the result can be matched to a slot
        // when it returns. An unknown code resets goingFor to -1 and starts nothing.
        switch (imageCode) {
            case ID_CARD:
                goingFor = ID_CARD;
                startCropImageActivity(null);
                break;
            case DRIVING_LICENSE:
                goingFor = DRIVING_LICENSE;
                startCropImageActivity(null);
                break;
            case VEHICLE_REG:
                goingFor = VEHICLE_REG;
                startCropImageActivity(null);
                break;
            case PROFILE_PICTURE:
                goingFor = PROFILE_PICTURE;
                startCropImageActivity(null);
                break;
            default:
                goingFor = -1;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The device back key closes the screen with the same left-to-right animation as the
        // on-screen back arrow. Any pending changes are dropped.
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    /**
     * To check whether device back button pressed or not
     *
     * @param keyCode
     * @param event
     * @return true if device back button pressed else false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first. The back key is then reported as handled, and
        // every other key as not handled.
        super.onKeyDown(keyCode, event);
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void callForPermissionCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions are requested together under request code 4445. The system
            // shows the prompt only for the ones not yet granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4445);
        }
    }

    private boolean checkReadWritePermission() {
        // checkCallingOrSelfPermission checks this app's own grants. All three must be
        // PERMISSION_GRANTED for the result to be true.
        int cameraPermission = this.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        int writePermission = this.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = this.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        return (cameraPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The crop result is handled first, whichever slot it is for. Each editor branch then needs
     * both its request code and its matching result code. Exceptions in each branch, including a
     * null data intent, are caught and printed, so a bad result leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        PrintLog.v(" onActivityResult Request Code  ", "" + requestCode);
        PrintLog.v(" onActivityResult Result Code  ", "" + resultCode);

        // This is the crop library's request code, the one start(this) in startCropImageActivity
        // uses. Every picked image comes back through this branch, whichever slot it is for.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            PrintLog.v(" Request Code  ", "CROP_IMAGE_ACTIVITY_REQUEST_CODE ");
            // The result is read before resultCode is checked, so getError is available in the
            // crop error branch.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                PrintLog.v("RESULT_OK went goingFor  ", "" + goingFor);
                // In every slot branch the change flag is set before decoding. If decoding throws,
                // the flag stays true even though the slot's bitmap and string keep their old
                // values.
                if (goingFor == ID_CARD) {
                    try {
                        needToCallAPIForChanges = true;
                        // The full decoded bitmap stays in memory until the upload compresses it.
                        // The URI string set next is what checkValidationsForImage looks at.
                        bitmapForIDCard = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                        idCardImageString = result.getUri().toString();
                        Glide.with(this)
                                .load(result.getUri())
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_image)
                                .error(R.mipmap.default_user_image)
                                .dontAnimate()
                                .into(iv_login_docs_id_card);
                        uriOfBitmapForIdCard = result.getUri();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (goingFor == DRIVING_LICENSE) {
                    try {
                        needToCallAPIForChanges = true;
                        bitmapForDrivingLicense = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                        uriOfBitmapForDrivingLicense = result.getUri();
                        dlImageString = result.getUri().toString();
                        Glide.with(this)
                                .load(result.getUri())
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_image)
                                .error(R.mipmap.default_user_image)
                                .dontAnimate()
                                .into(iv_login_docs_driving_lin);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (goingFor == VEHICLE_REG) {
                    try {
                        needToCallAPIForChanges = true;
                        bitmapForVehicleReg = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                        uriOfBitmapForVehicleRegistration = result.getUri();
                        vehRegImageString = result.getUri().toString();
                        Glide.with(this)
                                .load(result.getUri())
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_image)
                                .error(R.mipmap.default_user_image)
                                .dontAnimate()
                                .into(iv_login_docs_vehicle_reg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (goingFor == PROFILE_PICTURE) {
                    try {
                        needToCallAPIForChanges = true;
                        bitmapForProfileImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                        uriOfBitmapForProfileImage = result.getUri();
                        Glide.with(this)
                                .load(result.getUri())
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_image)
                                .error(R.mipmap.default_user_image)
                                .dontAnimate()
                                .into(iv_profile_pic);
                    } catch (IOException e) {
                        PrintLog.v("IOException  ", "" + e.toString());
                        e.printStackTrace();
                    } catch (Exception e) {
                        PrintLog.v("v  ", "" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    PrintLog.v("Another goingFor  ", "" + goingFor);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == REQ_CODE_FIRST_NAME
                && resultCode == RES_CODE_FIRST_NAME) {
            try {
                String isChanged = data.getStringExtra("IS_ANYTHING_CHANGED");
                // Only the exact value "YES" marks a change and copies the trimmed new name into
                // the field. Any other value leaves both the field and the flag untouched.
                if (isChanged.equals("YES")) {
                    needToCallAPIForChanges = true;
                    et_first_name.setText(data.getStringExtra("FIRST_NAME_SIGN_UP").trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_LAST_NAME
                && resultCode == RES_CODE_LAST_NAME) {
            try {
                String isChanged = data.getStringExtra("IS_ANYTHING_CHANGED");
                if (isChanged.equals("YES")) {
                    needToCallAPIForChanges = true;
                    et_last_name.setText(data.getStringExtra("LAST_NAME_SIGN_UP").trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_PHONE_NUMBER
                && resultCode == RES_CODE_PHONE_NUMBER) {
            try {
                String isChanged = data.getStringExtra("IS_ANYTHING_CHANGED");
                // Unlike the other editors, this branch leaves needToCallAPIForChanges as it is,
                // and the phone number is not one of the upload's form fields. It updates the
                // shown number and the number the next one-time password is sent to.
                if (isChanged.equals("YES")) {
                    et_phone_no.setText(data.getStringExtra("MOBILE_NO_SIGN_UP").trim());
                    mobileNumberFromServer = data.getStringExtra("MOBILE_NO_SIGN_UP").trim();
                    SnackBarConstant.showMessage(this, getResources().getString(R.string.profile_mobile_number_updated_success));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_EMAIL_ADDRESS
                && resultCode == RES_CODE_EMAIL_ADDRESS) {
            try {
                String isChanged = data.getStringExtra("IS_ANYTHING_CHANGED");
                if (isChanged.equals("YES")) {
                    needToCallAPIForChanges = true;
                    et_email.setText(data.getStringExtra("EMAIL_SIGN_UP").trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_CHANGE_PASSWORD
                && resultCode == RES_CODE_CHANGE_PASSWORD) {
            try {
                String isChanged = data.getStringExtra("IS_ANYTHING_CHANGED");
                // After a change, the field holds the new password text returned by the editor
                // instead of the mask. That text is what callAPIForUpdateProfile sends while
                // passwordUpdated is true.
                if (isChanged.equals("YES")) {
                    needToCallAPIForChanges = true;
                    passwordUpdated = true;
                    et_password.setText(data.getStringExtra("PASSWORD_SIGN_UP").trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_FOR_OTP
                && resultCode == RES_CODE_FOR_OTP_VERIFIED_SUCCESS) {
            try {
                // The entered code is stored before the upload, because callAPIForUpdateProfile
                // reads it into the verification_code field.
                verificationCode = data.getStringExtra("VERIFICATION_CODE");
                callAPIForUpdateProfile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CODE_FOR_OTP
                && resultCode == RES_CODE_FOR_OTP_DONE_NOTHING) {
            try {
                // Nothing is reset here, so the pending changes survive and the user can press
                // Save again to get a new code.
                PrintLog.v("Huh!! REQ_CODE_FOR_OTP Done Nothing and came back ", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PrintLog.v("Another Req Code ", "" + requestCode);
        }
    }


    /*
     * For Update Button's Update Information API
     */
    private void callAPIForUpdateProfile() {
        // The flag is checked again, so a verified result that arrives after a successful save
        // sends nothing.
        if (needToCallAPIForChanges) {
            progressBarHUD.show();
            WebServiceInterface apiService = PostMultipartFactory.getRetrofitClient().create(WebServiceInterface.class);
            HashMap<String, RequestBody> map = new HashMap<>();
            // First name, last name and email are always sent from the current text. Password is
            // added only after a change, role is always "mover", and the one-time password goes in
            // verification_code.
            map.put("first_name", RequestBody.create(Constants.MULTI_PART_FORM_DATA, et_first_name.getText().toString().trim()));
            map.put("last_name", RequestBody.create(Constants.MULTI_PART_FORM_DATA, et_last_name.getText().toString().trim()));
            map.put("email", RequestBody.create(Constants.MULTI_PART_FORM_DATA, et_email.getText().toString().trim()));
            if (passwordUpdated) {
                map.put("password", RequestBody.create(Constants.MULTI_PART_FORM_DATA, et_password.getText().toString().trim()));
            }
            map.put("role", RequestBody.create(Constants.MULTI_PART_FORM_DATA, "mover"));
            map.put("verification_code", RequestBody.create(Constants.MULTI_PART_FORM_DATA, verificationCode));
            try {
                // Each image type writes to a fixed file name in the cache directory. Every save
                // with a new image of that type overwrites the file from the previous call.
                File f = new File(this.getCacheDir(), "profile_pic.jpg");
                if (bitmapForProfileImage != null) {
                    FileOutputStream fos = new FileOutputStream(f);
                    // JPEG quality 10 out of 100 keeps the files small at the cost of detail. The
                    // stream is flushed and closed before the file is wrapped in a RequestBody,
                    // which reads the file when the request is sent.
                    bitmapForProfileImage.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                    fos.flush();
                    fos.close();
                    RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, f);
                    // The map key becomes the part's name inside the Content-Disposition header.
                    // The embedded quotes close the name and add a filename attribute, giving
                    // name="profile_pic"; filename="profile_pic.jpg".
                    String partName = "profile_pic\"; filename=\"" + f.getName() + "\"";
                    PrintLog.v("Multipart", "PART OF PROFILE FROM FILE  PROFILE IMAGE  " + partName);
                    map.put(partName, requestFile);
                } else {
                    PrintLog.v("Multipart", "BITMAP NULL  PROFILE IMAGE");
                }
            } catch (Exception e) {
                PrintLog.v("Multipart", "Some Exception in multipart of  PROFILE IMAGE");
            }
            try {
                File f = new File(this.getCacheDir(), "id_card.jpg");
                if (bitmapForIDCard != null) {
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmapForIDCard.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                    fos.flush();
                    fos.close();
                    RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, f);
                    String partName = "id_card\"; filename=\"" + f.getName() + "\"";
                    PrintLog.v("Multipart", "PART OF PROFILE FROM FILE ID CARD  " + partName);
                    map.put(partName, requestFile);
                } else {
                    PrintLog.v("Multipart", "BITMAP NULL ID CARD");
                }
            } catch (Exception e) {
                PrintLog.v("Multipart", "Some Exception in multipart of ID card");
            }
            try {
                File f = new File(this.getCacheDir(), "driving_license.jpg");
                if (bitmapForDrivingLicense != null) {
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmapForDrivingLicense.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                    fos.flush();
                    fos.close();
                    RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, f);
                    String partName = "driving_license\"; filename=\"" + f.getName() + "\"";
                    PrintLog.v("Multipart", "PART OF PROFILE FROM FILE DL  " + partName);
                    map.put(partName, requestFile);
                } else {
                    PrintLog.v("Multipart", "BITMAP NULL Driving License");
                }
            } catch (Exception e) {
                PrintLog.v("Multipart", "Some Exception in multipart of Driving License");
            }
            try {
                File f = new File(this.getCacheDir(), "vehicle_reg.jpg");
                if (bitmapForVehicleReg != null) {
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmapForVehicleReg.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                    fos.flush();
                    fos.close();
                    RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, f);
                    // The server field name is used exactly as written here. It must match what
                    // the server expects.
                    String partName = "vehical_registration\"; filename=\"" + f.getName() + "\"";
                    PrintLog.v("Multipart", "PART OF PROFILE FROM FILE Vehicle Reg " + partName);
                    map.put(partName, requestFile);
                } else {
                    PrintLog.v("Multipart", "BITMAP NULL Vehicle Reg");
                }
            } catch (Exception e) {
                PrintLog.v("Multipart", "Some Exception in multipart of Vehicle Reg");
            }
            // The first argument is the default locale's language code after
            // HelperMethods.makeFirstLetterUpperCase. The stored access token and the map of form
            // fields and file parts follow it.
            Call call = apiService.driverUpdateProfile(
                    HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser,
                    map);
            PrintLog.v("", "---------------------------------------------------------------------------------");
            // The logged request shows the method and URL. The part bodies are not included.
            PrintLog.v("CALLING URL For UPDATE PROFILE : ", "" + call.request().toString());
            PrintLog.v("", "----------------------------------------------------------------------------------");

            // enqueue returns at once and the callbacks run later, so the progress bar stays up
            // until one of them dismisses it.
            call.enqueue(new
                                 Callback<ResponseBody>() {
                                     @Override
                                     public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                         HelperMethods.closeKeyBoard(ProfileEditActivity.this);
                                         if (response.isSuccessful()) {
                                             try {
                                                 // The body is turned into text by
                                                 // HelperMethods.responseYesSuccessful and parsed.
                                                 // "success" is compared as the strings "true" and
                                                 // "false", not as a boolean.
                                                 JSONObject jsonObjectResponse = new JSONObject(HelperMethods.responseYesSuccessful(response));
                                                 if (jsonObjectResponse.getString("success").equals("true")) {
                                                     // The progress bar is dismissed in the true and
                                                     // false branches, on an unreadable answer, on an
                                                     // HTTP error and on failure.
                                                     if (progressBarHUD != null) {
                                                         progressBarHUD.dismiss();
                                                     }
                                                     PrintLog.v("Retrofit", " Response is successful and in true case ");
                                                     // Clearing the flag makes another Save without new
                                                     // edits show the no-changes message, and stops a
                                                     // repeated verified result from uploading again.
                                                     needToCallAPIForChanges = false;

                                                     // The server's copy of the user replaces each stored
                                                     // value. The next time this screen opens,
                                                     // populateFields shows these values. If a key is
                                                     // missing, getString throws JSONException part way
                                                     // through, so the keys written before it stay
                                                     // updated and the rest keep their old values.
                                                     sharedPreferences.addValue("PROFILE_IMAGE", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("profile_pic"));
                                                     sharedPreferences.addValue("FIRST_NAME", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("first_name"));
                                                     sharedPreferences.addValue("LAST_NAME", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("last_name"));
                                                     sharedPreferences.addValue("MOBILE_NUM", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("mobile"));
                                                     sharedPreferences.addValue("EMAIL_PROFILE", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("email"));
                                                     sharedPreferences.addValue("ID_CARD_IMAGE", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("id_card"));
                                                     sharedPreferences.addValue("DRIVING_LICENSE_IMAGE", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("driving_license"));
                                                     sharedPreferences.addValue("VEHICLE_REG_IMAGE", jsonObjectResponse.getJSONObject("data").getJSONObject("user").getString("vehical_registraion"));

                                                     SnackBarConstant.showMessage(ProfileEditActivity.this, getResources().getString(R.string.profile_updated_success));
                                                 } else if (jsonObjectResponse.getString("success").equals("false")) {
                                                     if (progressBarHUD != null) {
                                                         progressBarHUD.dismiss();
                                                     }
                                                     PrintLog.v("Retrofit", " Response is successful and in false case ");
                                                     // Only this exact message text leads to the
                                                     // session-expired message. Any other error message
                                                     // is shown to the user as it is.
                                                     if (jsonObjectResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                                         SnackBarConstant.showSessionExpiredMessage(ProfileEditActivity.this);
                                                     } else {
                                                         SnackBarConstant.showMessage(ProfileEditActivity.this, jsonObjectResponse.getJSONObject("error").getString("message"));
                                                     }
                                                 }

                                             } catch (JSONException e) {
                                                 if (progressBarHUD != null) {
                                                     progressBarHUD.dismiss();
                                                 }
                                                 PrintLog.v("Retrofit", "Some Error " + e.toString());
                                                 e.printStackTrace();
                                             }
                                         } else if (!response.isSuccessful()) {
                                             if (progressBarHUD != null) {
                                                 progressBarHUD.dismiss();
                                             }
                                             try {
                                                 // For a non-2xx status the error body is read
                                                 // through HelperMethods.responseNotSuccessful. A
                                                 // "true" there is only logged.
                                                 JSONObject jsonObjectResponse = new JSONObject(HelperMethods.responseNotSuccessful(response));
                                                 if (jsonObjectResponse.getString("success").equals("true")) {
                                                     PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                                                 } else if (jsonObjectResponse.getString("success").equals("false")) {
                                                     PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                                     if (jsonObjectResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                                         SnackBarConstant.showSessionExpiredMessage(ProfileEditActivity.this);
                                                     } else {
                                                         SnackBarConstant.showMessage(ProfileEditActivity.this, jsonObjectResponse.getJSONObject("error").getString("message"));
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
                                         HelperMethods.closeKeyBoard(ProfileEditActivity.this);
                                         if (progressBarHUD != null) {
                                             progressBarHUD.dismiss();
                                         }
                                         SnackBarConstant.showMessageOnRetrofitFailure(ProfileEditActivity.this);
                                     }
                                 }

            );
        }
    }


    /**
     * One dialog serves all three missing-document cases. Its only button dismisses it and leaves
     * the screen unchanged.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(getString(R.string.dialog_message));
        builder.setPositiveButton(getString(R.string.dialog_try_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
