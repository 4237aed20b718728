/*
 * Screen shown after a delivery, where the driver rates the customer who posted the package.
 * onCreate reads the order and customer ids from the intent and the access token from preferences,
 * closes the app-wide socket, builds the views, then fetches the rating reasons. The response
 * fills listReviewItems, which backs the reason grid; a tap in the grid stores one reason in
 * selectedItem, and the rating bar writes ratingSubmitted. Submitting needs both a non-zero rating
 * and a chosen reason, and a successful post clears the task and opens the home screen.
 */
package com.mivinix.activity.packagedelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.adapter.CustomerReviewByDriverAdapter;
import com.mivinix.custom.CustomEditText;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.CustomerReviewByDriverModel;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.AppController;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliverySuccessful extends AppCompatActivity {

    /**
     * The order and customer ids come from the launching intent, and the token and user id come
     * from the driver preferences file. Both ids become empty strings when the order id extra is
     * missing.
     */
    private String accessTokenOfUser, loggedInUserID, orderID, packagePostedFromUserID;
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * ratingSubmitted starts at the same 0.0 as DEFAULT_RATING and changes only through the rating
     * bar listener, so equality means the driver has not rated yet.
     */
    private float DEFAULT_RATING = 0.0F, ratingSubmitted;
    private NestedScrollView scrollView;
    private RatingBar ratingReview;
    private Button submitRatingOfCustomer;
    private LinearLayout leaveFeedbackLayout;
    private CustomEditText commentByDriver;

    // Reasons the driver can pick when rating the customer
    private ArrayList<CustomerReviewByDriverModel> listReviewItems;
    private RecyclerView recyclerViewReasonsRating;
    private CustomerReviewByDriverAdapter reviewReasonAdapter;
    /**
     * The last reason tapped in the grid. It stays null until a tap, and while it is null the
     * submit button only shows a prompt.
     */
    CustomerReviewByDriverModel selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_successful);

        // Intent values are read first. The progress bar is created before the reasons request,
        // which shows it right away.
        getValuesFromIntent();
        progressBarHUD = LineProgressBar.show(this);
        getValuesFromPreferences();
        AppController.getInstance().disconnectSocket();
        // initViews must run before callGETReasonToRateCustomer, because the response handler
        // appends to listReviewItems and notifies reviewReasonAdapter, and both are created in
        // initViews.
        initViews();
        callGETReasonToRateCustomer();

    }

    private void getValuesFromIntent() {
        if (getIntent() != null) {
            // The customer id is read only when an order id is present. Otherwise both ids fall
            // back to empty strings, and callSubmitRating later sends those as they are.
            if (getIntent().getStringExtra("RIDE_ORDER_ID") != null) {
                orderID = getIntent().getStringExtra("RIDE_ORDER_ID");
                packagePostedFromUserID = getIntent().getStringExtra("PACKAGE_POSTED_FROM_CUSTOMER_ID");
            } else {
                orderID = "";
                packagePostedFromUserID = "";
            }
        }
    }

    private void getValuesFromPreferences() {
        // An exception here is only printed, so the token and user id may stay null, and the
        // requests then go out with a null token.
        try {
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Delivery Successful Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the reasons for the "mover" role, passing the device language code through
     * makeFirstLetterUpperCase. Without a connection it only shows a notice, the progress bar is
     * never shown, and the grid stays empty.
     */
    private void callGETReasonToRateCustomer() {
        if (CheckInternet.isInternetOn(this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            Call call = wsi.driverReasonToRateCustomer(
                    HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, "mover");
            PrintLog.v("Delivery Successful Activity ", "CALLING URL For GET Reason For Customer Review  : " + call.request().toString());
            PrintLog.v("Delivery Successful Activity ", "CALLING URL For GET Reason For Customer Review : " + call.request().headers());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Both callback paths hide the progress bar first, so it never stays on screen
                    // after a reply or a failure.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }

                    // On an HTTP success, the body's "success" string decides what happens. "true"
                    // parses the reasons. "false" shows the server's error message, except that
                    // "Invalid access token" gets the session-expired notice instead. Any other
                    // value does nothing.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectMain = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObjectMain.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObjectMain);
                            } else if (jsonObjectMain.getString("success").equals("false")) {
                                if (jsonObjectMain.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliverySuccessful.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliverySuccessful.this,
                                            jsonObjectMain.getJSONObject("error")
                                                    .getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is successful and in false case ");

                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectMain = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObjectMain.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObjectMain.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObjectMain.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliverySuccessful.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliverySuccessful.this,
                                            jsonObjectMain.getJSONObject("error")
                                                    .getString("message"));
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
                    // Covers network and conversion failures, with one generic notice and no
                    // retry.
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliverySuccessful.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * Parse the Response
     *
     * @param jsonObjReasonsToRateCustomer JSON  Response
     */
    private void parseTheResponse(JSONObject jsonObjReasonsToRateCustomer) {
        try {
            // Appends one unselected model per element of "data", copying its "id" and "message"
            // strings. Items are added to whatever the list already holds. A missing or empty
            // "data" array leaves the list untouched and the click listener unset, so nothing can
            // be selected.
            if (jsonObjReasonsToRateCustomer != null && jsonObjReasonsToRateCustomer.getString("success").equals("true")) {
                if (jsonObjReasonsToRateCustomer.has("data") && jsonObjReasonsToRateCustomer.getJSONArray("data").length() > 0) {
                    // An element without "id" or "message" throws, which stops the loop and skips
                    // notifyDataSetChanged. Items added before it stay in the list.
                    for (int count = 0; count < jsonObjReasonsToRateCustomer.getJSONArray("data").length(); count++) {
                        CustomerReviewByDriverModel customerReviewByDriverModel = new CustomerReviewByDriverModel();
                        customerReviewByDriverModel.setId(jsonObjReasonsToRateCustomer.getJSONArray("data").getJSONObject(count).getString("id"));
                        customerReviewByDriverModel.setMessage(jsonObjReasonsToRateCustomer.getJSONArray("data").getJSONObject(count).getString("message"));
                        customerReviewByDriverModel.setSelected(false);
                        listReviewItems.add(customerReviewByDriverModel);
                    }
                    reviewReasonAdapter.notifyDataSetChanged();
                    // The tap listener is attached only after at least one reason has been added.
                    setOnClickForGrid();
                }
            }
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
        }
    }

    /**
     * Gives single-choice behaviour: a tap at position p marks p selected, marks every other item
     * unselected and stores item p. For example, with three reasons and a tap at 1, the flags
     * become false, true, false and selectedItem is item 1. The whole grid is then redrawn so the
     * previous highlight clears.
     */
    private void setOnClickForGrid() {
        reviewReasonAdapter.setOnCardItemClickListener(new CustomerReviewByDriverAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int position) {

                for (int count = 0; count < listReviewItems.size(); count++) {

                    if (position == count) {
                        listReviewItems.get(position).setSelected(true);
                        selectedItem = listReviewItems.get(position);
                    } else {
                        listReviewItems.get(count).setSelected(false);
                    }

                }
                reviewReasonAdapter.notifyDataSetChanged();
            }
        });
    }

    // On Clicks are Handled here ---------------------------------------------------------------------

    View.OnClickListener listenersForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.submitRatingOfCustomer) {
                // The rating is checked before the reason. A rating of 0.0 shows the rating prompt
                // even when a reason is chosen. A non-zero rating with no reason shows the reason
                // prompt.
                if (ratingSubmitted != DEFAULT_RATING) {
                    if (selectedItem != null) {
                        callSubmitRating();
                    } else {
                        SnackBarConstant.showMessage(DeliverySuccessful.this, getResources().getString(R.string.please_select_reason_to_rate_customer));
                    }
                } else {
                    SnackBarConstant.showMessage(DeliverySuccessful.this, getResources().getString(R.string.please_select_rating_customer));
                }

            }
        }
    };

    /**
     * Sends the review as a map of fields: to_user_id is the customer from the intent, review_id
     * is the id of the chosen reason, feedback is the trimmed comment (which may be empty), and
     * rating is the float as text (four stars become "4.0"). It is called only after the click
     * handler has confirmed that selectedItem is non-null.
     */
    private void callSubmitRating() {
        if (CheckInternet.isInternetOn(this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("to_user_id", packagePostedFromUserID);
            hashMap.put("review_id", selectedItem.getId());
            hashMap.put("feedback", commentByDriver.getText().toString().trim());
            hashMap.put("rating", String.valueOf(ratingSubmitted));
            // String.valueOf turns a null order id into the text "null".
            hashMap.put("order_id", String.valueOf(orderID));
            Call call = wsi.driverRateCustomerAfterDelivery(
                    HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, hashMap);
            PrintLog.v("Delivery Successful Activity ", "CALLING URL For driverRate Customer After Delivery : " + call.request().toString());
            PrintLog.v("Delivery Successful Activity ", "CALLING URL For driverRate Customer After Delivery : " + call.request().headers());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }

                    // Handles the reply like the reasons request, except that a "true" success
                    // leaves the screen. On any error the driver stays here with their inputs and
                    // can submit again.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectMain = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObjectMain.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                moveBackAfterGivingRating();
                            } else if (jsonObjectMain.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                if (jsonObjectMain.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliverySuccessful.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliverySuccessful.this,
                                            jsonObjectMain.getJSONObject("error")
                                                    .getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectMain = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObjectMain.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObjectMain.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObjectMain.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliverySuccessful.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliverySuccessful.this,
                                            jsonObjectMain.getJSONObject("error")
                                                    .getString("message"));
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
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliverySuccessful.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * Move Back
     */
    private void moveBackAfterGivingRating() {
        Intent homeIntent = new Intent(this, NewHomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK starts the home screen in a fresh task and drops every
        // activity that was in it, so pressing back from home cannot return to this screen.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    private void initViews() {
        ratingReview = (RatingBar) findViewById(R.id.ratingReview);
        // fromUser is ignored, so every change to the bar is recorded in ratingSubmitted, which
        // the submit check reads.
        ratingReview.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingSubmitted = rating;
            }
        });
        commentByDriver = (CustomEditText) findViewById(R.id.commentByDriver);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        submitRatingOfCustomer = (Button) findViewById(R.id.submitRatingOfCustomer);
        submitRatingOfCustomer.setOnClickListener(listenersForScreen);


        // Grid of rating reasons, two per row

        listReviewItems = new ArrayList<>();
        recyclerViewReasonsRating = (RecyclerView) findViewById(R.id.recyclerViewReasonsRating);
        // The adapter receives listReviewItems, the list that parseTheResponse later appends to
        // before it calls notifyDataSetChanged.
        reviewReasonAdapter = new CustomerReviewByDriverAdapter(this, listReviewItems);
        recyclerViewReasonsRating.setAdapter(reviewReasonAdapter);
        // Two columns per row. The scroll flag set next decides whether the grid scrolls on its
        // own inside the NestedScrollView.
        CustomGridLayoutManager grid = new CustomGridLayoutManager(this, 2);
        grid.setScrollEnabled(true);
        recyclerViewReasonsRating.setLayoutManager(grid);


        submitRatingOfCustomer = (Button) findViewById(R.id.submitRatingOfCustomer);
        submitRatingOfCustomer.setOnClickListener(listenersForScreen);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen instead of the previous activity.
        moveBackToComingScreen();
    }

    /**
     * Move back to the home screen
     */
    private void moveBackToComingScreen() {
        // Unlike moveBackAfterGivingRating, this intent sets no flags, so the task is not cleared.
        Intent move = new Intent(this, NewHomeActivity.class);
        startActivity(move);
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    /**
     * <h>CustomGridLayoutManager</h>
     * <p> enable and disable the grid layout scroll state of views.</p>
     */
    class CustomGridLayoutManager extends GridLayoutManager {
        /**
         * When the flag is false, canScrollVertically reports false and the grid stops scrolling
         * vertically. When it is true, the answer comes from GridLayoutManager.
         */
        private boolean isScrollEnabled = true;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
