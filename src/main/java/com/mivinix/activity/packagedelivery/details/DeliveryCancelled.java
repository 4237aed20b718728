/*
 * Shows the details of a cancelled delivery. onCreate reads the access token from shared
 * preferences and the order id and cancel source from the intent. It then builds the views with
 * placeholder price rows and requests the delivery details. A successful response passes through
 * parseTheResponse, which fills the address and reason texts, the coordinate fields and the price
 * rows, then calls makeMarkers. Both parseTheResponse and onMapReady call makeMarkers, which
 * returns until the map exists, so whichever finishes second draws the pins and route; if the map
 * is ready first, pins are drawn at the default zero coordinates and redrawn once the response
 * arrives.
 */
package com.mivinix.activity.packagedelivery.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.adapter.CustomItemAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.CustomGridLayoutManager;
import com.mivinix.helper.DirectionsJSONParser;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.CustomItem;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.AppController;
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
import retrofit2.Callback;
import retrofit2.Response;

import static com.mivinix.helper.HelperMethods.makeFirstLetterUpperCase;
import static com.mivinix.helper.HelperMethods.responseNotSuccessful;
import static com.mivinix.helper.HelperMethods.responseYesSuccessful;
import static com.mivinix.helper.PriceFormatter.formatPriceWithSAR;

/**
 * The type Delivery cancelled.
 */
public class DeliveryCancelled extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.InfoWindowAdapter,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraChangeListener {
    /*-------------------------------------------TOOL BAR-------------------------------------------------*/
    private CustomTextView titleToolBar;

    /*-------------------------------------------OTHER VIEWS----------------------------------------------*/
    private RelativeLayout closeScreen;
    /**
     * Filled from customItemList through customItemAdapter; initViews gives it a scroll-enabled
     * CustomGridLayoutManager.
     */
    private RecyclerView recyclerViewItems;
    private CustomGridLayoutManager linearLayoutManager;
    /*-------------------------------------------GOOGLE MAP-------------------------------------------*/
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; makeMarkers checks it so the response handler can run before the
     * map exists.
     */
    private GoogleMap googleMapObject;
    /**
     * Filled by parseTheResponse; totalEarningOfDelivery shows the same delivery_charge value as
     * the first price row.
     */
    private CustomTextView totalEarningOfDelivery, pickUpForCancelled, dropOffForCancelled, reasonForCancel;
    /*------------------------------------------PICKUP MARKERS-----------------------------------------*/
    private Marker pickUpMarker;
    /**
     * Rebuilt on each makeMarkers call, so after googleMapObject.clear() the marker fields only
     * point at the current pins.
     */
    private MarkerOptions pickupMarkerOptions;
    /*-----------------------------------------DROPOFF MARKERS------------------------------------------*/
    private Marker dropOffMarker;
    private MarkerOptions dropOffMarkerOptions;
    /**
     * Recreated in each makeMarkers call, so the camera bounds cover only the current pickup and
     * drop-off pair and never points from an earlier draw.
     */
    private LatLngBounds.Builder builderForMAP;
    /**
     * The same list instance is held by customItemAdapter; parseTheResponse clears and refills it
     * in place, so the adapter only sees new rows after notifyDataSetChanged.
     */
    private ArrayList<CustomItem> customItemList;
    /*---------------------------------------COORDINATES---------------------------------------------*/
    private double latPickup, longPickUp, latDropOff, lngDropOff;
    /*----------------------------------------------LOADER-----------------------------------------------*/
    private LineProgressBar progressBarHUD;
    /**
     * Created in getValuesFromPreferences; getValuesFromIntent writes ride state through it and
     * getRoutesAndMakePolyLine reads the directions key from it, so it must exist before either
     * runs.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * orderID stays null when the intent has no non-empty RIDE_ORDER_ID extra, and is then sent as
     * is in the details request.
     */
    private String accessTokenOfUser, orderID;
    /**
     * When the intent exists, comingFrom ends up as either "NOTIFICATION_SERVICE" or "", and
     * moveBack compares against it to choose where back navigation goes.
     */
    private String cancelledBy, comingFrom;
    private String loggedInUserID;
    /**
     * Made clickable in initViews so it takes touches meant for the views under it.
     */
    private RelativeLayout layoutToBlock;
    private CustomItemAdapter customItemAdapter;

