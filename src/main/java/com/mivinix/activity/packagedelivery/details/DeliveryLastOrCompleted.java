/*
 * Shows the details of one finished delivery. onCreate reads the status and order id from the
 * launching intent and the access token from preferences. It then builds the views with
 * placeholder rows and requests the delivery details from the server. A successful reply fills in
 * the addresses, the earnings rows, the distance and the online hours, and calls makeMarkers.
 * makeMarkers draws the pickup and drop-off pins and asks a directions service for a route line on
 * a map that cannot be scrolled. The map and the details reply can arrive in either order, and
 * makeMarkers runs after each, so the final drawing always uses the parsed coordinates.
 */
package com.mivinix.activity.packagedelivery.details;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.adapter.CustomItemAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.CustomGridLayoutManager;
import com.mivinix.helper.DirectionsJSONParser;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.CustomItem;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.GetAddressApiFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passed to getMapAsync as its OnMapReadyCallback. The other map listener methods further down
 * have empty or default bodies, and no shown code registers them with the map.
 */
public class DeliveryLastOrCompleted extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraChangeListener {

    /**
     * Both are read in getValuesFromPreferences. The token is sent with the details request, and
     * both stay null if reading the preferences throws.
     */
    private String accessTokenOfUser, loggedInUserID;
    /**
     * Kept as a field because the route request reads the routes API key from it later. It is set
     * in onCreate before initViews calls getMapAsync, so it exists before any route request can
     * start.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Created and shown in onCreate, shown again when the details call starts, and hidden in both
     * the response and failure callbacks.
     */
    private LineProgressBar progressBarHUD;

    //for google maps
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs. makeMarkers returns early while it is null, so it cannot
     * draw on a map that does not exist yet.
     */
    private GoogleMap googleMapObject;
    /**
     * The marker options and markers are rebuilt on every makeMarkers call, because each call
     * clears the map first.
     */
    private MarkerOptions pickupMarkerOptions;
    private Marker pickUpMarker;
    private MarkerOptions dropOffMarkerOptions;
    private Marker dropOffMarker;
    /**
     * Default to 0.0 until parseTheResponse fills them. If the map is ready before the reply, both
     * pins are first drawn at 0.0, 0.0 and then redrawn once the reply arrives.
     */
    private double latPickup, longPickUp, latDropOff, lngDropOff;
    /**
     * A new builder is made on each makeMarkers call, so the camera bounds only ever cover the
     * current pickup and drop-off points.
     */
    private LatLngBounds.Builder builderForMAP;

    //declaration for completed delivery
    private CustomTextView titleToolBar, pickupForDelivered, dropOffForDelivered, totalEarningOfDelivery,
            kmsDrivenForDelivery, hoursOnlineForDelivery;
    /**
     * Lists the earnings rows, built from customItemList through customItemAdapter.
     */
    private RecyclerView recyclerViewItems;
    private RelativeLayout closeScreen, layoutToBlock;
    private CustomGridLayoutManager linearLayoutManager;
    private CustomItemAdapter customItemAdapter;

    /**
     * The same list instance is handed to the adapter in initViews. parseTheResponse refills this
     * instance in place and then calls notifyDataSetChanged, instead of creating a new list.
     */
    private ArrayList<CustomItem> customItemList;
    /**
     * Set to true in the route callback just before the polyline is added to the map.
     */
    private boolean addedLineOnMap;

    /**
     * statusOfDelivery is "completed_delivery" or "DELIVERY_LAST" when the intent carries them.
     * orderID stays null when the RIDE_ORDER_ID extra is missing or empty.
     */
    private String statusOfDelivery,orderID;

