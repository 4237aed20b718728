/*
 * Shows the signed-in user's deliveries and money totals for a single day, reached either from a
 * home screen with a fixed title or from a graph screen titled with the chosen date. onCreate
 * reads the stored access token, then the launching intent, then builds the views, then requests
 * the day's data. That order matters because view setup uses the intent values for the toolbar
 * title, and the amount labels must be bound before the response arrives. The Retrofit callback
 * hands a successful body to parseTheResponse, which fills three amount labels and appends rows to
 * listOfDelivery, the list the RecyclerView adapter was built with. Tapping a completed row opens
 * its detail screen, and tapping the summary block opens a breakdown screen for the same date.
 */
package com.mivinix.activity.packagedelivery.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.adapter.DeliveryTodayAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.DeliveryParticularDayModel;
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

public class DeliveryOnParticularDay extends AppCompatActivity {

    /**
     * Set from the COMING_FROM extra to HOME_SCREEN or GRAPH_SCREEN; initViews picks the toolbar
     * title from it and the summary tap forwards it.
     */
    private String isComingFrom;

    private RelativeLayout closeScreen;
    private LinearLayout detailOfParticularDay;
    private RecyclerView recyclerViewTodayDelivery;
    private LinearLayoutManager linearLayoutManager;
    private DeliveryTodayAdapter deliveryTodayAdapter;
    private CustomTextView noDeliveryFound;
    /**
     * Filled in place by parseTheResponse; the instance assigned last in initViews is the one the
     * adapter is built with.
     */
    private ArrayList<DeliveryParticularDayModel> listOfDelivery;

    private SharedPreferenceUtils sharedPreferenceUtils;
    private String accessTokenOfUser;
    /**
     * Shown when the request starts and hidden by whichever callback branch ends it; the null
     * checks guard calls made before initViews assigns it.
     */
    private LineProgressBar progressBarHUD;

    // var for Toolbar
    private Toolbar toolBarYourRatings;
    private CustomTextView titleToolBar;

    // from graph screen
    private String weekDayName = "";
    /**
     * Set only for GRAPH_SCREEN launches; for HOME_SCREEN they stay empty and the title does not
     * use them.
     */
    private String dateInNumber = "";
    private String monthName = "";

    /**
     * The DATE_START extra as received, sent unchanged to the API and forwarded unchanged to the
     * details screen.
     */
    private String dateForAPI = "";

