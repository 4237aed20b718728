/*
 * Loads the signed-in user's deliveries from the server when the screen opens. onCreate shows the
 * progress bar and then calls getValuesFromPreferences, which fills the access token field. Only
 * after that does callGETAllDeliveries run, because it sends that field with the request, so this
 * order must hold. The request's callback hides the progress bar on both the response and the
 * failure path. It then reads the JSON body's "success" flag and turns a false result into a
 * session-expired notice or the server's own error message. Without a connection no request is
 * made and a no-internet message is shown instead.
 */
package com.mivinix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivinix.R;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.AppCall;
import com.mivinix.webservice.WebServiceInterface;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This Activity fetches all deliveries of the user from the server.
 */

public class DemoActivity extends AppCompatActivity {



    /**
     * Created and shown in onCreate, then hidden by whichever request callback runs; the null
     * checks keep the callbacks from failing if it was never assigned.
     */
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Filled by getValuesFromPreferences and sent with the deliveries request; it stays null if
     * reading preferences throws before this assignment.
     */
    private String accessTokenOfUser;
    /**
     * Only logged in this class, never sent with the request.
     */
    private String loggedInUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries_history);
        progressBarHUD = LineProgressBar.show(this);

        // Must run before the request below, which reads accessTokenOfUser from the field.
        getValuesFromPreferences();
        // Any exception while building or starting the request, including the declared
        // IOException, is dropped so the screen still opens.
        try {
            callGETAllDeliveries();
        } catch (Exception e) {
        }
    }

    /**
     * This method is used to get the access token and logged in user ID from preferences
     */
    private void getValuesFromPreferences() {
        try {
            // Same preference file name as ContactUsActivity, so both screens read the same stored
            // token and user ID.
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            // Logs only whether a token exists, never its value.
            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser == null ? "null" : "[hidden]");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue
                    ("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function is called to GET all deliveries of the user from server.
     *
     * @throws IOException
     */
    private void callGETAllDeliveries() throws IOException {
        if (CheckInternet.isInternetOn(this)) {
            WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

            // Sends the device language code through makeFirstLetterUpperCase, the token, the
            // device time zone ID such as "Europe/Berlin", the fixed role "mover" and the string
            // "1".
            Call<ResponseBody> call = wsi.getAllDeliveries(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, TimeZone.getDefault().getID(), "mover", String.valueOf(1));
            new AppCall(call).execute();
            // call.request() builds the HTTP request without sending it, so the URL and headers
            // can be logged before enqueueing.
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile URL : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile headers : " + call.request().headers());
            // enqueue sends the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch the UI directly.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    // A 2xx response has its body read through responseYesSuccessful, and any
                    // other status has its error body read through responseNotSuccessful below.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // Android's getString turns a JSON boolean into its text, so true and
                            // "true" both match; any value other than "true" or "false" falls
                            // through with no message.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Only the exact text "Invalid access token" selects the
                                // session-expired handling; any other message is shown as the
                                // server sent it, and a missing "error" object throws into the
                                // catch below.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DemoActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(DemoActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            // A body that is not valid JSON, or lacks "success", is only logged;
                            // the user sees the bar hidden and nothing else.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DemoActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(DemoActivity.this, jsonObject.getJSONObject("error").getString("message"));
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
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    SnackBarConstant.showMessageOnRetrofitFailure(DemoActivity.this);
                }
            });
        } else {
            // No request is sent in this case.
            SnackBarConstant.showInternetNotWorking(this);
        }
    }


    @Override
    public void onBackPressed() {
        // finish() is called before the transition helper so the slide animation applies to this
        // screen closing.
        finish();
        HelperMethods.animateLeftToRight(DemoActivity.this);
    }


}