    /**
     * The call order matters. Intent values come first because initViews uses the status for the
     * title. Preferences come before the request because the request needs the token and orderID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_last_or_completed);
        // The instance returned here is the one the request code later shows and hides.
        progressBarHUD = LineProgressBar.show(this);
        getValuesFromIntent();
        getValuesFromPreferences();
        initViews();
        callGETDetailsOfDelivery();
    }

    /**
     * Reads from the preference file named "BEEPTAB_DRIVER_PREF". Any exception is only printed,
     * which leaves the token, the user id and possibly sharedPreferences itself null.
     */
    private void getValuesFromPreferences() {
        try {
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            // Logs only whether a token exists, never its value.
            PrintLog.v("ACCESS TOKEN PRESENT ==> ", "" + (accessTokenOfUser != null));
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty extra counts as missing. Any non-empty status is stored, but only the two known
     * values are logged.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            if ( getIntent().getStringExtra("DELIVERY_STATUS") != null &&
                    !getIntent().getStringExtra("DELIVERY_STATUS").equals("")) {
                statusOfDelivery = getIntent().getStringExtra("DELIVERY_STATUS");

                if(statusOfDelivery.equals("completed_delivery")) {
                    PrintLog.v("Status Of Delivery", "completed_delivery");

                } else if(statusOfDelivery.equals("DELIVERY_LAST")) {
                    PrintLog.v("Status Of Delivery", "DELIVERY_LAST");
                }
            }

            if (getIntent().getStringExtra("RIDE_ORDER_ID") != null &&
                    !getIntent().getStringExtra("RIDE_ORDER_ID").equals("")) {
                orderID = getIntent().getStringExtra("RIDE_ORDER_ID");

            }
        } else {
            PrintLog.v("getIntent is ", "NULL");
        }
    }

    /**
     * Only runs when CheckInternet reports a connection. Otherwise it shows the offline message
     * and never shows the progress bar. The request carries the device language code after
     * HelperMethods.makeFirstLetterUpperCase, the token and orderID.
     */
    private void callGETDetailsOfDelivery() {
        if (CheckInternet.isInternetOn(DeliveryLastOrCompleted.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }
            WebServiceInterface apiService = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            Call call = apiService.deliveryDetails(HelperMethods.
                    makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),accessTokenOfUser,orderID);
            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().headers());
            // The reply handling keys on two things: the HTTP outcome from isSuccessful, and the
            // "success" string field inside the JSON body.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The bar is hidden before any parsing, so it also goes away when the body
                    // turns out to be malformed.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {

                        try {
                            JSONObject jsonObjectOfResponse =
                                    new JSONObject(HelperMethods.responseYesSuccessful(response));
                            PrintLog.v("Retrofit", " responseYesSuccessful ");

                            // Only a body whose "success" field is the string "true" reaches
                            // parseTheResponse. A body with "false" shows the error message
                            // instead, and any other value does nothing.
                            if (jsonObjectOfResponse.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObjectOfResponse);

                            } else if (jsonObjectOfResponse.getString("success").equals("false")) {

                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // This exact message text triggers the session-expired message.
                                // Any other error text is shown to the user as it is.
                                if (jsonObjectOfResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryLastOrCompleted.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryLastOrCompleted.this,
                                            jsonObjectOfResponse.getJSONObject("error").getString("message"));
                                }

                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged, so the screen keeps its placeholder
                            // rows and no message appears.
                            PrintLog.v("Retrofit", "Some Error while parsing " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectOfResponse =
                                    new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObjectOfResponse.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                            } else if (jsonObjectOfResponse.getString("success").equals("false")) {

                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObjectOfResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryLastOrCompleted.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryLastOrCompleted.this,
                                            jsonObjectOfResponse.getJSONObject("error").getString("message"));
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
                        // Transport failures, such as a timeout or no route to the host, hide the
                        // bar and show a generic failure message.
                        if (progressBarHUD != null) {
                            progressBarHUD.hide();
                        }
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryLastOrCompleted.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * Fills the screen from the "data" object. The money fields in transaction_detail follow one
     * rule. The literal text "null" (what JSONObject.getString returns for a JSON null) or an
     * empty string becomes a formatted "0.0", and anything else is passed to PriceFormatter. The
     * rows are rebuilt in the same order as the placeholders from initViews, with Adjustment
     * possibly added at the end.
     */
    private void parseTheResponse(JSONObject jsonObjectOfResponse) {
        try {
            JSONObject jsonObjectData = jsonObjectOfResponse.getJSONObject("data");
            pickupForDelivered.setText(jsonObjectData.getString("pick_up_address"));
            dropOffForDelivered.setText(jsonObjectData.getString("drop_up_address"));
            // The coordinates arrive as strings. A value such as "null" makes parseDouble throw,
            // the outer catch takes over, and every step after this one is skipped.
            latPickup = Double.parseDouble(jsonObjectData.getString("pick_up_lat"));
            longPickUp = Double.parseDouble(jsonObjectData.getString("pick_up_long"));
            latDropOff = Double.parseDouble(jsonObjectData.getString("drop_up_lat"));
            lngDropOff = Double.parseDouble(jsonObjectData.getString("drop_up_long"));

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("total_earning").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("total_earning").equals("")) {
                totalEarningOfDelivery.setText(PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("total_earning")));
            } else {
                totalEarningOfDelivery.setText(PriceFormatter.formatPriceWithSAR("0.0"));
            }

