/*
 * Lets the user pick a reason from a server-supplied list, type a comment, and post both to the
 * admin. onCreate reads the token from preferences and creates the progress bar before initView,
 * because initView already starts the reasons request that needs both. The reasons response is
 * parsed into arrayListReason, and setList mirrors it in the spinner in the same order. A spinner
 * selection then stores the chosen reason's id in idForReason. The send button checks that id and
 * the trimmed comment before posting them, and a successful post closes the screen. Every request
 * callback hides the progress bar and reports failures with the same success/error JSON handling.
 */
package com.mivinix.activity.aboutapplication;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.mivinix.R;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.ContactUsModel;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Activity lets the driver contact the admin with a selected reason and a comment.
 */

public class ContactUsActivity extends Activity implements View.OnClickListener {

    /**
     * Empty until the spinner reports a selection, and onClick treats "" as no reason chosen. Once
     * the adapter is set the spinner selects its first item and fires onItemSelected, so after a
     * non-empty load this usually holds the first reason's id.
     */
    private String idForReason = "";
    private EditText et_contact_us_type;
    private Spinner spinner_contact_us;
    /**
     * Filled by parseTheResponseForContact; spinner positions index straight into it, so its order
     * must match the label list built in setList.
     */
    private ArrayList<ContactUsModel> arrayListReason;
    private String accessTokenOfUser;
    private String loggedInUserID;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Assigned in onCreate before initView so the request methods can show and hide it.
     */
    private LineProgressBar progressBarHUD;
    private RelativeLayout iv_contact_us_back_btn;
    private Button btn_contact_us_send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us);
        // Must come before initView, whose reasons request sends accessTokenOfUser.
        getValuesFromPreferences();
        // Must be assigned before initView so the request it starts can show the bar.
        progressBarHUD = LineProgressBar.show(this);
        initView();
        callGETReasonForContactUS();
    }

    /**
     * This method is used to get the access token and logged in user ID from preferences
     */
    private void getValuesFromPreferences() {
        try {
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser == null ? "null" : "[hidden]");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue
                    ("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the views of this screen.
     */
    private void initView() {
        // Created before the reasons request is started so the response parser always has a list
        // to clear and fill.
        arrayListReason = new ArrayList<>();
        iv_contact_us_back_btn = (RelativeLayout) findViewById(R.id.iv_contact_us_back_btn);
        iv_contact_us_back_btn.setOnClickListener(this);
        et_contact_us_type = (EditText) findViewById(R.id.et_contact_us_type);
        // Looked up before the request below because the response handler's setList fills this
        // spinner.
        spinner_contact_us = (Spinner) findViewById(R.id.spinner_contact_us);
        callGETReasonForContactUS();
        btn_contact_us_send = (Button) findViewById(R.id.btn_contact_us_send);
        btn_contact_us_send.setOnClickListener(this);
    }

    /**
     * This method is used to call webservice to GET Reason for Contact US.
     */
    private void callGETReasonForContactUS() {
        if (CheckInternet.isInternetOn(this)) {
            // Shown again because an earlier callback may already have hidden the bar.
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }
            WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

            // Asks for the reasons of the "mover" role only, with the language code and token as
            // in the other requests.
            Call<ResponseBody> call = wsi.driverReasonForContactAdmin(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser,
                    "mover");
            PrintLog.v("CONTACT US Activity ", "CALLING URL For GET Reason For CONTACT URL : " + call.request().toString());
            PrintLog.v("CONTACT US Activity ", "CALLING URL For GET Reason For CONTACT : " + call.request().headers());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    // Same split as the other calls: a 2xx body goes through
                    // responseYesSuccessful, and any other status goes through
                    // responseNotSuccessful.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // Only a true result fills the reason list; a false one leaves the
                            // spinner empty and idForReason at "", so sending stays blocked.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponseForContact(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                // The exact text "Invalid access token" selects the
                                // session-expired handling; other messages are shown as the server
                                // sent them.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ContactUsActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ContactUsActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only logged, with no message
                            // shown to the user.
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
                                    SnackBarConstant.showSessionExpiredMessage(ContactUsActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ContactUsActivity.this, jsonObject.getJSONObject("error").getString("message"));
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
                    // Runs when no HTTP response was received, so there is no body to parse.
                    SnackBarConstant.showMessageOnRetrofitFailure(ContactUsActivity.this);
                }
            });
        } else {
            // Offline, no request is sent and the spinner stays empty.
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * This method is used to parse the response of all reason for contact US.
     *
     * @param jsonObject json response to parse.
     */
    private void parseTheResponseForContact(JSONObject jsonObject) {
        try {
            // An empty "data" array leaves the previous list and spinner untouched; a missing
            // "data" key throws into the catch below.
            if (jsonObject.getJSONArray("data").length() > 0) {
                // Cleared so a repeated response replaces the reasons instead of appending
                // duplicates.
                arrayListReason.clear();
                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                    ContactUsModel contactUsModel = new ContactUsModel();
                    // Each element must carry all five fields. One missing field throws, which
                    // stops the loop with the list only partly filled and skips setList, so the
                    // spinner is not updated.
                    contactUsModel.setId(jsonObject.getJSONArray("data").getJSONObject(i).getString("id"));
                    contactUsModel.setReason(jsonObject.getJSONArray("data").getJSONObject(i).getString("reason"));
                    contactUsModel.setRole(jsonObject.getJSONArray("data").getJSONObject(i).getString("role"));
                    contactUsModel.setCreated_at(jsonObject.getJSONArray("data").getJSONObject(i).getString("created_at"));
                    contactUsModel.setUpdated_at(jsonObject.getJSONArray("data").getJSONObject(i).getString("updated_at"));
                    arrayListReason.add(contactUsModel);
                }
                if (arrayListReason.size() > 0) {
                    setList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to set the list of reasons for the spinner
     */
    private void setList() {
        // Labels are added in list order, so spinner position i maps to arrayListReason element i;
        // for example, picking position 2 selects the third reason's id.
        List<String> reasonLabels = new ArrayList<>();
        for (int i = 0; i < arrayListReason.size(); i++) {
            reasonLabels.add(arrayListReason.get(i).getReason());
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(ContactUsActivity.this, android.R.layout.simple_spinner_item, reasonLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_contact_us.setAdapter(arrayAdapter);
        spinner_contact_us.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built from reasonLabels, so it is a valid index
                // into arrayListReason.
                idForReason = arrayListReason.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contact_us_back_btn:
                finish();
                HelperMethods.animateLeftToRight(this);
                break;
            case R.id.btn_contact_us_send:
                // The reason is checked before the comment.
                if (idForReason.equals("")) {
                    SnackBarConstant.showMessage(this, getResources().getString(R.string.please_select_reason_to_contact_admin));
                } else if (et_contact_us_type.getText().toString().trim().equals("")) {
                    SnackBarConstant.showMessage(this, getResources().getString(R.string.please_enter_comment));
                } else {
                    callPostContactUs();
                }
                break;
        }
    }

    /**
     * This method is used to call webservice to post the selected reason and comment to the admin.
     */
    private void callPostContactUs() {
        if (CheckInternet.isInternetOn(ContactUsActivity.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }
            WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // Carries the two form fields the server expects: reason_id and the comment, trimmed
            // the same way onClick checked it.
            Map<String, String> hashMap = new HashMap<>();

            hashMap.put("reason_id", idForReason);
            hashMap.put("comment", et_contact_us_type.getText().toString().trim());

            // Posts with the same language and token parameters as the reasons request.
            Call<ResponseBody> call = wsi.driverPostToContactAdmin(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, hashMap);
            PrintLog.v("Contact Activity ", "CALLING URL For POST Reason For Contact URL : " + call.request().toString());
            PrintLog.v("Contact Activity ", "CALLING URL For POST Reason For Contact : " + call.request().headers());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                // Only a confirmed post closes the screen; on any error the typed
                                // comment and selection stay so the user can resend.
                                finish();
                                HelperMethods.animateLeftToRight(ContactUsActivity.this);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ContactUsActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ContactUsActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }

                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            // A non-2xx status whose body still says true is only logged, and the
                            // screen stays open.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(ContactUsActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(ContactUsActivity.this, jsonObject.getJSONObject("error").getString("message"));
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
                    // The screen stays open with its input kept after a network failure.
                    SnackBarConstant.showMessageOnRetrofitFailure(ContactUsActivity.this);
                }
            });
        } else {
            // Offline, nothing is posted and the form keeps its input.
            SnackBarConstant.showInternetNotWorking(ContactUsActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Any failure while closing the keyboard is ignored so back navigation still proceeds.
            HelperMethods.closeKeyBoard(ContactUsActivity.this);
        } catch (Exception e) {
        }

        // The slide transition is applied after finish() so it animates this screen closing.
        finish();
        HelperMethods.animateLeftToRight(this);

        super.onBackPressed();
    }
}
