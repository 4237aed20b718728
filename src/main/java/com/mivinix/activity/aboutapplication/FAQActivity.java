/*
 * Shows a list of FAQ entries, fetched from a web service, in an expandable list, with buttons to
 * the menu and contact screens. onCreate reads the access token from shared preferences, creates
 * the progress HUD, builds the views and an adapter over an empty list, and then enqueues the FAQ
 * request. The Retrofit callback parses the response's "data" array into FAQItem objects, appends
 * them to the same list given to the adapter, and notifies the adapter. Error messages from the
 * service go to snackbars. initView must run before the request so that the list and the adapter
 * exist when the response arrives.
 */
package com.mivinix.activity.aboutapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.adapter.FAQExpandableAdapter;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.FAQItem;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQActivity extends Activity implements View.OnClickListener {
    /**
     * Read once in getValuesFromPreferences and sent with the FAQ request; it stays null if that
     * method throws before assigning it.
     */
    private String accessTokenOfUser;
    private String loggedInUserID;

    private SharedPreferenceUtils sharedPreferences;

    //HUD Added
    private LineProgressBar progressBarHUD;

    private ExpandableListView expandableListView_faq;

    private FAQExpandableAdapter adapter;

    /**
     * The same list object is handed to the adapter in initView, and parseTheResponseForFAQ
     * appends to it.
     */
    private ArrayList<FAQItem> listData;

    private RelativeLayout iv_faq_menu_btn;
    private TextView tv_faq_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faq);

        // Runs first so the access token is set before callGETReasonForFAQ builds the request.
        getValuesFromPreferences();
        // The HUD is created before the request because callGETReasonForFAQ only shows it when it
        // is non-null.
        progressBarHUD = LineProgressBar.show(FAQActivity.this);
        // Must precede the request, since the response handler writes into listData and notifies
        // the adapter.
        initView();

        //GET THE REASON FOR FAQ FROM GET REQUEST
        callGETReasonForFAQ();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //CLOSE KEYBOARD
        try {
            // Any exception from closing the keyboard is swallowed so that resuming never fails on
            // it.
            HelperMethods.closeKeyBoard(FAQActivity.this);
        } catch (Exception iae) {
        }
    }

    private void getValuesFromPreferences() {
        try {
            //CREATING AN OBJECT
            sharedPreferences = new SharedPreferenceUtils(FAQActivity.this, "BEEPTAB_DRIVER_PREF");

            //INITIALIZATION
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            // Logs only whether a token is present, not its value.
            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser != null ? "[set]" : "null");
            PrintLog.v("LOGGED IN USER ID ==> ", loggedInUserID+"");

            String deviceTokenFromFirebase = sharedPreferences.getValue("DEVICE_ID_FIRE_BASE");

            PrintLog.v("FAQ", "DEVICE_ID_FIRE_BASE  : " + deviceTokenFromFirebase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callGETReasonForFAQ() {

        // When offline, no request is made, the list stays empty and only a snackbar is shown.
        if (CheckInternet.isInternetOn(FAQActivity.this)) {

            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            //CREATING RETROFIT OBJECT
            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

            //SEND USER ID AND GET THE DETAILS
            Call<ResponseBody> listCall = webServiceInterface.driverFAQ(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser);

            //PRINTING RETROFIT URL CALL
            PrintLog.v("FAQ  Activity ", "CALLING URL For GET Reason For FAQ URL : " + listCall.request().toString());

            //PRINTING RETROFIT HEADER CALL
            PrintLog.v("FAQ  Activity ", "CALLING URL For GET Reason For FAQ : " + listCall.request().headers());

            //MAKING THE CALL
            listCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    //HIDE THE LINE PROGRESS BAR HUD
                    if (progressBarHUD != null) {
                        // The HUD is hidden before any parsing, so it disappears even if the body
                        // later fails to parse.
                        progressBarHUD.hide();
                    }


                    //FOR JUST CHECK THE SUCCESS AND ERROR LOGS
                    if (response.isSuccessful()) {
                        try {
                            // "success" is compared as a string, so a JSON true or "true" both
                            // match; any value other than "true" or "false" leads to no action.
                            JSONObject jsonObjectDetails = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObjectDetails.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");

                                //PARSE THE DATA
                                parseTheResponseForFAQ(jsonObjectDetails);


                            } else if (jsonObjectDetails.getString("success").equals("false")) {

                                // Only the exact message "Invalid access token" triggers the
                                // session-expired flow; any other error message is shown to the
                                // user as it is.
                                if (jsonObjectDetails.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    //CALL METHOD TO GO TO SIGN IN ACTIVITY AND CLEAR ALL ACTIVITY
                                    SnackBarConstant.showSessionExpiredMessage(FAQActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(FAQActivity.this, jsonObjectDetails.getJSONObject("error").getString("message"));
                                }

                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                            }
                        } catch (JSONException e) {
                            // A missing key such as "success" or "error" ends here: it is logged,
                            // the user sees no message and the list stays unchanged.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());

                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            // A non-2xx body is parsed the same way, but a "true" result here is
                            // only logged and nothing is displayed.
                            JSONObject jsonObjectDetails = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObjectDetails.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                            } else if (jsonObjectDetails.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObjectDetails.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    //CALL METHOD TO GO TO SIGN IN ACTIVITY AND CLEAR ALL ACTIVITY
                                    SnackBarConstant.showSessionExpiredMessage(FAQActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(FAQActivity.this, jsonObjectDetails.getJSONObject("error").getString("message"));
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
                    //HIDE THE LINE PROGRESS BAR HUD
                    if (progressBarHUD != null) {
                        // Network or conversion failures hide the HUD and show a generic failure
                        // snackbar; no retry is attempted.
                        progressBarHUD.hide();
                    }

                    //SHOW FAILURE MESSAGE
                    SnackBarConstant.showMessageOnRetrofitFailure(FAQActivity.this);

                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(FAQActivity.this);
        }

    }

    /**
     * Each item is built from the fields id, category, detail, created_at and updated_at of one
     * element of "data". For example, an array of two objects appends two FAQItems, so the size is
     * 2 and setList runs. An empty array adds nothing and skips the adapter update.
     */
    private void parseTheResponseForFAQ(JSONObject faq_data) {
        try {
            if (faq_data.getJSONArray("data").length() > 0) {
                for (int i = 0; i < faq_data.getJSONArray("data").length(); i++) {

                    //CREATING AN OBJECT
                    FAQItem faqItem = new FAQItem();

                    // A missing field throws a JSONException that ends the loop; items already
                    // appended stay in listData, but setList is not reached.
                    faqItem.setId(faq_data.getJSONArray("data").getJSONObject(i).getString("id"));
                    faqItem.setCategory(faq_data.getJSONArray("data").getJSONObject(i).getString("category"));
                    faqItem.setDetail(faq_data.getJSONArray("data").getJSONObject(i).getString("detail"));
                    faqItem.setCreated_at(faq_data.getJSONArray("data").getJSONObject(i).getString("created_at"));
                    faqItem.setUpdated_at(faq_data.getJSONArray("data").getJSONObject(i).getString("updated_at"));

                    // Items are appended and never cleared, so the list holds the results of every
                    // parse that runs.
                    listData.add(faqItem);
                }

                if (listData.size() > 0) {
                    setList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setList() {
        // Tells the adapter that the list it was built with has changed, so the expandable list
        // redraws with the new entries.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        iv_faq_menu_btn = (RelativeLayout) findViewById(R.id.iv_faq_menu_btn);
        iv_faq_menu_btn.setOnClickListener(this);

        tv_faq_contact = (TextView) findViewById(R.id.tv_faq_contact);
        tv_faq_contact.setOnClickListener(this);

        expandableListView_faq = (ExpandableListView) findViewById(R.id.expandableListView_faq);
        listData = new ArrayList<>();
        // The adapter receives listData itself, which parseTheResponseForFAQ later fills.
        adapter = new FAQExpandableAdapter(FAQActivity.this, listData);
        expandableListView_faq.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views are registered in initView with this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_faq_menu_btn:
                startActivity(new Intent(FAQActivity.this, MenuActivity.class));
                // Going to the menu replaces this screen, because finish removes it from the back
                // stack; the left-to-right animation matches the back press.
                finish();

                HelperMethods.animateLeftToRight(FAQActivity.this);
                break;
            case R.id.tv_faq_contact:
                // The contact screen opens on top without finish, so returning from it comes back
                // to this FAQ list.
                startActivity(new Intent(FAQActivity.this, ContactUsActivity.class));

                HelperMethods.animateRightToLeft(FAQActivity.this);
                break;
        }
    }

    // ANIMATION WHEN GOING BACK TO PREVIOUS ACTIVITY
    public void onBackPressed() {
        // Back closes this screen with the same left-to-right animation used when leaving for the
        // menu.
        finish();

        HelperMethods.animateLeftToRight(FAQActivity.this);
    }
}
