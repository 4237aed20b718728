/*
 * Shows one day's delivery and earnings summary for the signed-in user. onCreate reads which
 * screen opened it and the date from the launching Intent, loads the access token from shared
 * preferences, binds the views and sets the toolbar title, then requests that date's summary from
 * the web service. The asynchronous Retrofit callback either passes the JSON body to
 * parseTheResponse, which writes each money figure through PriceFormatter and each count as text,
 * or shows a snackbar for an expired session, a server error message, a network failure or no
 * connection. The order of calls in onCreate matters: the title depends on the Intent values, and
 * the response handler writes into views that initViews binds. The close button and the back key
 * both finish the activity with the same transition.
 */
package com.mivinix.activity.packagedelivery.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivinix.R;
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

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose figure views are filled only by parseTheResponse once the network reply arrives;
 * until then they keep whatever the layout gives them.
 */
public class DeliveryOnParticularDayDetails extends AppCompatActivity {

    /**
     * Toolbar from the layout, used only to find the title view inside it.
     */
    private Toolbar toolBarTodayDetails;
    /**
     * Progress indicator created in initViews; the network code null-checks it because it is shown
     * before the request and hidden in both onResponse and onFailure.
     */
    private LineProgressBar progressBarHUD;

    // ToolBar data
    private CustomTextView titleToolBar;

    /**
     * One text view per figure of the day. Money fields are filled through
     * PriceFormatter.formatPriceWithSAR, counts and kilometres as plain text, and hoursOnline
     * through DateFormatter.getTimeInFormat.
     */
    private CustomTextView completedDeliveries, hoursOnline, itemValueCharge, itemValueFees,
            itemValueAmrekTransfer, itemValueOutStanding, itemValueEstimatedPayout, itemValueCashCollected,
            itemValueAdjustment, itemValueBankDeposit, itemValueCancelledByCusomter, itemValueCancelledByYou,
            itemValueTotalKms;
    /**
     * Row wrapping itemValueAdjustment; hidden in initViews and shown only when the response
     * carries an adjustment_amount other than the zero strings checked in parseTheResponse.
     */
    private LinearLayout adjustmentLayout;

    /**
     * Tappable area that closes the screen through moveBack.
     */
    private RelativeLayout closeScreen;