            // Cleared first so that each reply replaces the eight placeholder rows instead of
            // adding to them.
            customItemList.clear();
            if(!jsonObjectData.getJSONObject("transaction_detail").getString("delivery_charge").equals("null") &&
                !jsonObjectData.getJSONObject("transaction_detail").getString("delivery_charge").equals("")) {
                customItemList.add(new CustomItem("Delivery Charge"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("delivery_charge")),
                        false));
            } else {
                customItemList.add(new CustomItem("Delivery Charge"
                        , PriceFormatter.formatPriceWithSAR("0.0") ,false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("package_price").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("package_price").equals("")) {
                customItemList.add(new CustomItem("Package Price"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("package_price")),
                        false));
            } else {
                customItemList.add(new CustomItem("Package Price"
                        , PriceFormatter.formatPriceWithSAR("0.0") ,false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("amrek_fees").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("amrek_fees").equals("")) {
                customItemList.add(new CustomItem("Amrek fees"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("amrek_fees")),
                        false));
            } else {
                customItemList.add(new CustomItem("Amrek fees"
                        , PriceFormatter.formatPriceWithSAR("0.0") ,false));
            }

            // A missing "amrek_transfer" key shows the hyphen placeholder. A present key holding
            // null or "" shows 0.0 instead.
            if(jsonObjectData.getJSONObject("transaction_detail").has("amrek_transfer")) {
                if (!jsonObjectData.getJSONObject("transaction_detail").getString("amrek_transfer").equals("null") &&
                        !jsonObjectData.getJSONObject("transaction_detail").getString("amrek_transfer").equals("")) {
                    customItemList.add(new CustomItem("Promotions"
                            , PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("amrek_transfer")),
                            false));
                } else {
                    customItemList.add(new CustomItem("Promotions"
                            , PriceFormatter.formatPriceWithSAR("0.0"), false));
                }
            } else {
                customItemList.add(new CustomItem("Promotions"
                        , getResources().getString(R.string.blank_hyphen) , false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("out_standing_amount").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("out_standing_amount").equals("")) {
                customItemList.add(new CustomItem("Outstanding Balance"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("out_standing_amount")),
                        false));
            } else {
                customItemList.add(new CustomItem("Outstanding Balance"
                        , PriceFormatter.formatPriceWithSAR("0.0"),false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("total_earning").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("total_earning").equals("")) {
                // The row flag is true only when a payout value exists. The 0.0 fallback row gets
                // false.
                customItemList.add(new CustomItem("Estimated Payout" ,
                PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("total_earning")),
                true));
            } else {
                customItemList.add(new CustomItem("Estimated Payout"
                        , PriceFormatter.formatPriceWithSAR("0.0"),false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("cash_collected").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("cash_collected").equals("")) {
                customItemList.add(new CustomItem("Cash Collected"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("cash_collected")),
                        false));
            } else {
                customItemList.add(new CustomItem("Cash Collected"
                        , PriceFormatter.formatPriceWithSAR("0.0"),false));
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("bank_deposit").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("bank_deposit").equals("")) {
                customItemList.add(new CustomItem("Bank Deposits"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getJSONObject("transaction_detail").getString("bank_deposit")),
                        false));
            } else {
                // With no bank deposit value, this row shows the hyphen placeholder with the flag
                // set to true, as in the placeholder list.
                customItemList.add(new CustomItem("Bank Deposits"
                        , getResources().getString(R.string.blank_hyphen),true));
            }

            // "driver_adjustment" is read from "data", not from transaction_detail. The comparison
            // is on text, so "0.0" and "0" add no row while "0.00" does. The Adjustment row exists
            // only after a reply, never among the placeholders.
            if(!jsonObjectData.getString("driver_adjustment").equals("null") &&
                    !jsonObjectData.getString("driver_adjustment").equals("") &&
                    !jsonObjectData.getString("driver_adjustment").equals("0.0") &&
                    !jsonObjectData.getString("driver_adjustment").equals("0")) {
                customItemList.add(new CustomItem("Adjustment"
                        ,PriceFormatter.formatPriceWithSAR(jsonObjectData.getString("driver_adjustment")),
                        false));
            }

            // Tells the adapter that the shared list was rebuilt in place.
            customItemAdapter.notifyDataSetChanged();

            // Runs only after the coordinates are set. If the map is not ready yet, it returns,
            // and onMapReady draws the pins later.
            makeMarkers();

            // The distance text is shown as it arrives, with "0.00" as the fallback. A missing key
            // throws here, so the pins are already drawn but the distance and hours stay unset.
            if(!jsonObjectData.getJSONObject("transaction_detail").getString("km_driven").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("km_driven").equals("")) {
                kmsDrivenForDelivery.setText(jsonObjectData.getJSONObject("transaction_detail").getString("km_driven"));
            } else {
                kmsDrivenForDelivery.setText("0.00");
            }

            if(!jsonObjectData.getJSONObject("transaction_detail").getString("total_online_hours").equals("null") &&
                    !jsonObjectData.getJSONObject("transaction_detail").getString("total_online_hours").equals("")) {
                // The hours value goes through DateFormatter.getTimeInFormat, with "-" as the
                // fallback.
                hoursOnlineForDelivery.setText(DateFormatter.getTimeInFormat(jsonObjectData.getJSONObject("transaction_detail").getString("total_online_hours")));
            } else {
                hoursOnlineForDelivery.setText("-");
            }

        } catch (Exception e) {
            // Any failure is only logged. Views filled before the failing step keep their new
            // values, and later ones keep their old values.
            PrintLog.v("MiviNix", "Some Exception " + e.toString());
        }
    }

    /**
     * Looks up the map fragment and requests the map, sets the title from the status, and binds
     * the list to eight placeholder rows. It also wires the close button and finds the text views
     * that parseTheResponse fills.
     */
    private void initViews() {

        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().
                    findFragmentById(R.id.mapForDelivered);
            // onMapReady is called back later. The map is not available when this line returns.
            mapFragment.getMapAsync(this);
            if (mapFragment == null) {
                PrintLog.v("MiviNix", "Sorry! unable to create maps");
            }
        }

        titleToolBar = (CustomTextView) findViewById(R.id.titleToolBar);
        // Both known status values give the same title. Any other or missing status leaves the
        // title from the layout unchanged.
        if("completed_delivery".equals(statusOfDelivery)) {
            PrintLog.v("Status Of Delivery", "completed_delivery");
            titleToolBar.setText("Completed Delivery");

        } else if("DELIVERY_LAST".equals(statusOfDelivery)) {
            PrintLog.v("Status Of Delivery", "DELIVERY_LAST");
            titleToolBar.setText("Completed Delivery");
        }

        recyclerViewItems = (RecyclerView) findViewById(R.id.recyclerViewItems);
        linearLayoutManager = new CustomGridLayoutManager(DeliveryLastOrCompleted.this);
        // Scrolling is turned off on this layout manager.
        linearLayoutManager.setScrollEnabled(false);

        totalEarningOfDelivery = (CustomTextView) findViewById(R.id.totalEarningOfDelivery);

        //setting recyclerView
        recyclerViewItems.setLayoutManager(linearLayoutManager);
        recyclerViewItems.setHasFixedSize(true);

        //declaring DV(default values) in array list
        customItemList = new ArrayList<>();
        customItemList.add(new CustomItem("Delivery Charge"
                ,getResources().getString(R.string.blank_hyphen) ,false));
        customItemList.add(new CustomItem("Package Price"
                ,getResources().getString(R.string.blank_hyphen) ,false));
        customItemList.add(new CustomItem("Amrek fees"
                ,getResources().getString(R.string.blank_hyphen) ,false));
        customItemList.add(new CustomItem("Promotions"
                ,getResources().getString(R.string.blank_hyphen) ,false));
        customItemList.add(new CustomItem("Outstanding Balance"
                ,getResources().getString(R.string.blank_hyphen) ,false));
        customItemList.add(new CustomItem("Estimated Payout"
                ,getResources().getString(R.string.blank_hyphen) ,true));
        customItemList.add(new CustomItem("Cash Collected"
                , getResources().getString(R.string.blank_hyphen),false));
        customItemList.add(new CustomItem("Bank Deposits"
                ,getResources().getString(R.string.blank_hyphen) ,true));

        customItemAdapter = new CustomItemAdapter(customItemList, DeliveryLastOrCompleted.this);
        recyclerViewItems.setAdapter(customItemAdapter);

        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);

        // The close button and the back key both go through moveBack, so they behave the same way.
        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveBack();
            }
        });

        pickupForDelivered = (CustomTextView) findViewById(R.id.pickupForDelivered);
        dropOffForDelivered = (CustomTextView) findViewById(R.id.dropOffForDelivered);
        kmsDrivenForDelivery = (CustomTextView) findViewById(R.id.kmsDrivenForDelivery);
        hoursOnlineForDelivery = (CustomTextView) findViewById(R.id.hoursOnlineForDelivery);

        layoutToBlock = (RelativeLayout) findViewById(R.id.layoutToBlock);

        // In Android, setOnClickListener marks the view as clickable even when given null. The
        // layer therefore takes taps itself, and they do not reach the views behind it.
        layoutToBlock.setOnClickListener(null);
        layoutToBlock.setOnTouchListener(null);

    }

    /**
     * Does nothing. The close button uses its own anonymous listener instead of this method.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        moveBack();
    }

    /**
     * Finishes the activity, then applies the left-to-right transition from HelperMethods.
     */
    private void moveBack() {
        finish();
        HelperMethods.animateLeftToRight(DeliveryLastOrCompleted.this);
    }

    // ======================================================================================
    //                              Google Map Code
    // ======================================================================================

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behavior, which opens the marker's info
        // window showing its title.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning null from both info window methods leaves the default window in place, if this
     * class is ever set as the map's info window adapter.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Stores the map, clears it, and turns off the map toolbar and the scroll and zoom gestures.
     * The camera then moves only through makeMarkers. makeMarkers runs right away, whether or not
     * the reply has arrived.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMapObject = googleMap;
        googleMapObject.clear();
        this.googleMapObject.getUiSettings().setMapToolbarEnabled(false);
        this.googleMapObject.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMapObject.getUiSettings().setZoomGesturesEnabled(false);
        makeMarkers();
    }

    // make markers for pickup and dropOff
    private void makeMarkers() {

        // the map may not be ready yet; onMapReady draws the markers then
        if (googleMapObject == null) {
            return;
        }

        // Clearing also removes any earlier route line, so repeated calls do not stack pins or
        // lines.
        googleMapObject.clear();
        // Clears any min/max zoom limits left on the map before the camera is moved to the new
        // bounds.
        googleMapObject.resetMinMaxZoomPreference();
        builderForMAP = new LatLngBounds.Builder();

        pickupMarkerOptions = new MarkerOptions();
        // The anchor of 0.5, 0.5 centres the icon on the coordinate instead of placing its bottom
        // edge there.
        pickUpMarker = googleMapObject.addMarker(pickupMarkerOptions.title("Pickup Location")
                        .position(new LatLng(latPickup, longPickUp))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver_on_road))
                        .anchor(0.5f, 0.5f)
        );
        builderForMAP.include(pickUpMarker.getPosition());

        dropOffMarkerOptions = new MarkerOptions();
        dropOffMarker = googleMapObject.addMarker(dropOffMarkerOptions.title("DropOff Location")
                        .position(new LatLng(latDropOff, lngDropOff))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination))
                        .anchor(0.5f, 0.5f)
        );
        builderForMAP.include(dropOffMarker.getPosition());

        //Draw route line between pickup and dropOff
        getRoutesAndMakePolyLine(new LatLng(latPickup, longPickUp), new LatLng(latDropOff, lngDropOff));

        // Set zoom
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builderForMAP.build(), 120);
        // The camera fits both pins with 120 pixels of padding and animates over 2000 ms.
        googleMapObject.animateCamera(cameraUpdate, 2000, null);

    }

    /**
     * Asks a directions service for a driving route and draws it as one polyline. Coordinates are
     * joined as "lat,lng", so 24.7 and 46.6 become "24.7,46.6". The API key comes from the
     * "API_KEY_FOR_ROUTES" preference, and "false" and "driving" are sent as two further
     * arguments.
     */
    private void getRoutesAndMakePolyLine(LatLng start, LatLng dest) {

        String origin = start.latitude + "," + start.longitude;
        String destination = dest.latitude + "," + dest.longitude;

        WebServiceInterface directionsService = GetAddressApiFactory.getRetrofitClient().create(WebServiceInterface.class);
        Call call = directionsService.getDirectionsUrl(origin, sharedPreferences.getValue("API_KEY_FOR_ROUTES"), destination, "false", "driving");
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL getDirectionsUrl   : ", "" + call.request().toString());
        PrintLog.v("", "----------------------------------------------------------------------------------");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    StringBuilder sb = new StringBuilder();
                    try {
                        // Each line is appended without its newline, which still leaves valid
                        // JSON. If the body is null, the exception is caught below and sb stays
                        // empty.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));

                        String line;
                        try {
                            while ((line = bufferedReader.readLine()) != null)
                                sb.append(line);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    String response_string = sb.toString();
                    // Malformed text leaves jsonObject null, and that null is what the parser
                    // receives.
                    try {
                        jsonObject = new JSONObject(response_string);
                    } catch (Exception e) {

                    }

                    DirectionsJSONParser parser = new DirectionsJSONParser();

                    // Starts parsing data
                    List<List<HashMap<String, String>>> routes = parser.parse(jsonObject);

                    PrintLog.v("ROUTES JSON ", "");
                    // Traversing through all the routes
                    ArrayList<LatLng> points = null;
                    PolylineOptions lineOptions = null;
                    // Every route resets points and lineOptions. After the loop, only the last
                    // route's options remain, and those are drawn.
                    for (int i = 0; i < routes.size(); i++) {
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();

                        // Fetching i-th route
                        List<HashMap<String, String>> path = routes.get(i);

                        // Fetching all the points in i-th route
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);

                            // The first two points of each route are skipped, so a route of 5
                            // points draws 3.
                            if (j == 0 || j == 1) // Skip the first and second value
                                continue;

                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));

                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        // Adding all the points in the route to LineOptions
                        lineOptions.addAll(points);
                        // The line is 10 pixels wide and drawn as geodesic segments in the
                        // twt_blue colour.
                        lineOptions.width(10);
                        lineOptions.color(getResources().getColor(R.color.twt_blue));
                        lineOptions.geodesic(true);


                    }

                    // Drawing polyline in the Google Map for the last route
                    addedLineOnMap = true;
                    // If no route was parsed, lineOptions is still null. The exception that
                    // follows is caught below, and no line appears. A later makeMarkers call
                    // clears this line along with the pins.
                    googleMapObject.addPolyline(lineOptions);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    /**
     * The camera callbacks have empty bodies, so camera movement triggers nothing here.
     */
    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
}