    private CustomTextView cashCollected, bankDeposit, estimatedPayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_on_particular_day);
        sharedPreferenceUtils = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        // Token stored under ACCESS_TOKEN in this preference file; it is sent with the day
        // request.
        accessTokenOfUser = sharedPreferenceUtils.getValue("ACCESS_TOKEN");
        // getValuesFromIntent must run before initViews, because initViews reads isComingFrom and,
        // for graph launches, parses dateInNumber for the title.
        getValuesFromIntent();
        initViews();
        callGetDeliveryOnParticularDay();
    }

    private void callGetDeliveryOnParticularDay() {
        // Without a connection no request is made and only a message is shown, so the list and
        // amounts stay empty.
        if (CheckInternet.isInternetOn(DeliveryOnParticularDay.this)) {
            // for progress
            if (null != progressBarHUD) {
                progressBarHUD.show();
            }
            WebServiceInterface apiService =
                    ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

            // Arguments are the device language code passed through
            // HelperMethods.makeFirstLetterUpperCase, the stored token and the date from the
            // intent.
            final Call<ResponseBody> call = apiService.deliveriesOnParticularDay
                    (HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                            accessTokenOfUser, dateForAPI);

            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile URL : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile headers : " + call.request().headers());

            // enqueue runs the request asynchronously; Retrofit on Android delivers these
            // callbacks on the main thread, so views are updated directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(HelperMethods.responseYesSuccessful(response));
                            // A 2xx body is checked again through its own success flag; only
                            // "true" goes on to parsing, and parseTheResponse hides the progress
                            // bar itself.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                //for progress
                                if (null != progressBarHUD) {
                                    progressBarHUD.hide();
                                }
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // The server's error text picks the message: exactly "Invalid
                                // access token" shows the session-expired message, any other text
                                // is shown as given.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryOnParticularDay.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryOnParticularDay.this, jsonObject.getJSONObject("error").getString("message"));
                                }

                            }
                        } catch (JSONException e) {
                            // Reached when the body lacks a success flag or an error message; the
                            // failure is only logged.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {

                        //for progress
                        if (null != progressBarHUD) {
                            progressBarHUD.hide();
                        }
                        try {
                            // Error bodies are read with the same success and error shape; a
                            // "true" flag here is only logged.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryOnParticularDay.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryOnParticularDay.this, jsonObject.getJSONObject("error").getString("message"));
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
                    //for progress
                    if (null != progressBarHUD) {
                        progressBarHUD.hide();
                    }
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryOnParticularDay.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(DeliveryOnParticularDay.this);
        }
    }

    /**
     * Reached only from the successful "true" branch, which leaves hiding the progress bar to this
     * method.
     */
    private void parseTheResponse(JSONObject jsonObject) {
        //for progress
        if (null != progressBarHUD) {
            progressBarHUD.hide();
        }

        // Any exception inside, including a missing required key, ends parsing at that point with
        // nothing shown to the user.
        try {
            if (jsonObject.has("data")) {
                // these fields are read only to require their presence
                jsonObject.getJSONObject("data").getString("delivery_charges");
                jsonObject.getJSONObject("data").getString("amrek_fees");
                jsonObject.getJSONObject("data").getString("discounts_today");

                // The three amounts are each optional: a missing key leaves that label's layout
                // text in place.
                if (jsonObject.getJSONObject("data").has("bank_deposits_today")) {
                    bankDeposit.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data").getString("bank_deposits_today")));
                }

                if (jsonObject.getJSONObject("data").has("cash_collected_today")) {
                    cashCollected.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data").getString("cash_collected_today")));
                }

                if (jsonObject.getJSONObject("data").has("estimated_payout_today")) {
                    estimatedPayout.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data").getString("estimated_payout_today")));
                }

                // Like the group above, these reads matter only because getString throws on a
                // missing key; a throw here skips the item list, though the amount labels are
                // already set.
                jsonObject.getJSONObject("data").getString("completed_delivery_today");
                jsonObject.getJSONObject("data").getString("hours_online_today");
                jsonObject.getJSONObject("data").getString("driver_cancel_delivery_today");
                jsonObject.getJSONObject("data").getString("customer_cancel_delivery_today");
                jsonObject.getJSONObject("data").getString("total_km");

                //for recent delivery

                if (jsonObject.getJSONObject("data").has("items")) {
                    if (jsonObject.getJSONObject("data").getJSONArray("items").length() > 0) {

                        // Each item must carry all seven keys; one missing key throws, leaving
                        // earlier items appended but setList not called.
                        for (int i = 0; i < jsonObject.getJSONObject("data").getJSONArray("items").length(); i++) {
                            DeliveryParticularDayModel deliveryParticularDayModel = new DeliveryParticularDayModel();

                            deliveryParticularDayModel.setId(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("id"));

                            deliveryParticularDayModel.setDate(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("date"));

                            deliveryParticularDayModel.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("status"));

                            deliveryParticularDayModel.setDelivery_charge(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("delivery_charge"));

                            deliveryParticularDayModel.setOrder_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("order_id"));

                            deliveryParticularDayModel.setTotal_earning(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("total_earning"));

                            deliveryParticularDayModel.setCash_collected(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(i).getString("cash_collected"));

                            listOfDelivery.add(deliveryParticularDayModel);
                        }

                        // Called once after all rows are appended so the adapter redraws from the
                        // filled list.
                        setList();
                    } else {
                        noDeliveryFound.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The click listener is set again on each call; the position it receives indexes
     * listOfDelivery.
     */
    private void setList() {
        deliveryTodayAdapter.notifyDataSetChanged();

        deliveryTodayAdapter.setOnCardItemClickListener(new DeliveryTodayAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int position) {
                DeliveryParticularDayModel listItem = listOfDelivery.get(position);
                PrintLog.v("Status Of Delivery", "" + listItem.getStatus());
                // Only "completed_delivery" opens a screen; "in progress" is just logged and other
                // statuses do nothing. For example, a completed row with id 42 starts
                // DeliveryLastOrCompleted with RIDE_ORDER_ID 42, taken from the row's id rather
                // than its order_id.
                switch (listItem.getStatus()) {
                    case "in progress":
                        PrintLog.v("Status Of Delivery", "API_RIDE_IN_PROGRESS");
                        break;

                    case "completed_delivery":
                        PrintLog.v("Status Of Delivery", "API_COMPLETED_DELIVERY");
                        Intent intent = new Intent(DeliveryOnParticularDay.this,
                                DeliveryLastOrCompleted.class);
                        intent.putExtra("DELIVERY_STATUS", "completed_delivery");
                        intent.putExtra("RIDE_ORDER_ID",listItem.getId());
                        startActivity(intent);
                        // The transition animation is applied right after starting the activity so
                        // it plays on the forward move.
                        HelperMethods.animateRightToLeft(DeliveryOnParticularDay.this);
                        break;
                }
            }
        });
    }

    private void getValuesFromIntent() {
        // The intent is expected to carry COMING_FROM as HOME_SCREEN or GRAPH_SCREEN plus
        // DATE_START, since initViews reads isComingFrom without a null check.
        if (null != getIntent()) {
            if (getIntent().getStringExtra("COMING_FROM").equals("HOME_SCREEN")) {
                isComingFrom = "HOME_SCREEN";
                dateForAPI = getIntent().getStringExtra("DATE_START");
                PrintLog.v("DATE FOR API ==> ", "" + dateForAPI);
            } else if (getIntent().getStringExtra("COMING_FROM").equals("GRAPH_SCREEN")) {
                isComingFrom = "GRAPH_SCREEN";
                // The weekday, month and day number all come from DateFormatter helpers on the
                // same DATE_START string; dateInNumber must be digits because initViews parses it
                // as an int for the day suffix.
                weekDayName = DateFormatter.getDayOnDate(getIntent().getStringExtra("DATE_START"));
                monthName = DateFormatter.getMonthOnDate(getIntent().getStringExtra("DATE_START"));
                dateInNumber = DateFormatter.getDateNumberOnDate(getIntent().getStringExtra("DATE_START"));
                dateForAPI = getIntent().getStringExtra("DATE_START");
                PrintLog.v("DATE FOR API ==> ", "" + dateForAPI);
            }
        }

    }

    private void initViews() {
        listOfDelivery = new ArrayList<>();
        // LineProgressBar.show returns the instance kept for the later show and hide calls.
        progressBarHUD = LineProgressBar.show(this);

        //toolbar
        toolBarYourRatings = (Toolbar) findViewById(R.id.toolBarYourRatings);
        titleToolBar = (CustomTextView) toolBarYourRatings.findViewById(R.id.titleToolBar);
        // HOME_SCREEN uses a fixed string resource; GRAPH_SCREEN joins weekday, month and day
        // number, then appends the suffix computed from the parsed day.
        if (isComingFrom.equals("HOME_SCREEN")) {
            titleToolBar.setText(getResources().getString(R.string.todays_total));
        } else if (isComingFrom.equals("GRAPH_SCREEN")) {
            titleToolBar.setText(weekDayName + " " + monthName + " " + dateInNumber +
                    DateFormatter.getDayOfMonthSuffix(Integer.parseInt(dateInNumber)));
        }

        // "DEFAULT" layout for overall earning
        detailOfParticularDay = (LinearLayout) findViewById(R.id.detailOfParticularDay);
        // listenerForScreen is a field initializer, so it already exists when onCreate reaches
        // this line.
        detailOfParticularDay.setOnClickListener(listenerForScreen);

        // list of delivery
        recyclerViewTodayDelivery = (RecyclerView) findViewById(R.id.recyclerViewTodayDelivery);
        linearLayoutManager = new LinearLayoutManager(DeliveryOnParticularDay.this);
        recyclerViewTodayDelivery.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that its own size does not depend on its contents, so adapter
        // changes need no relayout of the view itself.
        recyclerViewTodayDelivery.setHasFixedSize(true);

        // This list replaces the one made at the start of the method; the adapter is built with
        // this instance, and parseTheResponse appends to the same field.
        listOfDelivery = new ArrayList<>();
        deliveryTodayAdapter = new DeliveryTodayAdapter(listOfDelivery, DeliveryOnParticularDay.this);
        recyclerViewTodayDelivery.setAdapter(deliveryTodayAdapter);

        noDeliveryFound = (CustomTextView) findViewById(R.id.noDeliveryFound);
        // Stays hidden until a response arrives whose items array is empty.
        noDeliveryFound.setVisibility(View.GONE);

        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

        // Bound before the request is sent, so they exist when the asynchronous response reaches
        // parseTheResponse and writes to them.
        estimatedPayout = (CustomTextView) findViewById(R.id.estimatedPayout);
        cashCollected = (CustomTextView) findViewById(R.id.cashCollected);
        bankDeposit = (CustomTextView) findViewById(R.id.bankDeposit);
    }

    @Override
    public void onBackPressed() {
        moveBack();
    }

    /**
     * Finishes with a left-to-right animation, the reverse of the right-to-left one used when
     * opening screens from here.
     */
    private void moveBack() {
        finish();
        HelperMethods.animateLeftToRight(DeliveryOnParticularDay.this);
    }

    /**
     * Dispatches on view id, and only the summary block is registered. It forwards the same
     * COMING_FROM and DATE_START values this screen received, so the details screen gets the same
     * launch inputs as this one.
     */
    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.detailOfParticularDay:
                    PrintLog.v("DEFAULT Layout tapped", "for today delivery TOTAL ");
                    Intent intent = new Intent(DeliveryOnParticularDay.this,
                            DeliveryOnParticularDayDetails.class);
                    intent.putExtra("COMING_FROM", isComingFrom);
                    intent.putExtra("DATE_START", dateForAPI);
                    startActivity(intent);
                    HelperMethods.animateRightToLeft(DeliveryOnParticularDay.this);
                    break;

                default:
                    break;
            }
        }
    };
}
