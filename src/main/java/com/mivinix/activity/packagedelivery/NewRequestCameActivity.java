/*
 * Shows a newly arrived package delivery request to the driver and lets them accept it before a
 * countdown runs out. onCreate reads the PackageDetails from the intent extras and the driver's
 * saved position from shared preferences. It then asks a directions service for the driving time
 * from driver to pickup, binds the views and starts a one-second countdown. Tapping the map image
 * posts an accept request unless the stored RIDE_ACCEPTED flag is already YES; a successful accept
 * stores the order id and opens RequestAcceptedActivity. On timeout, back press or a server
 * refusal, moveToHomeScreen picks the exit from the details' comingFrom value, and the shared
 * Timer is cancelled on each of these paths.
 */
package com.mivinix.activity.packagedelivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.custom.CustomTextView;
import com.mivinix.custom.RingProgressBar;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.DirectionsJSONParser;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.DialogConstant;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.PackageDetails;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.GetAddressApiFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only the static map image registers this activity as its click listener, so onClick runs only
 * when that image is tapped.
 */
public class NewRequestCameActivity extends Activity implements View.OnClickListener {

    /**
     * Ring showing the seconds left; its maximum is set to the starting count in forTimer, so it
     * empties as the count falls.
     */
    private RingProgressBar progressBarTimer;
    private CustomTextView packageDetailsBelow, timeByAdmin;
    private PackageDetails packageDetails;
    private RatingBar customerRating;
    private CircleImageView imageViewStaticMap;
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Copied from the package details; sent with the accept call and saved as RIDE_ORDER_ID once
     * the server agrees.
     */
    private String orderID;
    /**
     * Created in forTimer and cancelled from the countdown, the click handler, the accept
     * callbacks, onDestroy and onBackPressed; it stays null until initView runs.
     */
    private Timer timer;
    /**
     * Millisecond mirror of the countdown, lowered by 1000 on each tick alongside
     * totalTimeInSeconds.
     */
    private int timeInMilliSeconds;
    private double DEF_LAT = 24.466667, DEF_LNG = 54.366669;
    private int TIME_IN_MINUTES = 0;
    /**
     * TIME_IN_MINUTES is 0, so this starts at 0 and only gets a real value in forTimer.
     */
    private int totalTimeInSeconds = TIME_IN_MINUTES * 60;
    Snackbar snackbar;
    LatLng driverLatLong, pickUpLatLong;
    /**
     * Filled from the directions response; both stay empty until that response arrives, so the
     * time label starts blank.
     */
    private String distance = "", duration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_request_came_activity);
        // Must run first: getValuesFromPref reads the pickup coordinates from packageDetails.
        getValuesFromIntent();
        // The HUD has to exist before calculateTimeAndDistance, which calls show on it.
        progressBarHUD = LineProgressBar.show(this);
        getValuesFromPref();
        // The request is asynchronous; its callback writes into timeByAdmin, which initView
        // assigns before this method returns.
        calculateTimeAndDistance(driverLatLong,pickUpLatLong);
        initView();
    }

    /**
     * Builds the two ends of the route. The stored driver coordinates and the package pickup
     * coordinates must parse as decimal numbers, or Double.parseDouble throws and onCreate fails.
     */
    private void getValuesFromPref() {
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        driverLatLong = new LatLng(Double.parseDouble(sharedPreferences.getValue("DRIVER_LATITUDE")),
                Double.parseDouble(sharedPreferences.getValue("DRIVER_LONGITUDE")));
        pickUpLatLong = new LatLng(Double.parseDouble(packageDetails.getPickUpLatitude()),Double.parseDouble(packageDetails.getPickUpLongitude()));

    }

    /**
     * Falls back to an empty PackageDetails when the intent or its extras are absent. When extras
     * exist, the details are expected under PACKAGE_DETAILS.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                packageDetails = (PackageDetails) getIntent().getExtras().getSerializable("PACKAGE_DETAILS");
                PrintLog.v("New Req Came  SCREEN :-->> ", packageDetails.toString() + "");
                orderID = packageDetails.getOrderID();
            }
            else packageDetails = new PackageDetails();
        }
        else packageDetails = new PackageDetails();
    }

    /**
     * Loads the pickup map and shows the travel time, which is still empty here until the
     * directions callback replaces it. It then picks the description text and starts the countdown
     * last, after the ring view is found.
     */
    private void initView() {
        imageViewStaticMap = (CircleImageView) findViewById(R.id.imageViewStaticMap);
        // Glide caches the static map on disk and fades it in; the image is centred on the pickup
        // point.
        Glide.with(this).load(getStaticMapUrl()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewStaticMap);
        imageViewStaticMap.setOnClickListener(this);
        timeByAdmin = (CustomTextView) findViewById(R.id.timeByAdmin);
        timeByAdmin.setText(duration);
        progressBarTimer = (RingProgressBar) findViewById(R.id.progressBarTimer);
        packageDetailsBelow = (CustomTextView) findViewById(R.id.packageDetailsBelow);
        // With driverPurchase "yes", a description "Documents" and price "50" give "Documents.
        // Purchase is required of SAR 50". With "no" only the description shows, and any other
        // value leaves the layout's own text.
        if(packageDetails.getDriverPurchase().equals("yes")){
            packageDetailsBelow.setText(packageDetails.getPackageDescription() + ". Purchase is required of SAR " + packageDetails.getPackagePrice());
        }
        else if(packageDetails.getDriverPurchase().equals("no"))
           packageDetailsBelow.setText("" + packageDetails.getPackageDescription());
        setRatingBar();
        forTimer();
    }

    /**
     * Tints the rating bar's layered drawable: layer 2 holds the filled stars and turns yellow,
     * while layers 1 and 0 hold the partial and empty stars and turn white.
     */
    private void setRatingBar() {
        customerRating = (RatingBar) findViewById(R.id.customerRating);
        LayerDrawable stars_rating = (LayerDrawable) customerRating.getProgressDrawable();
        stars_rating.getDrawable(2).setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        stars_rating.getDrawable(1).setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        stars_rating.getDrawable(0).setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // The customer rating arrives as a string, so "4.5" shows four and a half stars. A
        // non-numeric value makes parseFloat throw.
        customerRating.setRating(Float.parseFloat(packageDetails.getCustomerRating()));
    }

    private String getStaticMapUrl() {
        // Centres a 300 by 300 road map at zoom 16 on the pickup latitude and longitude from the
        // package details.
        String url = "http://maps.google.com/maps/api/staticmap?center=" + packageDetails.getPickUpLatitude() + "," + packageDetails.getPickUpLongitude() + "&zoom=16&size=300x300&maptype=roadmap&sensor=false";
        PrintLog.v("Static MAP", "URL   " + url);
        return url;
    }

    /**
     * Counts down from the admin-set number of seconds. The Timer thread fires at once and then
     * every second, and each tick is posted to the UI thread because views may only be touched
     * there.
     */
    private void forTimer() {
        PrintLog.v("MiviNix", "TIMER==========>>>>  " + packageDetails.getTimerTimeFromAdmin());
        try {
            // A null or non-integer value throws NumberFormatException, and the catch then uses 60
            // seconds.
            totalTimeInSeconds = Integer.parseInt(packageDetails.getTimerTimeFromAdmin());
        } catch (Exception e) {
            totalTimeInSeconds = 60;
        }
        progressBarTimer.setMax(totalTimeInSeconds);
        timeInMilliSeconds = totalTimeInSeconds * 1000;
        timer = new Timer();
        // java.util.Timer runs this task on its own background thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                NewRequestCameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With a start of 30, the first tick runs at once and shows 29. The
                            // 30th tick, about 29 seconds in, shows 0 and ends the countdown.
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            progressBarTimer.setProgress(totalTimeInSeconds);
                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            int progress = progressBarTimer.getProgress();
                            Log.v("MiviNix", " Progress from new request came activity --->>> " + progress);
                            // The ring's own reading decides the end; cancelling first stops
                            // further ticks before the screen is left.
                            if (progress == 0) {
                                timer.cancel();
                                moveToHomeScreen();
                            }
                        } catch (Exception e) {
                            timer.cancel();
                        }
                    }

                });

            }
        }, 0, 1000);
    }

    /**
     * For RUNNING_APP it just finishes, revealing the screen underneath. For CLOSED_APP it goes to
     * the accepted screen if RIDE_ACCEPTED is YES, or starts NewHomeActivity when the flag is NO
     * or empty. Any other comingFrom or flag value does nothing, and the activity stays open.
     */
    private void moveToHomeScreen() {
        if (packageDetails.getComingFrom().equals("RUNNING_APP")) {
            finish();
            HelperMethods.animateLeftToRight(this);
        } else if (packageDetails.getComingFrom().equals("CLOSED_APP")) {
            if (sharedPreferences.getValue("RIDE_ACCEPTED").equals("YES")) {
                moveToNextScreen();
            } else if (sharedPreferences.getValue("RIDE_ACCEPTED").equals("NO") || sharedPreferences.getValue("RIDE_ACCEPTED").equals("")) {
                Intent intent = new Intent(this, NewHomeActivity.class);
                startActivity(intent);
                finish();
                HelperMethods.animateLeftToRight(this);
            }
        }

    }


    /**
     * If the stored flag says a ride is already accepted, the countdown stops and a dialog opens.
     * Confirming it either closes this screen (RUNNING_APP) or moves to the accepted screen
     * (CLOSED_APP). Otherwise an accept request is attempted; a flag value other than YES, NO or
     * empty makes the tap do nothing.
     */
    @Override
    public void onClick(View v) {
        if (sharedPreferences.getValue("RIDE_ACCEPTED").equals("YES")) {
            timer.cancel();
            if (packageDetails.getComingFrom().equals("RUNNING_APP")) {
                DialogConstant.showDialogForConfirmation(this, getString(R.string.already_accepted), new DialogConstant.OnConfirmedListener() {
                    @Override
                    public void onConfirmed() {
                        finish();
                        HelperMethods.animateLeftToRight(NewRequestCameActivity.this);
                    }
                });
            } else if (packageDetails.getComingFrom().equals("CLOSED_APP")) {
                DialogConstant.showDialogForConfirmation(this, getString(R.string.already_accepted), new DialogConstant.OnConfirmedListener() {
                    @Override
                    public void onConfirmed() {
                        moveToNextScreen();
                    }
                });
            }
        } else if (sharedPreferences.getValue("RIDE_ACCEPTED").equals("NO") || sharedPreferences.getValue("RIDE_ACCEPTED").equals("")) {
            callForAccept();
        }

    }


    /**
     * The countdown is cancelled only once a connection exists. Offline, a snackbar shows and the
     * countdown keeps running, so the driver can tap again before it expires.
     */
    private void callForAccept() {
        if (CheckInternet.isInternetOn(NewRequestCameActivity.this)) {
            timer.cancel();
            callDriverAcceptPackageRequest(orderID);
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }

    }
    /**
     * Sends the device language code, passed through makeFirstLetterUpperCase, with the stored
     * access token and the order id. The HUD shown here is hidden at the start of both callbacks.
     */
    private void callDriverAcceptPackageRequest(String orderIDParam) {
        PrintLog.v("", "-----------------------------orderIDParam--------------------------------" + orderIDParam);
        progressBarHUD.show();
        WebServiceInterface client = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
        Call call = client.driverAcceptPackageRequest(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), sharedPreferences.getValue("ACCESS_TOKEN"), orderIDParam);
        PrintLog.v("", "---------------------------------------------------------------------------------");
        // call.request() only builds the request for logging; nothing is sent until enqueue.
        PrintLog.v("CALLING URL Driver ACCEPT PACKAGE REQUEST  : ", call.request().toString() + "");
        PrintLog.v("CALLING URL Driver ACCEPT PACKAGE REQUEST : ", call.request().headers() + "");
        PrintLog.v("CALLING URL Driver ACCEPT PACKAGE REQUEST  " , " " + HelperMethods.bodyToString(call.request().body()));
        PrintLog.v("", "----------------------------------------------------------------------------------");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before any branching so the HUD goes away whatever the outcome.
                progressBarHUD.hide();
                if (response.isSuccessful()) {
                    String responseString = null;
                    try {
                        // Reads the whole body line by line, adding newline characters back; on
                        // IOException responseString stays null.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line + "\n");
                        }
                        responseString = out.toString();
                    } catch (IOException e) {
                        PrintLog.v("", "IO IOException" + e.toString());
                    }
                    PrintLog.v("Retrofit", "ACCEPT PACKAGE REQUEST Response is Successful ");
                    PrintLog.v("Retrofit", "ACCEPT PACKAGE REQUEST Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "ACCEPT PACKAGE REQUEST Got Response String retrofit " + responseString);

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getString turns a JSON boolean into the text "true" or "false", so both
                        // a boolean and a string success field match here.
                        if (jsonObject.getString("success").equals("true")) {
                            // Saved in preferences before leaving, so the order id outlives this
                            // finishing activity.
                            sharedPreferences.addValue("RIDE_ORDER_ID", orderID);
                            PrintLog.v("Retrofit", " Driver ACCEPT PACKAGE REQUEST :->  " + responseString);
                            timer.cancel();
                            moveToNextScreen();
                        } else if (jsonObject.getString("success").equals("false")) {
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            // An expired token only shows a snackbar and leaves the countdown
                            // running. Any other error stops the countdown and shows the server's
                            // message; confirming it leaves through moveToHomeScreen.
                            if (errorObject.getString("message").equals("Invalid access token")) {
                                SnackBarConstant.showSessionExpiredMessage(NewRequestCameActivity.this);
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                DialogConstant.showDialogForConfirmation(NewRequestCameActivity.this, jsonObject.getJSONObject("error").getString("message"), new DialogConstant.OnConfirmedListener() {
                                    @Override
                                    public void onConfirmed() {
                                        moveToHomeScreen();
                                    }
                                });
                            }
                            PrintLog.v("Retrofit", " Resend Driver STATUS false case  error came from server" + responseString);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (!response.isSuccessful()) {

                    // For a non-2xx status the error body is read the same way and checked for the
                    // same success=false shape.
                    String responseString = null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line + "\n");
                        }
                        responseString = out.toString();
                    } catch (IOException e) {
                        PrintLog.v("Retrofit", "IO IOException" + e.toString());
                    }
                    PrintLog.v("Retrofit", "Response is not Successful ");
                    PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "Got Response String retrofit " + responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.getString("success").equals("false")) {
                            PrintLog.v("Retrofit", "Inside response is not successful :--> Success false");
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            if (errorObject.getString("message").equals("Invalid access token")) {
                                SnackBarConstant.showSessionExpiredMessage(NewRequestCameActivity.this);
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                DialogConstant.showDialogForConfirmation(NewRequestCameActivity.this, jsonObject.getJSONObject("error").getString("message"), new DialogConstant.OnConfirmedListener() {
                                    @Override
                                    public void onConfirmed() {
                                        moveToHomeScreen();
                                    }
                                });
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the success branch, a body here that is not valid JSON also shows
                        // a generic failure snackbar.
                        SnackBarConstant.showMessageOnRetrofitFailure(NewRequestCameActivity.this);
                    }
                }

            }

            // Only the HUD is hidden. The countdown was already cancelled in callForAccept, so the
            // driver stays on this screen and can tap again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBarHUD.hide();
                PrintLog.v("Retrofit", "onFailure  :-->");
            }
        });

    }
    /**
     * Dismisses the snackbar if it is showing, then restyles it with a red background and white
     * text in a font loaded from assets, and shows it again. It needs the snackbar field assigned
     * beforehand.
     */
    private void makeConfirmationToUserSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(this.getResources().getColor(R.color.red));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/SanFranciscoDisplay-Regular.otf");
        textView.setTypeface(typeface);
        textView.setTextColor(this.getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Finishing after the start keeps back from returning to this request; the slide animation
     * runs last.
     */
    private void moveToNextScreen() {
        Intent moveNext = new Intent(this, RequestAcceptedActivity.class);
        startActivity(moveNext);
        finish();
        HelperMethods.animateRightToLeft(this);
    }

    /**
     * The route runs from originLatLng to destinationLatLng. This screen passes the driver and
     * pickup positions.
     */
    private void calculateTimeAndDistance(LatLng originLatLng, LatLng destinationLatLng) {
        // Coordinates are joined as "lat,lng", for example 24.466667,54.366669.
        String str_origin = originLatLng.latitude + "," + originLatLng.longitude;
        String str_dest = destinationLatLng.latitude + "," + destinationLatLng.longitude;
        progressBarHUD.show();
        WebServiceInterface client = GetAddressApiFactory.getRetrofitClient().create(WebServiceInterface.class);
        // Passes origin, the stored route API key, destination, "false" and the "driving" travel
        // mode to the directions endpoint.
        Call call = client.getDirectionsUrl(str_origin, sharedPreferences.getValue("API_KEY_FOR_ROUTES"), str_dest, "false", "driving");
        PrintLog.v("", "---------------------------------------------------------------------------------");
        PrintLog.v("CALLING URL getDirectionsUrl   : ", call.request().toString() + "");
        PrintLog.v("", "----------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = null;
                try {
                    progressBarHUD.hide();
                    String line = "";
                    StringBuilder jsonResult = new StringBuilder();
                    try {
                        // The body is joined without newlines. Read errors are only printed, which
                        // leaves a partial or empty string.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        try {
                            while ((line = reader.readLine()) != null) {
                                jsonResult.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String responseString = jsonResult.toString();
                    try {
                        jsonObject = new JSONObject(responseString);
                    } catch (Exception e) {

                    }
                    // An empty routes or legs array makes getJSONObject(0) throw a JSONException.
                    // The outer catch takes it, so the label keeps its earlier text and the
                    // polyline step is skipped.
                    distance = jsonObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text");
                    duration = jsonObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text");
                    PrintLog.e("MiviNix", "POINT =====> FOR  distance =====>" + distance);
                    PrintLog.e("MiviNix", "POINT =====> FOR  duration ======>  " + duration);
                    // Retrofit delivers this callback on the main thread, so the label can be set
                    // directly.
                    timeByAdmin.setText(duration);

                    try {
                        DirectionsJSONParser parser = new DirectionsJSONParser();
                        // Starts parsing data
                        List<List<HashMap<String, String>>> routes = parser.parse(jsonObject);
                        PolylineOptions lineOptions = null;
                        PrintLog.v("ROUTES JSON ", "");
                        // Traversing through all the routes
                        for (int i = 0; i < routes.size(); i++) {
                            ArrayList<LatLng> points = new ArrayList<LatLng>();
                            lineOptions = new PolylineOptions();
                            // Fetching i-th route
                            List<HashMap<String, String>> path = routes.get(i);
                            // Fetching all the points in i-th route
                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);
                                PrintLog.e("MiviNix", "POINT =====> FOR  LOOP INDEX INDEX " + j + "=====>" + point.toString());
                                // Each point map carries its coordinates as strings under the keys
                                // "lat" and "lng".
                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);
                                points.add(position);
                            }
                            // Adding all the points in the route to LineOptions
                            lineOptions.addAll(points);
                            lineOptions.width(10);
                            lineOptions.color(NewRequestCameActivity.this.getResources().getColor(R.color.twt_blue));
                            // Geodesic lines follow the earth's curvature between points; the
                            // width is 10 pixels.
                            lineOptions.geodesic(true);
                        }

                    } catch (Exception ee) {
                        ee.printStackTrace();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBarHUD.hide();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The try covers a timer that is still null if initView never ran. Cancelling it stops the
     * background thread from posting ticks to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            timer.cancel();
        } catch (Exception e) {

        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        try {
            timer.cancel();
        } catch (Exception e) {

        }
        moveToHomeScreen();

    }
}
