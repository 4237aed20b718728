/*
 * Runs one accepted ride, tracked in the shared preferences so it survives restarts. onCreate
 * marks the ride accepted, makes sure RIDE_TRACK_STATUS is one of STATUSES, and fetches the order.
 * The order JSON feeds the navigate and collect-cash buttons, and "Next status" steps
 * RIDE_TRACK_STATUS through STATUSES. Cancel and collect-cash open screens for a result, and
 * onActivityResult then ends the ride through endRide and leaves for the home or success screen.
 */
package com.mivinix.activity.packagedelivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.AppController;
import com.mivinix.webservice.WebServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The accepted ride: shows the order, keeps the ride's state (RIDE_ACCEPTED, RIDE_TRACK_STATUS,
 * PACKAGE_IMAGE) and opens the screens that work through it, from the details to the collected cash.
 */
public class RequestAcceptedActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes for the cancel and cash screens; onActivityResult compares the returned result
     * code against these same numbers.
     */
    private static final int REQUEST_CANCEL = 112;
    private static final int REQUEST_CASH = 119;
    /** The ride's statuses up to the drop-off, in order, as the history shows them. */
    private static final String[] STATUSES = {"in progress", "arrived_at_pick_up", "started_delivery"};

    private SharedPreferenceUtils sharedPreferences;
    private String orderID;
    /**
     * Null until the details call succeeds; the navigate and collect-cash buttons do nothing until
     * then.
     */
    private JSONObject order;
    private TextView pickupAddress, dropAddress, rideStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_accepted);
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        orderID = sharedPreferences.getValue("RIDE_ORDER_ID");
        // "YES" makes SplashActivity reopen this screen on the next launch until endRide clears
        // it.
        sharedPreferences.addValue("RIDE_ACCEPTED", "YES");
        // Any stored value outside STATUSES restarts tracking at "in progress", such as
        // "completed_delivery" left by an earlier ride.
        if (statusIndex() < 0) {
            sharedPreferences.addValue("RIDE_TRACK_STATUS", STATUSES[0]);
        }
        ((TextView) findViewById(R.id.acceptedOrderNumber)).setText("#" + orderID);
        pickupAddress = (TextView) findViewById(R.id.acceptedPickupAddress);
        dropAddress = (TextView) findViewById(R.id.acceptedDropAddress);
        rideStatus = (TextView) findViewById(R.id.acceptedRideStatus);
        for (int id : new int[]{R.id.acceptedDetails, R.id.acceptedNavigate, R.id.acceptedPackageImage,
                R.id.acceptedNextStatus, R.id.acceptedCancel, R.id.acceptedCollectCash}) {
            findViewById(id).setOnClickListener(this);
        }
        showStatus();
        callDeliveryDetails();
    }

    /**
     * Returns the stored status's position in STATUSES, or -1 when it is absent or any other text.
     */
    private int statusIndex() {
        String status = sharedPreferences.getValue("RIDE_TRACK_STATUS");
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i].equals(status)) {
                return i;
            }
        }
        return -1;
    }

    private void showStatus() {
        rideStatus.setText(sharedPreferences.getValue("RIDE_TRACK_STATUS"));
    }

    private void callDeliveryDetails() {
        // Offline, no request is made and order stays null.
        if (!CheckInternet.isInternetOn(this)) {
            SnackBarConstant.showInternetNotWorking(this);
            return;
        }
        Call<ResponseBody> call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class)
                .deliveryDetails(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                        sharedPreferences.getValue("ACCESS_TOKEN"), orderID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Successful and error bodies are both read as JSON, and the "success" field
                    // decides which branch follows.
                    JSONObject jsonObject = new JSONObject(response.isSuccessful()
                            ? HelperMethods.responseYesSuccessful(response) : HelperMethods.responseNotSuccessful(response));
                    if (jsonObject.getString("success").equals("true")) {
                        order = jsonObject.getJSONObject("data");
                        pickupAddress.setText(order.getString("pick_up_address"));
                        dropAddress.setText(order.getString("drop_up_address"));
                        // optString stores "" when the order has no package image.
                        sharedPreferences.addValue("PACKAGE_IMAGE", order.optString("package_image"));
                    } else if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                        SnackBarConstant.showSessionExpiredMessage(RequestAcceptedActivity.this);
                    } else {
                        SnackBarConstant.showMessage(RequestAcceptedActivity.this, jsonObject.getJSONObject("error").getString("message"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the addresses stay blank and order keeps its
                    // previous value.
                    PrintLog.v("Request Accepted", e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SnackBarConstant.showMessageOnRetrofitFailure(RequestAcceptedActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.acceptedDetails:
                intent = new Intent(this, DeliveryRequestDetails.class);
                intent.putExtra("RIDE_ORDER_ID", orderID);
                startActivity(intent);
                break;
            case R.id.acceptedNavigate:
                // Returning here skips the slide animation at the end, since no screen opens.
                if (order == null) {
                    return;
                }
                // To the pickup until the package is picked up, then to the drop-off.
                boolean toPickup = statusIndex() < 2;
                // Index 0 "in progress" and 1 "arrived_at_pick_up" choose the pickup coordinates;
                // 2 "started_delivery" chooses the drop-off.
                intent = new Intent(this, NavigateToGoogleMaps.class);
                intent.putExtra("lat", order.optString(toPickup ? "pick_up_lat" : "drop_up_lat"));
                intent.putExtra("long", order.optString(toPickup ? "pick_up_long" : "drop_up_long"));
                startActivity(intent);
                break;
            case R.id.acceptedPackageImage:
                intent = new Intent(this, DeliveryPackageImage.class);
                intent.putExtra("PACKAGE_DETAILS", sharedPreferences.getValue("PACKAGE_IMAGE"));
                startActivity(intent);
                break;
            case R.id.acceptedNextStatus:
                // Moves exactly one step: from index 1 "arrived_at_pick_up" to 2
                // "started_delivery"; at the last status the tap does nothing.
                if (statusIndex() < STATUSES.length - 1) {
                    sharedPreferences.addValue("RIDE_TRACK_STATUS", STATUSES[statusIndex() + 1]);
                    showStatus();
                }
                // Returning skips the animation because this case opens no screen.
                return;
            case R.id.acceptedCancel:
                intent = new Intent(this, DeliveryCancelByDriver.class);
                intent.putExtra("RIDE_ORDER_ID", orderID);
                startActivityForResult(intent, REQUEST_CANCEL);
                break;
            case R.id.acceptedCollectCash:
                if (order == null) {
                    return;
                }
                // The charges are taken from the order's "transaction_detail" object and passed on
                // as strings.
                JSONObject transaction = order.optJSONObject("transaction_detail");
                intent = new Intent(this, CollectCashFromCustomer.class);
                intent.putExtra("ORDER_ID", orderID);
                intent.putExtra("DEL_CHARGE", transaction.optString("delivery_charge"));
                intent.putExtra("OUT_STANDING", transaction.optString("out_standing_amount"));
                intent.putExtra("DEL_DISC", transaction.optString("delivery_discount"));
                intent.putExtra("CUSTOMER_PAYS", transaction.optString("customer_pays"));
                intent.putExtra("PACKAGE_PRICE", transaction.optString("package_price"));
                startActivityForResult(intent, REQUEST_CASH);
                break;
        }
        // Reached only by cases that open a screen and break.
        HelperMethods.animateRightToLeft(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned result code equal to REQUEST_CANCEL ends the ride as cancelled and returns
        // home.
        if (resultCode == REQUEST_CANCEL) {
            endRide("cancelled");
            Intent intent = new Intent(this, NewHomeActivity.class);
            // These flags clear the task, so the home screen is the only one left and Back cannot
            // return to the ended ride.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (resultCode == REQUEST_CASH) {
            // REQUEST_CASH as the result code completes the delivery and opens the success screen.
            endRide("completed_delivery");
            Intent intent = new Intent(this, DeliverySuccessful.class);
            intent.putExtra("RIDE_ORDER_ID", orderID);
            // The customer id is read from the order fetched in onCreate.
            intent.putExtra("PACKAGE_POSTED_FROM_CUSTOMER_ID", order.optString("user_id"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores an end status outside STATUSES and sets RIDE_ACCEPTED to "NO", so the splash opens
     * home next. It also removes the package image and disconnects the socket.
     */
    private void endRide(String status) {
        sharedPreferences.addValue("RIDE_TRACK_STATUS", status);
        sharedPreferences.addValue("RIDE_ACCEPTED", "NO");
        sharedPreferences.removeValue("PACKAGE_IMAGE");
        AppController.getInstance().disconnectSocket();
    }
}
