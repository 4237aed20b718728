/*
 * Android screen that shows a driver's earnings summary and delivery list for a date range given
 * in the launching intent. onCreate reads the range and toolbar title from the intent, reads the
 * stored access token, binds every view, then sends one Retrofit request. The response callback
 * fills the summary text views and appends rows to listOfDelivery, the list passed to the
 * adapter's constructor, and setList then notifies the adapter and installs the row click handler.
 * Tapping a "completed_delivery" row opens DeliveryLastOrCompleted, and both the close button and
 * the back key go through moveBack.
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
import com.mivinix.adapter.DeliveryForWeekAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.DeliveryForWeekModel;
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

public class DeliveryBetweenDates extends AppCompatActivity {

    /**
     * Read from the "BEEPTAB_DRIVER_PREF" preferences under "ACCESS_TOKEN" in onCreate and sent
     * unchanged with the request.
     */
    private String accessTokenOfUser;
    /**
     * Created in initViews; show and hide calls check it for null before use.
     */
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private Toolbar toolBarTodayDetails;
    private CustomTextView titleToolBar;

    private CustomTextView completedDeliveries, hoursOnline,
            itemValueCharge,itemValueFees,itemValueAmrekTransfer,itemValueOutStandingBalance,
            itemValueEstimatedPayout,itemValueCashCollected,itemValueAdjustment,itemValueBankDeposit,
            noDeliveryFound;

    /**
     * adjustmentLayout starts hidden and becomes visible only when the response holds a non-zero
     * adjustment amount.
     */
    private LinearLayout adjustmentLayout,detailOfParticularDay;
    private RelativeLayout closeScreen;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled only by parseTheResponse; click positions from the adapter are used as indexes into
     * this list.
     */
    private ArrayList<DeliveryForWeekModel> listOfDelivery;
    private DeliveryForWeekAdapter deliveryForWeekAdapter;
    private RecyclerView recyclerViewDelivery;
    /**
     * Both dates come from the "DATE_START" and "DATE_END" extras and go to the API as received;
     * they stay null if those extras are absent.
     */
    private String startDateForAPI;
    private String endDateForAPI;
    private String headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_between_dates);
        // The order matters: initViews sets the toolbar title from headerTitle, so the intent must
        // be read first, and the request must come after initViews because its callback writes
        // into the views and listOfDelivery.
        getValuesFromIntent();
        sharedPreferenceUtils = new SharedPreferenceUtils(DeliveryBetweenDates.this, "BEEPTAB_DRIVER_PREF");
        accessTokenOfUser = sharedPreferenceUtils.getValue("ACCESS_TOKEN");
        initViews();
        callGetDeliveryBetweenDates ();
    }

    private void getValuesFromIntent() {
        // getStringExtra returns null for a missing key, so a missing extra leaves its field null
        // rather than failing here.
        if (getIntent() != null) {
            startDateForAPI = getIntent().getStringExtra("DATE_START");
            endDateForAPI = getIntent().getStringExtra("DATE_END");
            headerTitle = getIntent().getStringExtra("HEADER_TITLE");
            PrintLog.v("START DATE FOR API ==> ", "" + startDateForAPI);
            PrintLog.v("END DATE FOR API ==> ", "" + endDateForAPI);
        }
    }

    private void initViews() {

        progressBarHUD = LineProgressBar.show(DeliveryBetweenDates.this);
        toolBarTodayDetails = (Toolbar) findViewById(R.id.toolBarTodayDetails);
        titleToolBar = (CustomTextView)toolBarTodayDetails.findViewById(R.id.titleToolBar);
        titleToolBar.setText(headerTitle);

        completedDeliveries = (CustomTextView)findViewById(R.id.completedDeliveries);
        hoursOnline = (CustomTextView)findViewById(R.id.hoursOnline);
        itemValueCharge = (CustomTextView)findViewById(R.id.itemValueCharge);
        itemValueFees = (CustomTextView)findViewById(R.id.itemValueFees);
        itemValueAmrekTransfer = (CustomTextView)findViewById(R.id.itemValueAmrekTransfer);
        itemValueOutStandingBalance = (CustomTextView)findViewById(R.id.itemValueOutstandingBalance);
        itemValueEstimatedPayout = (CustomTextView)findViewById(R.id.itemValueEstimatedPayout);
        itemValueCashCollected = (CustomTextView)findViewById(R.id.itemValueCashCollected);
        adjustmentLayout = (LinearLayout)findViewById(R.id.adjustmentLayout);
        // Hidden up front so the row stays out of view until parseTheResponse decides to show it.
        adjustmentLayout.setVisibility(View.GONE);
        itemValueAdjustment = (CustomTextView)findViewById(R.id.itemValueAdjustment);
        itemValueBankDeposit = (CustomTextView)findViewById(R.id.itemValueBankDeposit);
        noDeliveryFound = (CustomTextView)findViewById(R.id.noDeliveryFound);

        recyclerViewDelivery = (RecyclerView)findViewById(R.id.recyclerViewDelivery);
        linearLayoutManager= new LinearLayoutManager(DeliveryBetweenDates.this);
        recyclerViewDelivery.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells the RecyclerView that adapter content changes do not alter its own
        // size, so it can skip re-measuring itself.
        recyclerViewDelivery.setHasFixedSize(true);
        // This list object is shared with the adapter below; parseTheResponse adds to it in place
        // instead of replacing it.
        listOfDelivery = new ArrayList<DeliveryForWeekModel>();
        deliveryForWeekAdapter = new DeliveryForWeekAdapter(listOfDelivery, DeliveryBetweenDates.this);
         recyclerViewDelivery.setAdapter(deliveryForWeekAdapter);
        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        // The close area and the back key both end in moveBack, so the screen exits the same way
        // from either.
        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveBack();
            }
        });
    }

    /**
     * Sends the request only when CheckInternet reports a connection; otherwise it shows the
     * no-internet message and the summary and list keep their layout defaults.
     */
    private void callGetDeliveryBetweenDates (){
        if (CheckInternet.isInternetOn (DeliveryBetweenDates.this)){
            if (progressBarHUD != null)
                progressBarHUD.show();
            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The first argument is the device language code passed through
            // HelperMethods.makeFirstLetterUpperCase; the token and both dates follow in that
            // order.
            Call call = webServiceInterface.deliveriesBetweenDates(HelperMethods.makeFirstLetterUpperCase(Locale
                            .getDefault().getLanguage()),
                    accessTokenOfUser,
                    startDateForAPI,
                    endDateForAPI);
            PrintLog.v("Profile Activity ",
                    "CALLING URL For GET Deliveries Between Dates URL : " + call.request().toString());
            PrintLog.v("Profile Activity ",
                    "CALLING URL For GET Deliveries Between Dates HEADERS : " + call.request().headers());
            // enqueue runs the request asynchronously, so onCreate returns before any data arrives
            // and the screen first shows layout defaults.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The progress bar is hidden before the body is examined, so it disappears for
                    // every outcome, parse errors included.
                    if (progressBarHUD != null)
                        progressBarHUD.hide();
                    // A 2xx response is parsed through HelperMethods.responseYesSuccessful and a
                    // non-2xx one through responseNotSuccessful; both then read the same "success"
                    // and "error" fields.
                    if (response.isSuccessful()){
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // "success" is compared as text; JSONObject.getString turns a JSON
                            // boolean true into "true", so either form matches. Any other value
                            // does nothing, and a missing key throws a JSONException that is only
                            // logged.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // The exact message "Invalid access token" gets the
                                // session-expired notice; every other error message is shown to
                                // the driver as received.
                                if (jsonObject.getJSONObject("error").getString("message")
                                        .equals("Invalid access token"))
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryBetweenDates.this);
                                else{
                                    SnackBarConstant.showMessage(DeliveryBetweenDates.this,
                                            jsonObject.getJSONObject("error")
                                                    .getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    }else if (!response.isSuccessful()){
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in " +
                                        "true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in " +
                                        "false case ");
                                if (jsonObject.getJSONObject("error").getString("message")
                                        .equals("Invalid access token"))
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryBetweenDates.this);
                                else{
                                    SnackBarConstant.showMessage(DeliveryBetweenDates.this,
                                            jsonObject.getJSONObject("error")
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
                    if (progressBarHUD != null)
                        progressBarHUD.hide();
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryBetweenDates.this);
                }
            });

        }else{
            SnackBarConstant.showInternetNotWorking(DeliveryBetweenDates.this);
        }
    }

    /**
     * Sets each summary field only when its key is present, so missing keys keep the layout's
     * text. A JSONException stops parsing at that point, so fields and list rows set before it
     * stay on screen and the rest are skipped.
     */
    private void parseTheResponse(JSONObject responseObject) {
        try {
            if (responseObject.has("data")){

                if(responseObject.getJSONObject("data").has
                                        ("delivery_charges")) {

                    // Money fields are passed to PriceFormatter.formatPriceWithSAR as the raw
                    // string from the response.
                    itemValueCharge.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("delivery_charges")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("amrek_fees_week")) {

                    itemValueFees.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("amrek_fees_week")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("amrek_transfer")) {

                    itemValueAmrekTransfer.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("amrek_transfer")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("outstanding_week")) {

                    itemValueOutStandingBalance.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("outstanding_week")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("estimated_payout_week")) {

                    itemValueEstimatedPayout.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("estimated_payout_week")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("cash_collected_week")) {

                    itemValueCashCollected.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("cash_collected_week")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("bank_deposits_week")) {

                    itemValueBankDeposit.setText(PriceFormatter.formatPriceWithSAR(responseObject
                            .getJSONObject("data").getString("bank_deposits_week")));
                }

                if(responseObject.getJSONObject("data").has
                                        ("completed_delivery_week")) {

                    // The delivery count is shown exactly as received, with no formatting.
                    completedDeliveries.setText(responseObject
                            .getJSONObject("data").getString("completed_delivery_week"));
                }


                if(responseObject.getJSONObject("data").has
                                        ("hours_online_week")) {
                    // Both "0" and "00:00:00" are sent to DateFormatter as "00:00:00", so the two
                    // forms of zero display alike; any other value is passed through as received.
                    if(responseObject.getJSONObject("data").getString
                                            ("hours_online_week").equals("0")) {
                        hoursOnline.setText(DateFormatter.getTimeInFormat("00:00:00"));
                    }else if(responseObject.getJSONObject("data").getString
                                            ("hours_online_week").equals("00:00:00")) {
                        hoursOnline.setText(DateFormatter.getTimeInFormat("00:00:00"));
                    }else {
                        hoursOnline.setText(DateFormatter.getTimeInFormat(responseObject
                                .getJSONObject("data").getString("hours_online_week")));
                    }
                }

                if(responseObject.getJSONObject("data").has
                                        ("adjustment_amount")) {

                    // getString returns the text "null" for a JSON null, which is why that string
                    // is tested. Only "null", "", "0.0" and "0" keep the row hidden; any other
                    // text, such as "-5", is formatted and shown.
                    if(responseObject.getJSONObject("data").getString("adjustment_amount")
                            .equals("null") || responseObject.getJSONObject("data").getString("adjustment_amount")
                            .equals("")){
                        adjustmentLayout.setVisibility(View.GONE);
                    }else if(responseObject.getJSONObject("data").getString("adjustment_amount")
                            .equals("0.0") || responseObject.getJSONObject("data").getString("adjustment_amount")
                            .equals("0")){
                        adjustmentLayout.setVisibility(View.GONE);
                    }else {
                        itemValueAdjustment.setText(PriceFormatter.formatPriceWithSAR(responseObject
                                .getJSONObject("data").getString("adjustment_amount")));
                        adjustmentLayout.setVisibility(View.VISIBLE);
                    }

                }else {
                    // With no adjustment_amount key the row is explicitly hidden.
                    adjustmentLayout.setVisibility(View.GONE);
                }

                //Getting Items For Recycler View
                if(responseObject.getJSONObject("data").has("items")){
                    // An empty array shows noDeliveryFound instead of rows, and setList is not
                    // called.
                    if (responseObject.getJSONObject("data").getJSONArray("items").length() > 0) {
                        // Each row needs "id", "date", "status", "delivery_charge",
                        // "total_earning" and "cash_collected". A missing one throws, which stops
                        // the loop before setList, so rows already added are never shown.
                        for (int m = 0; m < responseObject.getJSONObject("data")
                                .getJSONArray("items").length(); m++) {
                            DeliveryForWeekModel deliveryForWeekModel = new DeliveryForWeekModel();
                            deliveryForWeekModel.setId(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("id"));
                            deliveryForWeekModel.setDate(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("date"));
                            deliveryForWeekModel.setStatus(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("status"));
                            deliveryForWeekModel.setDelivery_charge(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("delivery_charge"));
                            // order_id is read with optString, so a missing key gives an empty
                            // string instead of throwing.
                            deliveryForWeekModel.setOrder_id(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).optString("order_id"));
                            deliveryForWeekModel.setTotal_earning(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("total_earning"));
                            deliveryForWeekModel.setCash_collected(responseObject.getJSONObject("data")
                                    .getJSONArray("items").getJSONObject(m).getString("cash_collected"));
                            // The list is only appended to, never cleared, so it holds one copy of
                            // each row only because onCreate makes the request once per screen.
                            listOfDelivery.add(deliveryForWeekModel);
                        }
                        setList ();
                    }else {
                        noDeliveryFound.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            PrintLog.v("GETTING JSON EXCEPTION ", "" + e.toString());
        } catch (Exception e) {
            PrintLog.v("GETTING OTHER EXCEPTION ", "" + e.toString());
        }
    }

    /**
     * Called after all rows are added; notifyDataSetChanged makes the adapter redraw from the
     * shared list, and the click listener is installed at the same time.
     */
    private void setList () {
        PrintLog.v("LIST SIZE ",""+listOfDelivery.size());
        deliveryForWeekAdapter.notifyDataSetChanged();
        deliveryForWeekAdapter.setOnCardItemClickListener(new DeliveryForWeekAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View view, int position) {
                // The position reported by the adapter indexes listOfDelivery directly, which
                // holds because the adapter was built over this same list.
                DeliveryForWeekModel deliveryForWeekModel = listOfDelivery.get(position);
                PrintLog.v("Status Of Delivery",""+deliveryForWeekModel.getStatus());
                // Only two status strings are handled: "in progress" is logged with no action, and
                // "completed_delivery" opens the detail screen. Any other status does nothing when
                // tapped.
                switch (deliveryForWeekModel.getStatus()){
                    case "in progress":
                        PrintLog.v("Status Of Delivery","API_RIDE_IN_PROGRESS");
                        break;
                    case "completed_delivery":
                        PrintLog.v("Status Of Delivery","API_COMPLETED_DELIVERY");
                        Intent intent= new Intent(DeliveryBetweenDates.this,DeliveryLastOrCompleted.class);
                        intent.putExtra("DELIVERY_STATUS","completed_delivery");
                        // The row's "id" value, not its order_id, is what gets passed under
                        // "RIDE_ORDER_ID".
                        intent.putExtra("RIDE_ORDER_ID",deliveryForWeekModel.getId());
                        startActivity(intent);
                        // Called right after startActivity so the transition animation applies to
                        // the screen that was just started.
                        HelperMethods.animateRightToLeft(DeliveryBetweenDates.this);
                        break;
                }
            }
        });
    }

    /**
     * Closes this screen and then calls HelperMethods.animateLeftToRight on it. The close button
     * and the back key both come here.
     */
    private void moveBack() {
        DeliveryBetweenDates.this.finish();
        HelperMethods.animateLeftToRight(DeliveryBetweenDates.this);
    }

    /**
     * Back is overridden so that the system back key ends the screen through moveBack instead of
     * the default finish.
     */
    @Override
    public void onBackPressed() {
        moveBack();
    }
}
