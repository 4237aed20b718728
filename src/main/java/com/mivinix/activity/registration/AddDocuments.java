/*
 * Collects three document photos (ID card, driving licence, vehicle registration) for a driver
 * sign-up and sends them, together with sign-up details read from shared preferences, in one
 * multipart request. Tapping a photo slot checks camera and storage permissions on API 23 and
 * above, records the slot in goingFor and opens the crop screen; onActivityResult then uses
 * goingFor to store the cropped bitmap and show its preview in that slot. Continue requires all
 * three bitmaps and a connection, then writes each bitmap to a cache JPEG and enqueues the
 * request. A successful reply shows a confirmation and restarts at WelcomeScreen in a cleared
 * task, and goingFor is saved and restored across recreation so a crop result still lands in the
 * right slot.
 */
package com.mivinix.activity.registration;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivinix.R;
import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.Constants;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.DialogConstant;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.PostMultipartFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.google.firebase.iid.FirebaseInstanceId;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDocuments extends AppCompatActivity implements View.OnClickListener
{
    private ImageView backButton,imageViewIDCard,imageViewDrivingLicense,imageViewVehicleRegistration;
    private Button continueButton;
    /**
     * Cropped images for the three slots. Each stays null until a crop succeeds for that slot, and
     * validateDocs needs all three non-null before any upload is built.
     */
    private Bitmap bitmapForIDCard,bitmapForDrivingLicense,bitmapForVehicleReg;
    /**
     * Slot identifiers used by getImage and compared against goingFor in onActivityResult; they
     * are never passed to Android as request codes.
     */
    private static final int ID_CARD = 101;
    private static final int DRIVING_LICENSE = 102;
    private static final int VEHICLE_REG = 103;
    /**
     * Slot the open crop screen was started for, or -1 for none. A crop result that arrives while
     * this is -1 matches no branch and is dropped. It is written to the bundle under GOING_FOR so
     * it outlives recreation.
     */
    private int goingFor = -1;
    /**
     * Obtained in initView, shown when the upload starts and dismissed first thing in both request
     * callbacks.
     */
    private LineProgressBar progressBarHUD;

    private SharedPreferenceUtils sharedPreferences;
    private String tokenFireBase;



    // values for api ...
    private String firstNameAPI;
    private String lastNameAPI;
    private String emailAPI;
    private String mobileNumberAPI;
    private String passwordAPI;
    /**
     * latAPI and lngAPI are fixed at "0.0" and languageAPI at "En" in getValuesFromPreferences;
     * the other fields come from keys stored under the sign-up prefix.
     */
    private String latAPI;
    private String lngAPI;
    private String languageAPI;
    private String verificationCodeAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dcouments);

        // the crop screen may come back to a recreated screen
        if (savedInstanceState != null)
        {
            // Without restoring it the field would stay -1, and a crop result delivered to the
            // recreated activity would be discarded.
            goingFor = savedInstanceState.getInt("GOING_FOR", -1);
        }

        // getting token for fire base
        getToken();

        // getting values for api ...
        getValuesFromPreferences();

        initView();
    }


    /**
     * Reads the current Firebase token and stores it under DEVICE_ID_FIRE_BASE only when it is
     * non-null, so a null token leaves any earlier stored value in place. Any exception is logged
     * and swallowed so the screen and the upload continue. It also assigns sharedPreferences,
     * which getValuesFromPreferences then replaces with an instance for the same preference file.
     */
    private void getToken()
    {
        try
        {
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
            if (tokenFireBase!=null)
            {
                sharedPreferences = new SharedPreferenceUtils(this,"BEEPTAB_DRIVER_PREF");
                sharedPreferences.addValue("DEVICE_ID_FIRE_BASE",tokenFireBase);
            }
        }catch (Exception e)
        {
            PrintLog.v("Fire Base","Some error in getting taken");
        }
    }


    private void initView()
    {
        // Created here, before any click can start an upload, so the callbacks' null checks find
        // it set.
        progressBarHUD = LineProgressBar.show(this);

        backButton = (ImageView)findViewById(R.id.backButton);
        imageViewIDCard = (ImageView)findViewById(R.id.imageViewIDCard);
        imageViewDrivingLicense = (ImageView)findViewById(R.id.imageViewDrivingLicense);
        imageViewVehicleRegistration = (ImageView)findViewById(R.id.imageViewVehicleRegistration);
        continueButton = (Button)findViewById(R.id.continueButton);

        backButton.setOnClickListener(this);
        imageViewIDCard.setOnClickListener(this);
        imageViewDrivingLicense.setOnClickListener(this);
        imageViewVehicleRegistration.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view)
    {
        // The three document slots share one branch shape: on API 23 and above a missing
        // permission sends a request and the tap ends there, so the picker opens only on a later
        // tap once all three permissions are granted; older versions go straight to the picker.
        switch (view.getId())
        {
            case R.id.backButton :
                onBackPressed();
                break;
            case R.id.continueButton :
                {
                   // Continue proceeds only when all three crops are present and the device is
                   // online; the token is refreshed just before the request is built.
                   if (validateDocs() == false)
                   {
                       showDialog();
                   }else
                   {
                       if (CheckInternet.isInternetOn(this))
                       {
                           // get token
                           getToken();
                           callSignUpForDriverWebservice();

                       }else
                       {
                           SnackBarConstant.showInternetNotWorking(this);
                       }

                   }
                }
                break;

            case R.id.imageViewDrivingLicense:
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Marshmallow+
                    if (checkReadWritePermission())
                    {
                        // call for image
                        getImage(DRIVING_LICENSE);
                    }else
                    {
                        callForPermissionCamera();
                    }
                } else
                {
                    // Pre-Marshmallow
                    getImage(DRIVING_LICENSE);
                }

            }
            break;

            case R.id.imageViewIDCard:
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Marshmallow+
                    if (checkReadWritePermission())
                    {
                        // call for image
                        getImage(ID_CARD);
                    }else
                    {
                        callForPermissionCamera();
                    }
                } else
                {
                    // Pre-Marshmallow
                    getImage(ID_CARD);
                }
            }
            break;

            case R.id.imageViewVehicleRegistration:
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Marshmallow+
                    if (checkReadWritePermission())
                    {
                        // call for image
                        getImage(VEHICLE_REG);
                    }else
                    {
                        callForPermissionCamera();
                    }
                } else
                {
                    // Pre-Marshmallow
                    getImage(VEHICLE_REG);
                }
            }
            break;
        }
    }


    // FIRST : Registration
    private void callSignUpForDriverWebservice()
    {
        // Each text field becomes a part keyed by its form name, all using
        // Constants.MULTI_PART_FORM_DATA as their type; the image parts are added to the same map
        // below.
        progressBarHUD.show();
        HashMap<String,RequestBody> params = new HashMap<>();
        params.put("first_name", RequestBody.create(Constants.MULTI_PART_FORM_DATA, firstNameAPI));
        params.put("last_name", RequestBody.create(Constants.MULTI_PART_FORM_DATA, lastNameAPI));
        params.put("mobile", RequestBody.create(Constants.MULTI_PART_FORM_DATA, mobileNumberAPI));
        params.put("email", RequestBody.create(Constants.MULTI_PART_FORM_DATA, emailAPI));
        params.put("password", RequestBody.create(Constants.MULTI_PART_FORM_DATA, passwordAPI));
        params.put("lat", RequestBody.create(Constants.MULTI_PART_FORM_DATA,latAPI));
        params.put("long", RequestBody.create(Constants.MULTI_PART_FORM_DATA,lngAPI));
        params.put("language", RequestBody.create(Constants.MULTI_PART_FORM_DATA,languageAPI));
        params.put("verification_code", RequestBody.create(Constants.MULTI_PART_FORM_DATA,verificationCodeAPI));

        // PUTTING ALL PART OF IMAGES
        // image 1
        try
        {
            // the part name "id_card" is the key expected by the api
            // must be filled for sending image
            File imageForId = new File(getCacheDir(), "id_card.jpg");
            // The cache file has a fixed name, so each attempt overwrites the previous copy rather
            // than adding files.
            FileOutputStream fos = new FileOutputStream(imageForId);
            if (bitmapForIDCard != null)
            {
                // JPEG quality 10 out of 100 keeps the upload small at the cost of detail. The
                // stream is flushed and closed before RequestBody is created so the file is
                // complete when it is read.
                bitmapForIDCard.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.flush();
                fos.close();

                RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, imageForId);
                // The map key doubles as the part name: placed inside the quoted name it closes
                // the quote and adds a filename attribute, giving id_card"; filename="id_card.jpg"
                // in the part header.
                String filename = "id_card" + "\"; filename=\"" + imageForId.getName() + "\"";
                PrintLog.v("Multipart","PART OF PROFILE FROM FILE ID CARD  "+filename);
                params.put(filename, requestFile);

            }else
            {
                PrintLog.v("Multipart","BITMAP NULL ID CARD");
            }

        }catch (Exception e)
        {
            // A failure writing one image is only logged; the request still goes out without that
            // part.
            PrintLog.v("Multipart","Some Exception in multipart of ID card");
        }




        // image 2
        try
        {
            // the part name "driving_license" is the key expected by the api
            // must be filled for sending image
            File imageForDrivingLicense = new File(getCacheDir(), "driving_license.jpg");
            FileOutputStream fos = new FileOutputStream(imageForDrivingLicense);
            if (bitmapForDrivingLicense != null)
            {
                bitmapForDrivingLicense.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.flush();
                fos.close();

                RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, imageForDrivingLicense);
                // Same key scheme as the ID card, giving driving_license";
                // filename="driving_license.jpg".
                String filename = "driving_license" + "\"; filename=\"" + imageForDrivingLicense.getName() + "\"";
                PrintLog.v("Multipart","PART OF PROFILE FROM FILE DL  "+filename);
                params.put(filename, requestFile);

            }else
            {
                PrintLog.v("Multipart","BITMAP NULL Driving License");
            }

        }catch (Exception e)
        {
            PrintLog.v("Multipart","Some Exception in multipart of Driving License");
        }


        // image 3
        try
        {
            // the part name "vehical_registration" is the key expected by the api
            // must be filled for sending image
            File imageForVehicleReg = new File(getCacheDir(), "vehicle_reg.jpg");
            FileOutputStream fos = new FileOutputStream(imageForVehicleReg);
            if (bitmapForVehicleReg != null)
            {
                bitmapForVehicleReg.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.flush();
                fos.close();

                RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, imageForVehicleReg);
                // The part name is spelled vehical_registration while the file is vehicle_reg.jpg,
                // so the key reads vehical_registration"; filename="vehicle_reg.jpg".
                String filename = "vehical_registration" + "\"; filename=\"" + imageForVehicleReg.getName() + "\"";
                PrintLog.v("Multipart","PART OF PROFILE FROM FILE Vehicle Reg "+filename);
                params.put(filename, requestFile);

            }else
            {
                PrintLog.v("Multipart","BITMAP NULL Vehicle Reg");
            }

        }catch (Exception e)
        {
            PrintLog.v("Multipart","Some Exception in multipart of Vehicle Reg");
        }


        // The device locale's language code goes through makeFirstLetterUpperCase as the first
        // argument to signUpOfDriver; this is separate from the language form field, which is
        // fixed at "En".
        String language = Locale.getDefault().getLanguage();
        Call<ResponseBody> responseBodyCall = PostMultipartFactory.getRetrofitClient()
                .create(WebServiceInterface.class)
                .signUpOfDriver(HelperMethods.makeFirstLetterUpperCase(language),params);
        PrintLog.v("Multipart","CALLING URL For sign Up Driver : "+responseBodyCall.request().toString());
        PrintLog.v("Multipart","HEADERS : "+responseBodyCall.request().headers());

        // Both callbacks dismiss the progress bar before anything else, so it comes down whether
        // the reply parses or not.
        responseBodyCall.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (progressBarHUD!=null)
                {
                    progressBarHUD.dismiss();
                }

                if (response.isSuccessful())
                {
                    // response successful
                    // its mean u got data from server now use it what u have to
                    JSONObject jsonObject = null;
                    try
                    {
                        // A 2xx body must carry success as the string "true" or "false"; a missing
                        // key or a non-JSON body throws JSONException, which is logged and nothing
                        // is shown to the user.
                        jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                        if (jsonObject.getString("success").equals("true"))
                        {
                            PrintLog.v("Retrofit"," Response is successful and in true case ");

                            // make a dialog to confirm and move
                            // to sign in screen
                            makeConfirmationToUser();

                        }
                        else if (jsonObject.getString("success").equals("false"))
                        {
                            // coming false from server but response is successful
                            // u got an error but in various format
                            // so take care while handling this
                            PrintLog.v("Retrofit"," Response is successful and in false case ");
                            // handling error in many case
                            if (jsonObject.get("error") instanceof JSONArray)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("error");
                                // one more check as the array can be empty
                                if (jsonArray.length()>0)
                                {
                                    // array of error at 0 position
                                    JSONObject errorObject = jsonArray.getJSONObject(0);
                                    String message = errorObject.getString("message");
                                    SnackBarConstant.showMessageCameFromServer(AddDocuments.this,message);
                                }
                            }
                        }
                    }catch (JSONException e)
                    {
                        PrintLog.v("Retrofit","Some Error"+" "+e.toString());
                        e.printStackTrace();
                    }
                }
                else if (response.isSuccessful()==false)
                {
                    // mostly this case arises due to error from server
                    // like code 401 or something else
                    // response failed its mean its an error due to status code
                    JSONObject jsonObject = null;
                    try
                    {
                        // Non-2xx bodies go through responseNotSuccessful. Here the error array is
                        // read directly, so a non-array error or an empty array throws
                        // JSONException and ends in the log instead of a snackbar.
                        jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                        if (jsonObject.getString("success").equals("true"))
                        {
                            PrintLog.v("Retrofit"," Response is NOT successful and in true case ");
                        }
                        else  if (jsonObject.getString("success").equals("false"))
                        {
                            PrintLog.v("Retrofit"," Response is NOT successful and in false case ");
                            SnackBarConstant.showMessageCameFromServer(AddDocuments.this,
                                    jsonObject.getJSONArray("error").getJSONObject(0).getString("message"));
                        }
                    }catch (JSONException e)
                    {
                        PrintLog.v("Retrofit","Some Error"+" "+e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if (progressBarHUD!=null)
                {
                    progressBarHUD.dismiss();
                }
                // Reached when no HTTP response arrived at all, for example on a network error;
                // only a generic failure message is shown.
                SnackBarConstant.showMessageOnRetrofitFailure(AddDocuments.this);
            }
        });
    }

    private void makeConfirmationToUser()
    {
        // The listener runs only when the user confirms, and only then does navigation to sign-in
        // start.
        DialogConstant.showDialogForConfirmation(this, getResources().getString(R.string.registered_success)
                , new DialogConstant.OnConfirmedListener()
                {
                    @Override
                    public void onConfirmed()
                    {
                        moveBackForSignIn();
                    }
                });
    }



    private void moveBackForSignIn()
    {
        // Posted on a Handler to run after 300 ms. The flags clear the whole task, so
        // WelcomeScreen becomes its only activity and back cannot return to the registration
        // screens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                Intent intent = new Intent(AddDocuments.this,WelcomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP
                        |Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                HelperMethods.animateLeftToRight(AddDocuments.this);
            }
        },300);
    }


    private void callForPermissionCamera()
    {
        // Asks for camera and both storage permissions together under request code 4445. The
        // answer only takes effect on the next tap, when checkReadWritePermission sees the granted
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Marshmallow+
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 4445);
        }
    }
    /*
    Then as normal we need to check for permission in each toggle of button
    to open camera or gallery
     */
    private boolean checkReadWritePermission()
    {
        int permissionCamera = checkCallingOrSelfPermission(Manifest.permission.CAMERA);

        int permissionStorage = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionReadStorage = checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        // All three must be granted; a single denial returns false and the click handler requests
        // again.
        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED
                || permissionReadStorage != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return true;
    }


    // For image
    private void startCropImageActivity(Uri imageUri)
    {
        // The minimum crop window is 500 by 500 pixels, auto zoom is off and multi-touch is on. It
        // is started without a source URI, and the result comes back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setMinCropWindowSize(500, 500)
                .setAutoZoomEnabled(false)
                .setMaxZoom(0)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }


    private boolean validateDocs()
    {
        // Slots are checked in order, and any missing one fails the whole check; the caller shows
        // a dialog and no request is built.
        if (bitmapForIDCard == null)
        {
            return false;
        }
        if (bitmapForDrivingLicense == null)
        {
            return false;
        }
        if (bitmapForVehicleReg == null)
        {
            return false;
        }
        return true;
    }

    private void showDialog()
    {
        // The single button only dismisses, leaving the user on this screen to add the missing
        // image.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(getString(R.string.dialog_message));
        builder.setPositiveButton(getString(R.string.dialog_try_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results with any other request code are ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // Read before the result code is checked because both the success and the error branch
            // use it.
            CropImage.ActivityResult resultCropImage = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK)
            {
                // goingFor selects the slot. The bitmap is loaded from the cropped image's URI and
                // the same URI feeds the preview; on IOException the slot keeps its previous
                // bitmap and preview.
                if (goingFor==ID_CARD)
                {
                    try {
                        bitmapForIDCard = MediaStore.Images.Media.getBitmap(getContentResolver(), resultCropImage.getUri());
                        imageViewIDCard.setImageURI(resultCropImage.getUri());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (goingFor==DRIVING_LICENSE)
                {
                    try {
                        bitmapForDrivingLicense = MediaStore.Images.Media.getBitmap(getContentResolver(), resultCropImage.getUri());
                        imageViewDrivingLicense.setImageURI(resultCropImage.getUri());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (goingFor==VEHICLE_REG)
                {

                    try {
                        bitmapForVehicleReg = MediaStore.Images.Media.getBitmap(getContentResolver(), resultCropImage.getUri());
                        imageViewVehicleRegistration.setImageURI(resultCropImage.getUri());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // A crop error is shown as a long toast with the library's error text, and the
                // slot is left unchanged.
                Toast.makeText(this, "Cropping failed: " + resultCropImage.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * goingFor is set before the crop screen starts so onActivityResult knows which slot the
     * result belongs to. An unknown code resets it to -1 and opens nothing.
     */
    public void getImage(int code)
    {
        switch (code)
        {
            case ID_CARD :
            {
                goingFor = ID_CARD;
                startCropImageActivity(null);
            }
            break;

            case DRIVING_LICENSE:
            {
                goingFor = DRIVING_LICENSE;
                startCropImageActivity(null);

            }
            break;

            case VEHICLE_REG:
            {
                goingFor = VEHICLE_REG;
                startCropImageActivity(null);

            }
            break;


            default:
            {
                goingFor = -1;
            }
            break;
        }
    }


    // setting values from shared pref
    public void getValuesFromPreferences()
    {
        // Uses the same preference file as getToken. The sign-up values are read under the fixed
        // keys FIRST_NAME_SIGN_UP, EMAIL_SIGN_UP, OTP_SIGN_UP and so on, which this class only
        // reads.
        sharedPreferences = new SharedPreferenceUtils(this,"BEEPTAB_DRIVER_PREF");
        firstNameAPI = sharedPreferences.getValue("FIRST_NAME_SIGN_UP");
        lastNameAPI = sharedPreferences.getValue("LAST_NAME_SIGN_UP");
        emailAPI = sharedPreferences.getValue("EMAIL_SIGN_UP");
        mobileNumberAPI = sharedPreferences.getValue("MOBILE_NO_SIGN_UP");
        passwordAPI = sharedPreferences.getValue("PASSWORD_SIGN_UP");
        verificationCodeAPI = sharedPreferences.getValue("OTP_SIGN_UP");
        // Coordinates and the language field are fixed here rather than read from preferences, so
        // every request sends 0.0, 0.0 and En.
        latAPI = "0.0";
        lngAPI = "0.0";
        languageAPI = "En";

        // test values
        PrintLog.v("FOR SIGN UP : FIRST NAME ",sharedPreferences.getValue("FIRST_NAME_SIGN_UP"));
        // Name, email, phone and the fixed values are logged; the password and verification code
        // are read but not logged.
        PrintLog.v("FOR SIGN UP : LAST NAME ",sharedPreferences.getValue("LAST_NAME_SIGN_UP"));
        PrintLog.v("FOR SIGN UP : EMAIL ",sharedPreferences.getValue("EMAIL_SIGN_UP"));
        PrintLog.v("FOR SIGN UP : PHONE ",sharedPreferences.getValue("MOBILE_NO_SIGN_UP"));
        PrintLog.v("FOR SIGN UP : LAT ",""+latAPI);
        PrintLog.v("FOR SIGN UP : LNG ",""+lngAPI);
        PrintLog.v("FOR SIGN UP : LANGUAGE ",""+languageAPI);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore the slot when the activity is recreated while the crop
        // screen is open.
        outState.putInt("GOING_FOR", goingFor);
    }


    @Override
    public void onBackPressed()
    {
        // The activity is finished first and the left-to-right transition is applied to its exit.
        finish();
        HelperMethods.animateLeftToRight(AddDocuments.this);
    }



}