    /**
     * The call order matters: preferences come first because getValuesFromIntent writes through
     * sharedPreferences, the intent comes before initViews because the toolbar title depends on
     * cancelledBy, and initViews comes before the request because the response handlers write into
     * its views and list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_cancelled);
        getValuesFromPreferences();
        getValuesFromIntent();
        initViews();
        // The loader is created here and callGETDetailsOfDelivery shows it again when the device
        // is online; each response and failure path hides it.
        progressBarHUD = LineProgressBar.show(DeliveryCancelled.this);
        callGETDetailsOfDelivery();
    }

    /**
     * Call get details of delivery.
     */
    private void callGETDetailsOfDelivery() {
        // When offline, no request is made and only a snackbar is shown, so the placeholder rows
        // and the empty map remain.
        if (CheckInternet.isInternetOn(DeliveryCancelled.this)) {

            if (progressBarHUD != null) {
                progressBarHUD.show();
            }


            // The device language, passed through makeFirstLetterUpperCase, goes with the stored
            // access token and the order id taken from the intent.
            Call call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class).deliveryDetails(
                    makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser,
                    orderID
            );

            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET DELIVERY DETAILS : " + call.request().headers());

            // Retrofit on Android delivers these callbacks on the main thread, so the handlers can
            // update views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hiding the loader before branching means that every HTTP outcome, parsed or
                    // not, takes the loader down.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObjectOfResponse = new JSONObject(responseYesSuccessful(response));
                            PrintLog.v("Retrofit", " responseYesSuccessful ");
                            // getString coerces a JSON boolean to text, so both true and "true"
                            // match; any other value falls through both branches without a
                            // message.
                            if (jsonObjectOfResponse.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObjectOfResponse);
                            } else if (jsonObjectOfResponse.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // An expired session is recognised only by this exact error
                                // message text; any other message is shown to the user verbatim.
                                if (jsonObjectOfResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {

                                    SnackBarConstant.showSessionExpiredMessage(DeliveryCancelled.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryCancelled.this, jsonObjectOfResponse.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A body without "success", or one that is not JSON, is only logged,
                            // leaving the placeholder rows on screen.
                            PrintLog.v("Retrofit", "Some Error while parsing " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            // Non-2xx bodies are read through responseNotSuccessful and expected
                            // in the same success/error shape as a 2xx body.
                            JSONObject jsonObjectOfResponse = new JSONObject(responseNotSuccessful(response));
                            // A "true" flag on a non-2xx response is only logged and no data is
                            // parsed from it.
                            if (jsonObjectOfResponse.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObjectOfResponse.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (jsonObjectOfResponse.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveryCancelled.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveryCancelled.this, jsonObjectOfResponse.getJSONObject("error").getString("message"));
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
                    // Network or conversion failures show a generic retrofit-failure message; no
                    // retry is attempted.
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveryCancelled.this);
                }
            });
        } else {
            // No loader hide happens here, because no request was enqueued.
            SnackBarConstant.showInternetNotWorking(DeliveryCancelled.this);
        }
    }

