/*
 * Shows the details of one delivery request, fetched from the server by an order ID passed in the
 * launching intent. onCreate reads the order ID first, then the stored access token, because
 * initView ends by starting the details request and needs both. The request runs asynchronously on
 * Retrofit. Its callback hides the progress bar, then either fills the labels through
 * parseTheResponse or shows an error snackbar. Tapping a shown contact number tries to place a
 * phone call. The close button and the back button both finish the screen with the same exit
 * animation.
 */
package com.mivinix.activity.packagedelivery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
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
 * Screen state is filled once per onCreate; the only later changes come from the single details
 * request and the contact-number click listener.
 */
public class DeliveryRequestDetails extends AppCompatActivity {

    private SharedPreferenceUtils sharedPreferences;
    /**
     * Sent with every details request; a stored value that fails to load leaves this null, and the
     * request is still made.
     */
    private String accessTokenOfUser;
    private String loggedInUserID;
    /**
     * Stays null when the intent has no RIDE_ORDER_ID extra; callGetPackageDetails sends whatever
     * value is here.
     */
    private String orderID;

    /**
     * Created in initView before the request starts, so the callbacks can hide it; they still
     * null-check it.
     */
    private LineProgressBar progressBarHUD;
    private RelativeLayout closeScreen;

    private Toolbar toolBarRequestDetails;
    private CustomTextView typeOfPackageDetailsBIG;
    private CustomTextView packageDescription;
    private CustomTextView itemValueSizeOfPackage;
    private CustomTextView itemValueEstimatedCost;
    private CustomTextView itemValueDeliveryCharge;
    private CustomTextView itemValuePaymentMode;
    private CustomTextView itemValueOutStandingBalance;