    /**
     * Read from preferences under ACCESS_TOKEN and sent with the request; when the server answers
     * with the message Invalid access token, the session-expired snackbar is shown instead of
     * data.
     */
    private String accessTokenOfUser;
    /**
     * Preference helper opened on the named preference file in onCreate, used here only to read
     * the token.
     */
    private SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * Set by getValuesFromIntent: isComingFrom picks the title format, dateForAPI is the raw
     * DATE_START extra sent to the server, and the other three are parts of that date used only
     * for the graph-screen title.
     */
    private String isComingFrom, dateForAPI, dateInNumber, monthName, weekDayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_on_particular_day_details);

        // Must run before initViews, which reads isComingFrom and the date parts to build the
        // title, and before the request, which sends dateForAPI.
        getValuesFromIntent();
        sharedPreferenceUtils = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        // Read before the request is built so the token is ready as its second argument.
        accessTokenOfUser = sharedPreferenceUtils.getValue("ACCESS_TOKEN");

        // Binds every view and creates progressBarHUD before the request starts, so the callback
        // writes into bound views and the progress bar exists to be shown.
        initViews();

        callGetDeliveryOnParticularDay();

    }

    /**
     * Requests the day's summary. Without connectivity it only shows the no-internet snackbar.
     * Otherwise it shows the progress bar and builds the call from three values: the default
     * locale's language code passed through makeFirstLetterUpperCase, the access token, and
     * dateForAPI. It then logs the request and enqueues it, so the reply comes back on the
     * callback and onCreate is not blocked.
     */
    private void callGetDeliveryOnParticularDay() {
        if (CheckInternet.isInternetOn(DeliveryOnParticularDayDetails.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            // Creating service
            WebServiceInterface service = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

            // Defining the Call object
            Call<ResponseBody> call = service.deliveriesOnParticularDay(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, dateForAPI);
            // call.request() only builds the request for logging; it does not execute the call.
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile URL : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile headers : " + call.request().headers());

            // Making the call for Response
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden first, so the indicator is removed on every path below, including the
                    // JSONException paths.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    // An HTTP 2xx reply is read through responseYesSuccessful. The envelope's
                    // success field then decides whether the data is parsed or an error message is
                    // shown.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // getString turns a JSON boolean true into the text true, so a boolean
                            // and a string value both pass. A missing success key throws
                            // JSONException and lands in the catch, where it is only logged.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                // Only this branch reaches the figure views; every other outcome
                                // leaves them unchanged.
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Only an error message that is exactly Invalid access token is
                                // treated as an expired session; any other text is shown as it is.
                                // A missing error object throws JSONException and is only logged.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryOnParticularDayDetails.this);
                                } else {
                                    // Display It On Snack bar
                                    SnackBarConstant.showMessage(DeliveryOnParticularDayDetails.this,
                                            jsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed or missing JSON ends the handling here with a log entry,
                            // and no message is shown on screen.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        // Non-2xx replies are read through responseNotSuccessful and checked the
                        // same way. Here a true success only logs, while false shows the
                        // session-expired snackbar or the error snackbar as above.
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryOnParticularDayDetails.this);
                                } else {
                                    // Display It On Snack bar
                                    SnackBarConstant.showMessage(DeliveryOnParticularDayDetails.this,
                                            jsonObject.getJSONObject("error").getString("message"));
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
                    // Called when no HTTP response was obtained or processing it threw. It hides
                    // the progress bar and shows the generic failure snackbar.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryOnParticularDayDetails.this);

                }
            });

        } else {
            // No connection: the request is never built, and this snackbar is the only feedback.
            SnackBarConstant.showInternetNotWorking(DeliveryOnParticularDayDetails.this);
        }
    }

    /**
     * Fills the views from the data object of a successful reply. Each figure follows one rule: a
     * missing key, an empty string, or the text null (which getString returns for a JSON null)
     * falls back to zero; otherwise the value is passed on. For example, delivery_charges of JSON
     * null shows formatPriceWithSAR of 0.0, while 15.5 shows formatPriceWithSAR of 15.5. If data
     * itself is missing, nothing is changed.
     */
    private void parseTheResponse(JSONObject jsonObject) {
        // All steps share one try. Any exception stops the parsing, so views set before it keep
        // their new values and the rest keep their old ones.
        try {
            if (jsonObject.has("data")) {
                if (jsonObject.getJSONObject("data").has("delivery_charges")) {
                    // getString converts numbers to text, so a numeric 15.5 arrives as 15.5 and is
                    // formatted the same way as a string value.
                    if (jsonObject.getJSONObject("data").getString("delivery_charges").equals("null")
                            || jsonObject.getJSONObject("data").getString("delivery_charges").equals("")) {
                        itemValueCharge.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueCharge.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("delivery_charges")));
                    }
                } else {
                    itemValueCharge.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                if (jsonObject.getJSONObject("data").has("amrek_fees")) {
                    if (jsonObject.getJSONObject("data").getString("amrek_fees").equals("null")
                            || jsonObject.getJSONObject("data").getString("amrek_fees").equals("")) {
                        itemValueFees.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueFees.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("amrek_fees")));
                    }
                } else {
                    itemValueFees.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                // The transfer, outstanding, payout and cash figures below use the same zero
                // fallback as delivery_charges.
                if (jsonObject.getJSONObject("data").has("amrek_transfer")) {
                    if (jsonObject.getJSONObject("data").getString("amrek_transfer").equals("null")
                            || jsonObject.getJSONObject("data").getString("amrek_transfer").equals("")) {
                        itemValueAmrekTransfer.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueAmrekTransfer.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("amrek_transfer")));
                    }
                } else {
                    itemValueAmrekTransfer.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                if (jsonObject.getJSONObject("data").has("outstanding_today")) {
                    if (jsonObject.getJSONObject("data").getString("outstanding_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("outstanding_today").equals("")) {
                        itemValueOutStanding.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueOutStanding.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("outstanding_today")));
                    }
                } else {
                    itemValueOutStanding.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                if (jsonObject.getJSONObject("data").has("estimated_payout_today")) {
                    if (jsonObject.getJSONObject("data").getString("estimated_payout_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("estimated_payout_today").equals("")) {
                        itemValueEstimatedPayout.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueEstimatedPayout.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("estimated_payout_today")));
                    }
                } else {
                    itemValueEstimatedPayout.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                if (jsonObject.getJSONObject("data").has("cash_collected_today")) {
                    if (jsonObject.getJSONObject("data").getString("cash_collected_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("cash_collected_today").equals("")) {
                        itemValueCashCollected.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueCashCollected.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("cash_collected_today")));
                    }
                } else {
                    itemValueCashCollected.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                // adjustment_amount also controls the row's visibility. Null, empty or missing
                // hides the row and sets zero text. The exact strings 0.0 and 0 hide it without
                // touching the text. Anything else shows the row with the formatted amount, so a
                // value such as 0.00 matches neither zero string and is shown.
                if (jsonObject.getJSONObject("data").has("adjustment_amount")) {
                    if (jsonObject.getJSONObject("data").getString("adjustment_amount").equals("null")
                            || jsonObject.getJSONObject("data").getString("adjustment_amount").equals("")) {
                        adjustmentLayout.setVisibility(View.GONE);
                        itemValueAdjustment.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        if (jsonObject.getJSONObject("data").getString("adjustment_amount").equals("0.0") ||
                                jsonObject.getJSONObject("data").getString("adjustment_amount").equals("0")) {
                            adjustmentLayout.setVisibility(View.GONE);
                        } else {
                            adjustmentLayout.setVisibility(View.VISIBLE);
                            itemValueAdjustment.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                    .getString("adjustment_amount")));
                        }
                    }
                } else {
                    adjustmentLayout.setVisibility(View.GONE);
                    itemValueAdjustment.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                if (jsonObject.getJSONObject("data").has("bank_deposits_today")) {
                    if (jsonObject.getJSONObject("data").getString("bank_deposits_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("bank_deposits_today").equals("")) {
                        itemValueBankDeposit.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueBankDeposit.setText(PriceFormatter.formatPriceWithSAR(jsonObject.getJSONObject("data")
                                .getString("bank_deposits_today")));
                    }
                } else {
                    itemValueBankDeposit.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
                // Counts are shown as plain text with 0 as the fallback, not through the price
                // formatter.
                if (jsonObject.getJSONObject("data").has("completed_delivery_today")) {
                    if (jsonObject.getJSONObject("data").getString("completed_delivery_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("completed_delivery_today").equals("")) {
                        completedDeliveries.setText("0");
                    } else {
                        completedDeliveries.setText(jsonObject.getJSONObject("data")
                                .getString("completed_delivery_today"));
                    }
                } else {
                    completedDeliveries.setText("0");
                }
                // The duration goes through DateFormatter.getTimeInFormat in every case, with
                // 00.00:00 as the fallback input, so that helper must accept this text.
                if (jsonObject.getJSONObject("data").has("hours_online_today")) {
                    if (jsonObject.getJSONObject("data").getString("hours_online_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("hours_online_today").equals("")) {
                        hoursOnline.setText(DateFormatter.getTimeInFormat("00.00:00"));
                    } else {
                        hoursOnline.setText(DateFormatter.getTimeInFormat(jsonObject.getJSONObject("data")
                                .getString("hours_online_today")));
                    }
                } else {
                    hoursOnline.setText(DateFormatter.getTimeInFormat("00.00:00"));
                }
                if (jsonObject.getJSONObject("data").has("customer_cancel_delivery_today")) {
                    if (jsonObject.getJSONObject("data").getString("customer_cancel_delivery_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("customer_cancel_delivery_today").equals("")) {
                        itemValueCancelledByCusomter.setText("0");
                    } else {
                        itemValueCancelledByCusomter.setText(jsonObject.getJSONObject("data")
                                .getString("customer_cancel_delivery_today"));
                    }
                } else {
                    itemValueCancelledByCusomter.setText("0");
                }
                if (jsonObject.getJSONObject("data").has("driver_cancel_delivery_today")) {
                    if (jsonObject.getJSONObject("data").getString("driver_cancel_delivery_today").equals("null")
                            || jsonObject.getJSONObject("data").getString("driver_cancel_delivery_today").equals("")) {
                        itemValueCancelledByYou.setText("0");
                    } else {
                        itemValueCancelledByYou.setText(jsonObject.getJSONObject("data")
                                .getString("driver_cancel_delivery_today"));
                    }
                } else {
                    itemValueCancelledByYou.setText("0");
                }
                if (jsonObject.getJSONObject("data").has("total_km")) {
                    if (jsonObject.getJSONObject("data").getString("total_km").equals("null")
                            || jsonObject.getJSONObject("data").getString("total_km").equals("")) {
                        // String.valueOf on a String returns the same text, so kilometres are
                        // shown unformatted with 0.0 as the fallback.
                        itemValueTotalKms.setText(String.valueOf("0.0"));
                    } else {
                        itemValueTotalKms.setText(String.valueOf(jsonObject.getJSONObject("data")
                                .getString("total_km")));
                    }
                } else {
                    itemValueTotalKms.setText(String.valueOf("0.0"));
                }
                // Each entry of items is read into a DeliveryParticularDayModel from its id, date,
                // status, delivery_charge and order_id keys. getString throws on any missing key,
                // which ends the parsing through the shared catch. An empty array skips the loop.
                if (jsonObject.getJSONObject("data").has("items")) {
                    if (jsonObject.getJSONObject("data").getJSONArray("items").length() > 0) {
                        for (int i = 0; i < jsonObject.getJSONObject("data").getJSONArray("items").length(); i++) {
                            DeliveryParticularDayModel deliveryParticularDayModel = new DeliveryParticularDayModel();
                            deliveryParticularDayModel.setId(jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(i).getString("id"));
                            deliveryParticularDayModel.setDate(jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(i).getString("date"));
                            deliveryParticularDayModel.setStatus(jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(i).getString("status"));
                            deliveryParticularDayModel.setDelivery_charge(jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(i).getString("delivery_charge"));
                            deliveryParticularDayModel.setOrder_id(jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(i).getString("order_id"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads COMING_FROM and DATE_START from the launching Intent. HOME_SCREEN keeps only the raw
     * date for the request. GRAPH_SCREEN also splits the date into weekday, month and day-number
     * strings through DateFormatter for the title. Any other COMING_FROM value leaves all five
     * fields null.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("COMING_FROM").equals("HOME_SCREEN")) {
                isComingFrom = "HOME_SCREEN";
                dateForAPI = getIntent().getStringExtra("DATE_START");
                PrintLog.v("DATE FOR API ==> ", "" + dateForAPI);
            } else if (getIntent().getStringExtra("COMING_FROM").equals("GRAPH_SCREEN")) {
                isComingFrom = "GRAPH_SCREEN";
                // The same DATE_START text feeds all three DateFormatter helpers and the request,
                // so its format must suit both the helpers and the server.
                weekDayName = DateFormatter.getDayOnDate(getIntent().getStringExtra("DATE_START"));
                monthName = DateFormatter.getMonthOnDate(getIntent().getStringExtra("DATE_START"));
                dateInNumber = DateFormatter.getDateNumberOnDate(getIntent().getStringExtra("DATE_START"));
                dateForAPI = getIntent().getStringExtra("DATE_START");
                PrintLog.v("DATE FOR API ==> ", "" + dateForAPI);
            }
        }
    }

    /**
     * Method to initialize views.
     */
    private void initViews() {

        // Created here, before callGetDeliveryOnParticularDay runs, so that method has an
        // indicator to show.
        progressBarHUD = LineProgressBar.show(DeliveryOnParticularDayDetails.this);
        toolBarTodayDetails = (Toolbar) findViewById(R.id.toolBarTodayDetails);
        titleToolBar = (CustomTextView) toolBarTodayDetails.findViewById(R.id.titleToolBar);

        // The home screen gets a fixed today title from string resources; the graph screen builds
        // one from the date parts.
        if (isComingFrom.equals("HOME_SCREEN")) {
            titleToolBar.setText(getResources().getString(R.string.todays_total) + " " + getResources().getString(R.string.details_text));
        } else if (isComingFrom.equals("GRAPH_SCREEN")) {
            // Integer.parseInt needs dateInNumber to be plain digits. For a day number of 3, the
            // int 3 goes to getDayOfMonthSuffix and its result is appended directly after the 3,
            // with single spaces between the other parts.
            String dateDetails = weekDayName + " " + monthName + " " + dateInNumber + DateFormatter.getDayOfMonthSuffix(Integer.parseInt(dateInNumber))
                    + " " + getResources().getString(R.string.details_text);
            titleToolBar.setText(dateDetails);
        }

        completedDeliveries = (CustomTextView) findViewById(R.id.completedDeliveries);
        hoursOnline = (CustomTextView) findViewById(R.id.hoursOnline);
        itemValueCharge = (CustomTextView) findViewById(R.id.itemValueCharge);
        itemValueFees = (CustomTextView) findViewById(R.id.itemValueFees);
        adjustmentLayout = (LinearLayout) findViewById(R.id.adjustmentLayout);
        // Hidden until parseTheResponse finds an adjustment to show.
        adjustmentLayout.setVisibility(View.GONE);
        itemValueAmrekTransfer = (CustomTextView) findViewById(R.id.itemValueAmrekTransfer);
        itemValueOutStanding = (CustomTextView) findViewById(R.id.itemValueOutStanding);
        itemValueEstimatedPayout = (CustomTextView) findViewById(R.id.itemValueEstimatedPayout);
        itemValueCashCollected = (CustomTextView) findViewById(R.id.itemValueCashCollected);
        itemValueAdjustment = (CustomTextView) findViewById(R.id.itemValueAdjustment);
        itemValueBankDeposit = (CustomTextView) findViewById(R.id.itemValueBankDeposit);
        itemValueCancelledByCusomter = (CustomTextView) findViewById(R.id.itemValueCancelledByCusomter);
        itemValueCancelledByYou = (CustomTextView) findViewById(R.id.itemValueCancelledByYou);
        itemValueTotalKms = (CustomTextView) findViewById(R.id.itemValueTotalKms);

        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

    }

    /**
     * Shared by the close button and the back key: finish first, then
     * HelperMethods.animateLeftToRight, so both exits use the same transition.
     */
    private void moveBack() {
        finish();
        HelperMethods.animateLeftToRight(DeliveryOnParticularDayDetails.this);
    }

    /**
     * Replaces the default back handling so the back key takes the same path as the close button.
     */
    @Override
    public void onBackPressed() {
        moveBack();
    }


}