    /**
     * Parse the response.
     *
     * @param jsonObjectOfResponse the json object of the response
     */
    private void parseTheResponse(JSONObject jsonObjectOfResponse) {
        // One catch covers the whole method, so the first missing key or bad number stops it
        // there. For example, if drop_up_lat is missing, the addresses, reason and
        // latPickup/longPickUp are already set, but the price rows and markers are never updated.
        try {

            JSONObject dataObj = jsonObjectOfResponse.getJSONObject("data");
            pickUpForCancelled.setText(dataObj.getString("pick_up_address"));
            dropOffForCancelled.setText(dataObj.getString("drop_up_address"));
            reasonForCancel.setText(dataObj.getString("cancel_reason"));

            // The coordinates arrive as strings; a non-numeric value throws NumberFormatException,
            // which the catch below absorbs, so makeMarkers is not reached.
            latPickup = Double.parseDouble(dataObj.getString("pick_up_lat"));
            longPickUp = Double.parseDouble(dataObj.getString("pick_up_long"));

            latDropOff = Double.parseDouble(dataObj.getString("drop_up_lat"));
            lngDropOff = Double.parseDouble(dataObj.getString("drop_up_long"));
            totalEarningOfDelivery.setText(formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("delivery_charge")));

            // Clearing swaps the six placeholder rows for seven real ones; Package Price appears
            // only after a response, placed second.
            customItemList.clear();
            customItemList.add(new CustomItem("Delivery Charge", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("delivery_charge")), false));
            customItemList.add(new CustomItem("Package Price", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("package_price")), false));
            customItemList.add(new CustomItem("Amrek fees", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("amrek_fees")), false));
            // The promotions row has three cases: a missing key keeps the hyphen placeholder, a
            // JSON null (read by getString as the text "null") or an empty string shows a
            // formatted 0.0, and anything else is formatted as given.
            if (dataObj.getJSONObject("transaction_detail").has("amrek_transfer")) {
                if (dataObj.getJSONObject("transaction_detail").getString("amrek_transfer").equals("null") || dataObj.getJSONObject("transaction_detail").getString("amrek_transfer").equals("")) {
                    customItemList.add(new CustomItem("Promotions", formatPriceWithSAR("0.0"), false));
                } else {
                    customItemList.add(new CustomItem("Promotions", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("amrek_transfer")), false));
                }
            } else {
                customItemList.add(new CustomItem("Promotions", getResources().getString(R.string.blank_hyphen), false));
            }
            customItemList.add(new CustomItem("Outstanding Balance", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("out_standing_amount")), false));
            // Only the Estimated Payout row passes true, matching how the placeholder list in
            // initViews marks the same row.
            customItemList.add(new CustomItem("Estimated Payout", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("total_earning")), true));
            customItemList.add(new CustomItem("Cash Collected", formatPriceWithSAR(dataObj.getJSONObject("transaction_detail").getString("cash_collected")), false));
            // One notify after the whole rebuild, because the list was cleared and refilled in
            // place rather than changed row by row.
            customItemAdapter.notifyDataSetChanged();
            // Reached only when every field above parsed, so the markers always use coordinates
            // from this response.
            makeMarkers();
        } catch (Exception e) {
            PrintLog.v("MiviNix", "Some Exception " + e.toString());
        }

    }

    /**
     * Gets values from preferences.
     */
    private void getValuesFromPreferences() {
        try {
            // The preference file name must match the one the rest of the app writes the token and
            // user id into, or both values come back empty.
            sharedPreferences = new SharedPreferenceUtils(DeliveryCancelled.this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            // Only the presence of the token is logged, not its value.
            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser != null ? "present" : "null");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets values from intent.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            // cancelledBy stays null when the extra is missing or empty; initViews then falls back
            // to the customer title.
            if (getIntent().getStringExtra("CANCELLED_BY") != null && !getIntent().getStringExtra("CANCELLED_BY").equals("")) {
                cancelledBy = getIntent().getStringExtra("CANCELLED_BY");
                // These branches only log; the title choice is made again in initViews.
                if (cancelledBy.equals("driver")) {
                    PrintLog.v("Status Of cancelledBy", "driver");
                } else if (cancelledBy.equals("customer")) {
                    PrintLog.v("Status Of cancelledBy", "customer");
                }
            }
            // Any COMING_FROM value other than "NOTIFICATION_SERVICE", including a missing or
            // empty one, is normalised to "", so moveBack can call equals on it.
            if (getIntent().getStringExtra("COMING_FROM") != null) {
                if (!getIntent().getStringExtra("COMING_FROM").equals("")) {
                    comingFrom = getIntent().getStringExtra("COMING_FROM");
                    if (comingFrom.equals("NOTIFICATION_SERVICE")) {

                        try {
                            // When opened from a notification, the stored ride state is marked
                            // cancelled, the package image and the accepted flag are reset, and
                            // the socket is disconnected; any exception is swallowed so the screen
                            // still opens.
                            sharedPreferences.addValue("RIDE_TRACK_STATUS", "cancelled");
                            sharedPreferences.removeValue("PACKAGE_IMAGE");
                            sharedPreferences.addValue("RIDE_ACCEPTED", "NO");
                            AppController.getInstance().disconnectSocket();
                        } catch (Exception e) {

                        }
                    } else {
                        comingFrom = "";
                    }
                } else {
                    comingFrom = "";
                }
            } else {
                comingFrom = "";
            }
            // Without a non-empty RIDE_ORDER_ID the field stays null and the details request is
            // still sent.
            if (getIntent().getStringExtra("RIDE_ORDER_ID") != null && !getIntent().getStringExtra("RIDE_ORDER_ID").equals("")) {
                orderID = getIntent().getStringExtra("RIDE_ORDER_ID");
            }
        } else {
            PrintLog.v("getIntent is ", "NULL");
        }
    }

    /**
     * Init views.
     */
    private void initViews() {
        titleToolBar = (CustomTextView) findViewById(R.id.titleToolBar);
        // Any value other than "driver", null included, gives the customer title, so the last two
        // branches set the same text.
        if ("driver".equals(cancelledBy)) {
            titleToolBar.setText("CANCELLED BY " + "driver".toUpperCase());
        } else if ("customer".equals(cancelledBy)) {
            titleToolBar.setText("CANCELLED BY " + "customer".toUpperCase());
        } else {
            titleToolBar.setText("CANCELLED BY " + "customer".toUpperCase());
        }
        closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
        closeScreen.setOnClickListener(this);

        /*------------------------------------------------RECYCLERVIEW--------------------------------------*/
        linearLayoutManager = new CustomGridLayoutManager(DeliveryCancelled.this);
        // Scrolling is enabled on the custom manager so the rows can scroll inside the layout.
        linearLayoutManager.setScrollEnabled(true);
        /*---------------------------------RESPECTIVE DYNAMIC VALUES----------------------------------------*/
        totalEarningOfDelivery = (CustomTextView) findViewById(R.id.totalEarningOfDelivery);
        // Six rows with the hyphen placeholder are shown until parseTheResponse replaces them with
        // the real amounts.
        customItemList = new ArrayList<>();
        customItemList.add(new CustomItem("Delivery Charge", getResources().getString(R.string.blank_hyphen), false));
        customItemList.add(new CustomItem("Amrek fees", getResources().getString(R.string.blank_hyphen), false));
        customItemList.add(new CustomItem("Promotions", getResources().getString(R.string.blank_hyphen), false));
        customItemList.add(new CustomItem("Outstanding Balance", getResources().getString(R.string.blank_hyphen), false));
        customItemList.add(new CustomItem("Estimated Payout", getResources().getString(R.string.blank_hyphen), true));
        customItemList.add(new CustomItem("Cash Collected", getResources().getString(R.string.blank_hyphen), false));
        // The adapter gets the same list instance that parseTheResponse later clears and refills.
        customItemAdapter = new CustomItemAdapter(customItemList, DeliveryCancelled.this);
        recyclerViewItems = (RecyclerView) findViewById(R.id.recyclerViewItems);
        recyclerViewItems.setLayoutManager(linearLayoutManager);
        // Fixed size is declared because the RecyclerView's own bounds do not depend on how many
        // rows the adapter holds.
        recyclerViewItems.setHasFixedSize(true);
        recyclerViewItems.setAdapter(customItemAdapter);


        /*------------------------------------------------TEXT VIEWS--------------------------------------*/
        pickUpForCancelled = (CustomTextView) findViewById(R.id.pickUpForCancelled);
        dropOffForCancelled = (CustomTextView) findViewById(R.id.dropOffForCancelled);
        reasonForCancel = (CustomTextView) findViewById(R.id.reasonForCancel);


        /*---------------------MAP CHECK----------------------------*/
		/*------------------GOOGLE MAP SET TO MAP VIEW------------------*/
        if (mapFragment == null) {
            // The map fragment comes from the layout; getMapAsync returns at once and onMapReady
            // runs later on the main thread.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapForDeliveryCancelled);
            // Getting GoogleMap object from the fragment
            mapFragment.getMapAsync(this);
            if (mapFragment == null) {
                PrintLog.v("MiviNix", "Sorry! unable to create maps");
            }
        }
        // setOnClickListener marks a view clickable even with a null listener, so this layout
        // takes taps instead of passing them to the views beneath it.
        layoutToBlock = (RelativeLayout) findViewById(R.id.layoutToBlock);
        layoutToBlock.setOnClickListener(null);
        layoutToBlock.setOnTouchListener(null);
    }


    /**
     * Only closeScreen registers this activity as a click listener, so any click here means close
     * the screen.
     */
    @Override
    public void onClick(View view) {
        moveBack();
    }

    @Override
    public void onBackPressed() {
        // The system back button takes the same path as the close button.
        moveBack();
    }

    private void moveBack() {
        // Coming from a notification, the home screen is started with clear-task and new-task
        // flags so the old back stack is replaced; otherwise finish simply returns to the screen
        // that opened this one.
        if (comingFrom.equals("NOTIFICATION_SERVICE")) {
            Intent intent = new Intent(DeliveryCancelled.this, NewHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // The transition is applied right after finish so that it animates this closing.
            HelperMethods.animateLeftToRight(DeliveryCancelled.this);
        } else {
            finish();
            HelperMethods.animateLeftToRight(DeliveryCancelled.this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMapObject = googleMap;
        // Clearing at map start drops anything left on a reused map before the markers are drawn.
        googleMapObject.clear();

        /*--------------------------DISABLING MAP TOOLBAR------------------------------------*/
        googleMapObject.getUiSettings().setMapToolbarEnabled(false);
        // With scroll and zoom gestures off and the toolbar hidden, the map acts as a fixed
        // preview framed by makeMarkers.
        googleMapObject.getUiSettings().setScrollGesturesEnabled(false);
        googleMapObject.getUiSettings().setZoomGesturesEnabled(false);
        // If the details response has already arrived, this draws the real route; if not, it draws
        // at the default zero coordinates until parseTheResponse calls makeMarkers again.
        makeMarkers();
    }

    /**
     * Make markers.
     */
    private void makeMarkers() {
        // the map may not be ready yet; onMapReady draws the markers then
        if (googleMapObject == null) {
            // Returning here is enough because onMapReady calls makeMarkers once the map exists.
            return;
        }
        // clear removes markers and any polyline from an earlier draw.
        googleMapObject.clear();
        // Removes any min/max zoom limits before the bounds animation picks a zoom.
        googleMapObject.resetMinMaxZoomPreference();
        builderForMAP = new LatLngBounds.Builder();
		/*---------------------MARKERS STARTED MAKING FROM HERE------------------------------*/
		/*---------------------FOR PICKUP MARKER------------------------------*/
        pickupMarkerOptions = new MarkerOptions();
        pickUpMarker = googleMapObject.addMarker(pickupMarkerOptions
                .title("Pickup Location")
                .position(new LatLng(latPickup, longPickUp))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver_on_road))
                .anchor(0.5f, 0.5f));
        builderForMAP.include(pickUpMarker.getPosition());
		/*---------------------FOR DROPOFF MARKER------------------------------*/
        dropOffMarkerOptions = new MarkerOptions();
        dropOffMarker = googleMapObject.addMarker(dropOffMarkerOptions
                .title("DropOff Location")
                .position(new LatLng(latDropOff, lngDropOff))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination))
                .anchor(0.5f, 0.5f));
        builderForMAP.include(dropOffMarker.getPosition());
		/*---------------------------ENDED HERE-------------------------------*/
        getRoutesAndMakePolyLine(new LatLng(latPickup, longPickUp), new LatLng(latDropOff, lngDropOff));
		/*--------------------SHOWING THE MARKERS IN BOUNDS---------------------*/
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builderForMAP.build(), 120);
        googleMapObject.animateCamera(cameraUpdate, 2000, null);
    }

    /**
     * GET Routes and draw poly line
     */
    private void getRoutesAndMakePolyLine(final LatLng pickupLatLng, final LatLng dropOffLatLng) {
        // Coordinates are joined as "lat,lng"; for example a pickup at 24.7, 46.6 gives
        // "24.7,46.6".
        String originLatLng = pickupLatLng.latitude + "," + pickupLatLng.longitude;
        String destinationLatLng = dropOffLatLng.latitude + "," + dropOffLatLng.longitude;
        // The directions key is read from shared preferences at call time, so this request depends
        // on sharedPreferences having been set in onCreate.
        Call directionsCall = GetAddressApiFactory.getRetrofitClient().create(WebServiceInterface.class)
                .getDirectionsUrl(
                        originLatLng,
                        sharedPreferences.getValue("API_KEY_FOR_ROUTES"),
                        destinationLatLng,
                        "false",
                        "driving"
                );
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL getDirectionsUrl   : ", "" + directionsCall.request().toString());
        PrintLog.v("", "----------------------------------------------------------------------------------");

        // onResponse runs for any HTTP status. If the body can't be read, buf stays empty, the
        // JSONObject constructor throws and jObject stays null; the parse that follows runs inside
        // a try, so any exception there is printed and no line is drawn.
        directionsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    StringBuilder buf = new StringBuilder();
                    String json;
                    try {
                        BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        try {
                            // readLine drops line breaks, which is harmless here because line
                            // breaks in JSON are only whitespace.
                            while ((json = br.readLine()) != null) {
                                buf.append(json);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    json = buf.toString();
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(json);
                    } catch (Exception e) {

                    }
                    List<List<HashMap<String, String>>> routesForPolyLine = null;
                    try {
                        DirectionsJSONParser parser = new DirectionsJSONParser();
                        routesForPolyLine = parser.parse(jObject);
                        PrintLog.v("ROUTES JSON ", "");
                        ArrayList<LatLng> points = null;
                        PolylineOptions lineOptions = null;
                        // Traversing through all the routesForPolyLine
                        for (int i = 0; i < routesForPolyLine.size(); i++) {
                            points = new ArrayList<>();
                            lineOptions = new PolylineOptions();
                            // Fetching i-th route
                            List<HashMap<String, String>> path = routesForPolyLine.get(i);
                            // Fetching all the points in i-th route
                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);
                                // The first two entries are skipped, they hold no coordinates
                                if (j == 0) {
                                    continue;
                                } else if (j == 1) {
                                    continue;
                                }
                                // Each remaining entry must hold numeric "lat" and "lng" strings;
                                // one bad value throws and no line is drawn at all.
                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);
                                points.add(position);
                            }
                            // Adding all the points in the route to LineOptions
                            lineOptions.addAll(points);
                            lineOptions.width(10);
                            // The line is 10 px wide, drawn in the twt_blue colour resource and
                            // geodesic.
                            lineOptions.color(getResources().getColor(R.color.twt_blue));
                            lineOptions.geodesic(true);
                        }
                        // The line is added once, after the loop; a later makeMarkers call clears
                        // it together with the markers before asking for a new route.
                        googleMapObject.addPolyline(lineOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed directions call is ignored, so the map keeps its pins and camera without a
            // route line.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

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