    private CustomTextView itemValuePersonInCharge;
    private CustomTextView itemValueContactNumber;
    private FrameLayout personInChargeLayout;
    private FrameLayout contactNumberLayout;
    private CustomTextView itemValuePackagePrice;
    private FrameLayout packagePriceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_request_details);

        // Get order ID from previous screen through Intent
        getValuesFromIntent();

        // Get variables from Shared Preferences
        getValuesFromPreferences();

        // init all the view
        initView();
    }

    /**
     * Get Values from Shared Preferences
     */
    private void getValuesFromPreferences() {
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        try {
            // Any exception while reading either value is only printed, so later code can see null
            // token or user ID.
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get ride order ID from Intent
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("RIDE_ORDER_ID") != null) {
                orderID = getIntent().getStringExtra("RIDE_ORDER_ID");
            }
        }
    }

    /**
     * Initialise all views
     */
    private void initView() {
        // show(this) builds the progress indicator here; callGetPackageDetails calls show() again
        // only when a request actually starts.
        progressBarHUD = LineProgressBar.show(this);
        toolBarRequestDetails = (Toolbar) findViewById(R.id.toolBarRequestDetails);

        typeOfPackageDetailsBIG = (CustomTextView) findViewById(R.id.typeOfPackageDetails);
        packageDescription = (CustomTextView) findViewById(R.id.packageDescription);

        itemValueSizeOfPackage = (CustomTextView) findViewById(R.id.itemValueSizeOfPackage);
        itemValueEstimatedCost = (CustomTextView) findViewById(R.id.itemValueEstimatedCost);
        itemValueDeliveryCharge = (CustomTextView) findViewById(R.id.itemValueDeliveryCharge);
        itemValuePaymentMode = (CustomTextView) findViewById(R.id.itemValuePaymentMode);
        itemValueOutStandingBalance = (CustomTextView) findViewById(R.id.itemValueOutStandingBalance);

        personInChargeLayout = (FrameLayout) findViewById(R.id.personInChargeLayout);
        itemValuePersonInCharge = (CustomTextView) findViewById(R.id.itemValuePersonInCharge);
        // Hidden until parseTheResponse finds a non-empty person_in_charge value.
        personInChargeLayout.setVisibility(View.GONE);

        contactNumberLayout = (FrameLayout) findViewById(R.id.contactNumberLayout);
        itemValueContactNumber = (CustomTextView) findViewById(R.id.itemValueContactNumber);
        // Hidden until the response carries a usable person_in_charge_contact; if the key is
        // missing entirely it stays hidden.
        contactNumberLayout.setVisibility(View.GONE);

        packagePriceLayout = (FrameLayout) findViewById(R.id.packagePriceLayout);
        itemValuePackagePrice = (CustomTextView) findViewById(R.id.itemValuePackagePrice);

        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        closeScreen.setOnClickListener(listenerForScreen);

        // Runs as the last step of initView so every label exists before a response can arrive and
        // be written into them.
        callGetPackageDetails();
    }

    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only the close button is wired to this listener, so the switch has a single case.
            switch (view.getId()) {

                case R.id.closeScreen:
                    moveBackToComingScreen();
                    break;
            }
        }
    };

    /**
     * Call Package Details API here
     */
    private void callGetPackageDetails() {
        // When offline no request is made, the progress bar is never shown, and only the
        // no-internet snackbar appears.
        if (CheckInternet.isInternetOn(this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The first argument is the device language code with its first letter upper-cased,
            // for example "en" becomes "En".
            Call call = webServiceInterface.deliveryDetails(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, orderID);
            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().headers());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden before any parsing, so a JSON error below cannot leave the bar on
                    // screen.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }

                    if (response.isSuccessful()) {
                        try {
                            // JSON parse failures here fall into the catch at the bottom and are
                            // only logged, leaving the screen unfilled with no message.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            PrintLog.v("Retrofit", " responseYesSuccessful ");

                            // success is compared as text, so a JSON boolean true also matches
                            // through getString; any value other than "true" or "false" takes
                            // neither branch and nothing is shown.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);

                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");

                                // This exact message text selects the session-expired snackbar;
                                // every other error message is shown verbatim.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryRequestDetails.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryRequestDetails.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error while parsing " + e.toString());
                            e.printStackTrace();
                        }

                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            // A true flag inside an unsuccessful response is only logged; the
                            // screen stays empty.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryRequestDetails.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryRequestDetails.this, jsonObject.getJSONObject("error").getString("message"));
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
                    // Covers transport failures such as no connection or timeout; the progress bar
                    // is hidden first so the screen does not stay blocked.
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryRequestDetails.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * Fill all values after calling API and parsing response
     *
     * @param jsonObject JSON Object
     */
    private void parseTheResponse(JSONObject jsonObject) {

        try {
            // A missing data object, or any later key read with getString that is absent, throws
            // and jumps to the final catch. Labels already set keep their values and the remaining
            // ones keep their layout defaults.
            JSONObject jsonDataObject = jsonObject.getJSONObject("data");

            // For example, package_type "small" shows "Small Size" here and "Small" in the size
            // row below.
            typeOfPackageDetailsBIG.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("package_type")) + " Size");
            packageDescription.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("package_name_description")));

            itemValueSizeOfPackage.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("package_type")));
            itemValuePaymentMode.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("payment_type")));

            // org.json returns the text "null" for a JSON null, so both a null and an empty string
            // hide the row. Unlike the contact, this key is read without a has() check, so its
            // absence aborts the rest of the parse.
            if (jsonDataObject.getString("person_in_charge").equals("null") || jsonDataObject.getString("person_in_charge").equals("")) {
                PrintLog.v("Person In charge ", "not present in JSON");
                personInChargeLayout.setVisibility(View.GONE);
            } else {
                personInChargeLayout.setVisibility(View.VISIBLE);
                PrintLog.v("Person In charge  " , "IS present in JSON");
                itemValuePersonInCharge.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("person_in_charge")));
            }

            if (jsonDataObject.has("person_in_charge_contact")) {
                if (jsonDataObject.getString("person_in_charge_contact").equals("null") || jsonDataObject.getString("person_in_charge_contact").equals("")) {
                    PrintLog.v("Contact Number  ", "not present in JSON");
                    contactNumberLayout.setVisibility(View.GONE);
                } else {
                    contactNumberLayout.setVisibility(View.VISIBLE);
                    PrintLog.v("Contact Number  " , "IS present in JSON");
                    // The raw server value is captured for dialling; the displayed text may differ
                    // because a plus sign is added below.
                    final String numberOfPersonInCharge = jsonDataObject.getString("person_in_charge_contact");

                    // contains checks for a plus anywhere, not only at the start; for example
                    // "12345" is shown as "+12345", while the call still uses "12345".
                    if (jsonDataObject.getString("person_in_charge_contact").contains("+")) {
                        itemValueContactNumber.setText(HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("person_in_charge_contact")));
                    } else {
                        itemValueContactNumber.setText("+" + HelperMethods.makeFirstLetterUpperCase(jsonDataObject.getString("person_in_charge_contact")));
                    }

                    // The listener is attached only when a number is shown, so a hidden row never
                    // dials.
                    itemValueContactNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            forCallToPersonInCharge(numberOfPersonInCharge);
                        }
                    });
                }
            }


            // Set delivery charge
            if (jsonDataObject.has("transaction_detail")) {

                if (jsonDataObject.getJSONObject("transaction_detail").has("delivery_charge")) {
                    if (jsonDataObject.getJSONObject("transaction_detail").getString("delivery_charge").equals("null") ||
                            jsonDataObject.getJSONObject("transaction_detail").getString("delivery_charge").equals("")) {
                        // A null or empty charge is shown as a formatted zero, the same as when
                        // the key is missing.
                        itemValueDeliveryCharge.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueDeliveryCharge.setText(PriceFormatter.formatPriceWithSAR(jsonDataObject.getJSONObject("transaction_detail").getString("delivery_charge")));
                    }
                } else {
                    itemValueDeliveryCharge.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }

                // Estimated cost is filled from the total_earning field, with the same null, empty
                // and missing handling as the delivery charge.
                if (jsonDataObject.getJSONObject("transaction_detail").has("total_earning")) {
                    if (jsonDataObject.getJSONObject("transaction_detail").getString("total_earning").equals("null") ||
                            jsonDataObject.getJSONObject("transaction_detail").getString("total_earning").equals("")) {
                        itemValueEstimatedCost.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValueEstimatedCost.setText(PriceFormatter.formatPriceWithSAR(jsonDataObject.getJSONObject("transaction_detail").getString("total_earning")));
                    }
                } else {
                    itemValueEstimatedCost.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }

                // The package price row is never hidden; it shows a formatted zero when no price
                // is given.
                if (jsonDataObject.getJSONObject("transaction_detail").has("package_price")) {
                    if (jsonDataObject.getJSONObject("transaction_detail").getString("package_price").equals("null") ||
                            jsonDataObject.getJSONObject("transaction_detail").getString("package_price").equals("")) {
                        itemValuePackagePrice.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                    } else {
                        itemValuePackagePrice.setText(PriceFormatter.formatPriceWithSAR(jsonDataObject.getJSONObject("transaction_detail").getString("package_price")));
                    }
                } else {
                    itemValuePackagePrice.setText(PriceFormatter.formatPriceWithSAR("0.0"));
                }
            }

            // setting value for Out Standing Amount
            String outStandingAmount;
            // Without transaction_detail, as without its amount, the balance shows as zero.
            if (jsonDataObject.has("transaction_detail") && jsonDataObject.getJSONObject("transaction_detail").has("out_standing_amount")) {
                // Read as text and passed to the formatter unchanged, with no null or empty check
                // as the other amounts have.
                outStandingAmount = jsonDataObject.getJSONObject("transaction_detail").getString("out_standing_amount");
            } else {
                outStandingAmount = "0.0";
            }
            itemValueOutStandingBalance.setText(PriceFormatter.formatPriceWithSAR(outStandingAmount));

        } catch (Exception e) {
            // Every parse failure ends here silently for the user; only a log line is written.
            PrintLog.v("MiviNix", "Some Exception " + e.toString());
        }
    }

    /**
     * Call to person in charge
     *
     * @param number phone number of person in charge
     */
    private void forCallToPersonInCharge(String number) {
        try {
            // ACTION_CALL dials directly instead of opening the dialer. Without the call
            // permission granted, startActivity throws SecurityException, which is caught below,
            // so the tap then does nothing visible.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }

        /*
         * Implementing Try and Catch here for Security Exception
         * */
        catch (SecurityException se) {
            PrintLog.v("Security Exception ", "" + se.toString());
        } catch (Exception e) {
            // Catches any other launch failure, such as no app able to handle the call intent, so
            // the screen does not crash.
            PrintLog.v("Generic Exception ", "" + e.toString());
        }
    }

    /**
     * Move back to previous screen
     */
    private void moveBackToComingScreen() {
        // finish comes first and the transition animation is applied right after, so the screen
        // leaves with the top-to-bottom animation.
        finish();
        HelperMethods.animateTopToBottom(this);
    }

    @Override
    public void onBackPressed() {
        // Routes the back button through the same close path as the close button, so both exits
        // animate the same way instead of using the default transition.
        moveBackToComingScreen();
    }
}
