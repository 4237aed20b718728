/*
 * Shows the amounts a driver must collect for one order (customer total, delivery charge,
 * discount, outstanding balance and package price), read from intent extras and formatted with
 * PriceFormatter. Pressing the collect button sends the order id with the stored access token to
 * the driverCashCollected service when the device is online. A server reply with success "true"
 * closes the screen with result 119, while closing or pressing back returns result 788, so the
 * calling screen can tell the two apart through its activity result. Server errors, an expired
 * session and network failures are shown as snackbars and leave the screen open for another try.
 */
package com.mivinix.activity.packagedelivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.PostMultipartFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CollectCashFromCustomer extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text views for the five amounts, filled once in initViews and never changed afterwards.
     */
    private CustomTextView customerPaysAmount, itemValueDeliveryCharge, itemValueDeliveryDiscount, itemValueOutStandingBalance, itemValuePackagePrice;
    private LineProgressBar progressBarHUD;
    private RelativeLayout closeScreen;

    /**
     * Amounts are kept as strings and passed unchanged to PriceFormatter.formatPriceWithSAR;
     * orderID is sent to the server as is.
     */
    private String delDisc = "0.0", outStanding = "0.0", delCharge = "0.0", customerPaysToDriver = "0.0", packagePrice = "0.0", orderID = "";

    private Button cashIsCollectedNow;
    private SharedPreferenceUtils sharedPreferences;
    private String loggedInUserID, accessTokenOfUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pays);

        try {
            // The access token read here goes into every cash-collect call; if reading fails the
            // exception is printed and the token and user id stay null.
            sharedPreferences = new SharedPreferenceUtils(CollectCashFromCustomer.this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each extra is read in its own try block, so an exception on one key still lets the
            // later keys be read.
            delCharge = getIntent().getStringExtra("DEL_CHARGE");
            PrintLog.v("MiviNix", "  DEL_CHARGE  :-> " + delCharge);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION  DEL_CHARGE  :-> " + delCharge);
        }


        try {
            outStanding = getIntent().getStringExtra("OUT_STANDING");
            PrintLog.v("MiviNix", "OUT_STANDING :-> " + outStanding);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION OUT_STANDING  :-> " + outStanding);
        }


        try {
            delDisc = getIntent().getStringExtra("DEL_DISC");
            PrintLog.v("MiviNix", " DEL_DISC  :-> " + delDisc);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION DEL_DISC  :-> " + delDisc);
        }


        try {
            customerPaysToDriver = getIntent().getStringExtra("CUSTOMER_PAYS");
            PrintLog.v("MiviNix", "CUSTOMER_PAYS :-> " + customerPaysToDriver);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION CUSTOMER_PAYS  :-> " + customerPaysToDriver);
        }

        try {
            orderID = getIntent().getStringExtra("ORDER_ID");
            PrintLog.v("MiviNix", "ORDER_ID :-> " + orderID);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION ORDER_ID  :-> " + orderID);
        }

        try {
            packagePrice = getIntent().getStringExtra("PACKAGE_PRICE");
            PrintLog.v("MiviNix", "PACKAGE_PRICE :-> " + packagePrice);
        } catch (Exception e) {
            PrintLog.v("MiviNix", "SOME EXCEPTION PACKAGE_PRICE  :-> " + packagePrice);
        }


        // Views are set up only after all extras are read, because initViews writes those values
        // straight into the text views.
        initViews();
    }

    private void initViews() {

        // The progress HUD is created once here and then shown and hidden around each network call
        // in callAPIForCashCollect.
        progressBarHUD = LineProgressBar.show(CollectCashFromCustomer.this);

        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        closeScreen.setOnClickListener(this);


        cashIsCollectedNow = (Button) findViewById(R.id.cashIsCollectedNow);
        cashIsCollectedNow.setOnClickListener(this);


        customerPaysAmount = (CustomTextView) findViewById(R.id.customerPaysAmount);
        customerPaysAmount.setText(PriceFormatter.formatPriceWithSAR(customerPaysToDriver));


        itemValueDeliveryCharge = (CustomTextView) findViewById(R.id.itemValueDeliveryCharge);
        itemValueDeliveryCharge.setText(PriceFormatter.formatPriceWithSAR(delCharge));

        itemValueDeliveryDiscount = (CustomTextView) findViewById(R.id.itemValueDeliveryDiscount);
        itemValueDeliveryDiscount.setText(PriceFormatter.formatPriceWithSAR(delDisc));

        itemValueOutStandingBalance = (CustomTextView) findViewById(R.id.itemValueOutStandingBalance);
        itemValueOutStandingBalance.setText(PriceFormatter.formatPriceWithSAR(outStanding));

        itemValuePackagePrice = (CustomTextView) findViewById(R.id.itemValuePackagePrice);
        itemValuePackagePrice.setText(PriceFormatter.formatPriceWithSAR(packagePrice));

    }


    @Override
    public void onClick(View v) {
        // Both clickable views share this listener, so the view id decides between closing the
        // screen and calling the server.
        switch (v.getId()) {
            case R.id.closeScreen:

                moveBackToComingScreen();
                break;

            case R.id.cashIsCollectedNow:

                callAPIForCashCollect();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same path as the close button, so the caller also gets result
        // 788 in this case.
        moveBackToComingScreen();
    }


    // result code 788: screen closed without collecting cash
    private void moveBackToComingScreen() {

        setResult(788, new Intent());
        finish();
        // The transition runs after finish so the closing screen slides from top to bottom.
        HelperMethods.animateTopToBottom(this);
    }

    // result code 119: cash was collected
    private void moveBackAfterTakingAmount() {

        setResult(119, new Intent());
        finish();
        HelperMethods.animateTopToBottom(this);
    }


    private void callAPIForCashCollect() {

        // Without a connection no request is made and only the no-internet message is shown.
        if (CheckInternet.isInternetOn(CollectCashFromCustomer.this)) {

            if (progressBarHUD != null)
                progressBarHUD.show();

            WebServiceInterface service = PostMultipartFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The call carries the device language code run through makeFirstLetterUpperCase, the
            // stored access token and the order id, in that order.
            Call<ResponseBody> callApi = service.driverCashCollected(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, orderID);
            PrintLog.v("", "CALLING URL For CASH COLLECT :--> " + callApi.request().toString());
            PrintLog.v("", "CALLING URL HEADERS CASH COLLECT :--> " + callApi.request().headers());

            // The request runs asynchronously and Retrofit delivers these callbacks on the main
            // thread, so they can touch views and finish the activity.
            callApi.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The HUD is hidden before any branch below, including the JSON-error paths,
                    // so it never stays on after a reply.
                    if (progressBarHUD != null)
                        progressBarHUD.hide();

                    if (response.isSuccessful()) {

                        try {
                            // The body is expected to hold a "success" field that is the string
                            // "true" or "false"; any other value falls through both branches and
                            // nothing happens.
                            JSONObject myMainResponse = new JSONObject(HelperMethods.responseYesSuccessful(response));

                            PrintLog.v("Retrofit", " responseYesSuccessful ");

                            // This is the only path that returns result 119 to the caller.
                            if (myMainResponse.getString("success").equals("true")) {

                                moveBackAfterTakingAmount();

                                PrintLog.v("Retrofit", " Response is successful and in true case ");


                            } else if (myMainResponse.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");

                                JSONObject errorObject = myMainResponse.getJSONObject("error");

                                // The exact server message "Invalid access token" gets the
                                // session-expired snackbar; every other message is shown to the
                                // user as the server wrote it.
                                if (errorObject.getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(CollectCashFromCustomer.this);
                                } else {
                                    SnackBarConstant.showMessage(CollectCashFromCustomer.this, errorObject.getString("message"));
                                }

                            }

                        } catch (JSONException e) {
                            // A body that is not valid JSON or lacks the expected keys is only
                            // logged, and the screen stays open so the user can press the button
                            // again.
                            PrintLog.v("Retrofit", "Some Error while parsing " + e.toString());
                            e.printStackTrace();

                        }

                    } else if (!response.isSuccessful()) {

                        try {
                            // Error bodies are parsed with the same success and error envelope as
                            // successful ones.
                            JSONObject myMainErrorResponse = new JSONObject(HelperMethods.responseNotSuccessful(response));

                            // A "true" success flag on a failed HTTP status is only logged and
                            // changes nothing on screen.
                            if (myMainErrorResponse.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (myMainErrorResponse.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                                JSONObject errorObject = myMainErrorResponse.getJSONObject("error");

                                if (errorObject.getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(CollectCashFromCustomer.this);
                                } else {
                                    SnackBarConstant.showMessage(CollectCashFromCustomer.this, errorObject.getString("message"));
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

                    // Reached on transport failures such as a timeout or no route to the server,
                    // where no HTTP response was received.
                    SnackBarConstant.showMessageOnRetrofitFailure(CollectCashFromCustomer.this);

                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(CollectCashFromCustomer.this);
        }
    }
}
