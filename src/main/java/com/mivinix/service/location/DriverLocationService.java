/*
 * Keeps a started service that connects a Google API client to the fused location provider and
 * handles each fix in onLocationChanged. onCreate builds and connects the client, onConnected
 * reads the last known location and calls requestLocationUpdates, and onDestroy disconnects. Each
 * nonzero fix is saved as strings in the "BEEPTAB_DRIVER_PREF" preferences, with the earlier pair
 * copied to the _OLD keys. When online, the fix is broadcast, and with a stored access token it is
 * also forwarded through AppController and posted with Retrofit.
 */
package com.mivinix.service.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.UtilDriverLocation;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.AppController;
import com.mivinix.webservice.WebServiceInterface;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service is its own connection, failure and location listener, so all Google API callbacks
 * and fixes arrive on this one instance.
 */
public class DriverLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Implemented by callers that want to know a fix arrived. The FETCEHED_LOCATION check in
     * onLocationChanged decides when it fires.
     */
    public static interface InterfaceForGotLocationSuccess {

        void fetchedLocationNow();

    }

    /**
     * This field is static, so one listener is shared by every instance and stays set until
     * setInterfaceForGotLocationSuccess replaces it. Null means no one is told.
     */
    public static InterfaceForGotLocationSuccess interfaceForGotLocationSuccess;

    /**
     * Registers the listener that is told when the first location has been fetched.
     **/
    public static void setInterfaceForGotLocationSuccess(InterfaceForGotLocationSuccess listener) {
        interfaceForGotLocationSuccess = listener;
    }


    public double mhowLat = 22.551718;
    private double mhowLng = 75.754537;


    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
     */
    private LocationRequest mLocationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The current location.
     */
    private Location mLocation;


    /**
     * These hold the coordinates of the latest fix and stay 0 until one arrives. A 0 value in
     * either one is treated as no fix.
     */
    public double latitude = 0;
    private double longitude = 0;

    private boolean mChangingConfiguration = false;

    private Location mLastLocation = null;
    /**
     * Rebuilt on each fix. callUpdateDriverLocationWebService reads the access token through it,
     * so that call must follow at least one onLocationChanged.
     */
    private SharedPreferenceUtils shared;


    @Override
    public void onCreate() {

        PrintLog.forDriver("DriverLocationService", "onCreate");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // connect() returns before the connection is made, and onConnected runs later on the main
        // thread, so creating the request on the next line is still in time.
        mGoogleApiClient.connect();

        createLocationRequest();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PrintLog.forDriver("DriverLocationService", "onStartCommand");
        // If the process is killed, the system may recreate the service and call this again with a
        // null intent. The intent is never read, so nothing depends on it.
        return START_STICKY;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PrintLog.forDriver("DriverLocationService", "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        PrintLog.forDriver("DriverLocationService", "onDestroy");
        // Ends the client session through which updates were requested. No separate
        // removeLocationUpdates call is made.
        mGoogleApiClient.disconnect();


    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // A SecurityException here comes from getLastLocation when location permission is missing.
        // It skips requestLocationUpdates and leaves the service with no updates.
        try {

            PrintLog.forDriver("DriverLocationService", "onConnected");

            // May be null when no fix is cached. Either way, the first onLocationChanged replaces
            // mLocation.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            requestLocationUpdates();
        } catch (SecurityException e) {
            // location permission not granted
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        PrintLog.forDriver("DriverLocationService", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logged. Nothing resolves or retries the failure, so no fixes will arrive.
        PrintLog.forDriver("DriverLocationService", "onConnectionFailed");
    }

    @Override
    public void onLocationChanged(Location location) {


        // Null fixes are dropped without touching preferences.
        if (location != null) {

            // Any exception below, such as a NumberFormatException from a stored coordinate
            // string, is logged and ends handling of this fix.
            try {

                // Set first because the bearing reads below go through mLocation.
                mLocation = location;

                shared = new SharedPreferenceUtils(getBaseContext(), "BEEPTAB_DRIVER_PREF");
                // These are the values from the previous fix, and an empty string means none is
                // stored yet. The locals keep them for the distance check after the stored pair is
                // overwritten.
                String previousLatitude = shared.getValue("DRIVER_LATITUDE");

                String previousLongitude = shared.getValue("DRIVER_LONGITUDE");

                // They are copied to the _OLD keys only when both exist, so those keys lag one fix
                // behind DRIVER_LATITUDE and DRIVER_LONGITUDE.
                if (!previousLatitude.equals("") && !previousLongitude.equals("")) {

                    Location endingLocation = new Location("");  //provider name is unecessary
                    endingLocation.setLatitude(Double.parseDouble(previousLatitude));
                    endingLocation.setLongitude(Double.parseDouble(previousLongitude));

                    shared.addValue("DRIVER_LATITUDE_OLD", previousLatitude);

                    shared.addValue("DRIVER_LONGITUDE_OLD", previousLongitude);

                }
                PrintLog.forDriver("DriverLocationService", "onLocationChanged");

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // A coordinate of exactly 0.0 on either axis counts as no fix. Such a location is
                // only logged, and nothing is saved or sent.
                if (latitude != 0.0 && longitude != 0.0) {
                /* Update location now */
                    shared = new SharedPreferenceUtils(getBaseContext(), "BEEPTAB_DRIVER_PREF");

                    final String lati = String.valueOf(latitude);
                    final String longi = String.valueOf(longitude);

                    // Saved as String.valueOf text, so 22.551718 becomes "22.551718", overwriting
                    // the pair read above.
                    shared.addValue("DRIVER_LATITUDE", lati);
                    shared.addValue("DRIVER_LONGITUDE", longi);
                    Location endingLocation = new Location("ending point");  //provider name is unnecessary
                    endingLocation.setLatitude(Double.parseDouble(shared.getValue("DRIVER_LATITUDE")));
                    endingLocation.setLongitude(Double.parseDouble(shared.getValue("DRIVER_LONGITUDE")));

                    PrintLog.forDriver("DriverLocationService", "DRIVER LATITUDE LATITUDE FROM SERVICE  " + lati);
                    PrintLog.forDriver("DriverLocationService", "DRIVER LONGITUDE LONGITUDE FROM API FROM SERVICE   " + longi);

                    PrintLog.forDriver("DriverLocationService", "BEARING :  " + mLocation.getBearing());

                    /* broadcast to active driver screen */
                    if (CheckInternet.isInternetOn(getApplicationContext())) {

                        // The broadcast, the AppController update and the server post all sit
                        // inside the connectivity check. The preference writes above and the
                        // listener call below happen offline too.
                        Intent intent = new Intent("SOME_ACTION_IN_DRIVER");

                        intent.putExtra("BROADCAST_ACTION", "UPDATE_DRIVER_MARKER");
                        // The bearing travels as text, so 87.5f is sent as "87.5". Receivers match
                        // the "SOME_ACTION_IN_DRIVER" action and read both extras.
                        intent.putExtra("BEARING_FOR_LOCATION", String.valueOf(mLocation.getBearing()));

                        sendBroadcast(intent);

                        // Needs a stored token that is neither empty nor the literal text
                        // "ACCESS_TOKEN". Without it, neither the AppController update nor the
                        // server post runs.
                        if (!shared.getValue("ACCESS_TOKEN").equals("") && !shared.getValue("ACCESS_TOKEN").equals("ACCESS_TOKEN")) {

                            // Only the exact value "YES" forwards the fix, and "NO" or any other
                            // value forwards nothing.
                            if (shared.getValue("RIDE_ACCEPTED").equals("YES")) {
                                //Send UPDATED LOCATION
                                if (AppController.getInstance() != null) {
                                    Location currentLocation = new Location("PROVIDER_NAME");
                                    currentLocation.setLatitude(Double.parseDouble(lati));
                                    currentLocation.setLongitude(Double.parseDouble(longi));

                                    // Passes the fix together with the order id, track status,
                                    // bearing and package image stored in preferences. This is
                                    // skipped when AppController has no instance.
                                    AppController.getInstance().updateLocation(currentLocation,
                                            shared.getValue("RIDE_ORDER_ID"),
                                            shared.getValue("RIDE_TRACK_STATUS"),
                                            String.valueOf(mLocation.getBearing()),

                                            shared.getValue("PACKAGE_IMAGE")


                                    );
                                }
                            } else if (shared.getValue("RIDE_ACCEPTED").equals("NO")) {

                            }

                            // The server post depends only on DRIVER_STATUS being "ON_LINE",
                            // whatever the ride state is.
                            if (!shared.getValue("DRIVER_STATUS").equals("") && shared.getValue("DRIVER_STATUS").equals("ON_LINE")) {

                                try {


                                    float[] distance = new float[1];

                                    // Measures the distance in metres from the previous fix to
                                    // this one into distance[0]. On the first fix previousLatitude
                                    // is empty, so parseDouble throws and the catch below posts
                                    // anyway.
                                    Location.distanceBetween(Double.parseDouble(previousLatitude), Double.parseDouble(previousLongitude),
                                            Double.parseDouble(lati), Double.parseDouble(longi), distance
                                    );

                                    // Any movement above zero posts. Two fixes with identical
                                    // coordinates give 0 and only produce a log line.
                                    if (distance[0] > 0.0F) {

                                        callUpdateDriverLocationWebService(lati, longi);

                                    } else {
                                        Log.e("Location", "not change");
                                    }


                                } catch (Exception e) {

                                    e.printStackTrace();
                                    // A failed distance check still sends the location, so the
                                    // first fix after the preferences are empty always reaches the
                                    // server.
                                    callUpdateDriverLocationWebService(lati, longi);

                                }
                            }


                        }

                    }

                    try {
                        // This method never writes FETCEHED_LOCATION. While it is empty, the
                        // listener is called on every nonzero fix, online or not, and any stored
                        // value stops the calls.
                        if (shared.getValue("FETCEHED_LOCATION").equals("")) {

                            if (interfaceForGotLocationSuccess != null) {
                                interfaceForGotLocationSuccess.fetchedLocationNow();
                            }

                        } else if (shared.getValue("FETCEHED_LOCATION").equals("YES")) {

                        }

                    } catch (Exception e) {

                        // A listener exception is logged and does not affect the saved location.
                        PrintLog.forDriver("DriverLocationService", " interfaceForGotLocationSuccess  " + "Move to next Screen !!!! :--> " + e.toString());
                    }

                } else {
                    PrintLog.forDriver("DriverLocationService", " GETTING 0.0 LAT" + " FROM SERVICE" + latitude + "  LONG" + longitude);

                }
            } catch (Exception e) {
                PrintLog.forDriver("DriverLocationService", " Exception while using shared preferences " + e.toString());
            }

        }
    }

    /**
     * Sets the location request parameters.
     */
    private void createLocationRequest() {
        PrintLog.forDriver("DriverLocationService", "createLocationRequest");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // With a displacement of 0, updates keep coming about once a second, never faster than 500
        // ms, even when the device does not move.
        mLocationRequest.setSmallestDisplacement(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void requestLocationUpdates() {
        PrintLog.forDriver("DriverLocationService", "requestLocationUpdates");
        // The flag is set to true before the request and back to false if the request throws
        // SecurityException.
        UtilDriverLocation.setRequestingLocationUpdates(DriverLocationService.this, true);

        // Starting itself puts the service in the started state even if it was created through a
        // bind. When it is already running, this only delivers another onStartCommand.
        startService(new Intent(getApplicationContext(), DriverLocationService.class));

        try {
            // This service is the listener, so fixes arrive in onLocationChanged until the client
            // disconnects.
            LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException unlikely) {

            UtilDriverLocation.setRequestingLocationUpdates(DriverLocationService.this, false);
        }
    }

    /* Sends the driver's new location to the server */

    private void callUpdateDriverLocationWebService(final String lati, final String longi) {

        PrintLog.forDriver("DriverLocationService", "callUpdateDriverLocationWebService") ;


        // A new Retrofit proxy is created from ApiFactory's client for each post.
        WebServiceInterface wsi = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);

        // The form fields sent are "lat" and "long", both as the strings saved in preferences.
        HashMap<String, String> params = new HashMap<>();

        params.put("lat", lati);
        params.put("long", longi);

        // The arguments are the device language code passed through
        // HelperMethods.makeFirstLetterUpperCase, the stored access token and the coordinate map.
        Call<ResponseBody> call = wsi.driverUpdateLocation(


                HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                shared.getValue("ACCESS_TOKEN"),
                params);


        PrintLog.forDriver("", "---------------------------------------------------------------------------------");
        PrintLog.forDriver("CALLING URL Driver Location UPDATE: ", "" + call.request().toString());
        PrintLog.forDriver("CALLING URL Driver Location UPDATE : ", "" + call.request().headers());
        PrintLog.forDriver("CALLING URL Driver Location UPDATE  ", " " + HelperMethods.bodyToString(call.request().body()));
        PrintLog.forDriver("", "----------------------------------------------------------------------------------");

        // Runs asynchronously. The outcome is only logged, and nothing retries a failed or
        // rejected post.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A 2xx status reads the body, and any other status reads the error body the same
                // way below.
                if (response.isSuccessful()) {


                    BufferedReader reader;
                    StringBuilder sb;
                    String line = null;
                    String response_string = null;

                    try {
                        // readLine drops line endings, so each line is joined back with "\n". On
                        // IOException, response_string stays null.
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        response_string = sb.toString();
                    } catch (IOException ex) {
                        PrintLog.forDriver("", "IO IOException" + ex.toString());
                    }


                    PrintLog.forDriver("Retrofit", "Driver Location UPDATE Response is Successful ");
                    PrintLog.forDriver("Retrofit", "Driver Location UPDATE Got Status Code retrofit " + response.code());
                    PrintLog.forDriver("Retrofit", "Driver Location UPDATE Got Response String retrofit " + response_string);


                    try {

                        JSONObject jsonObject = new JSONObject(response_string);

                        // The server reports its own result in the "success" field. Both "true"
                        // and "false" are only logged, and no state changes here.
                        if (jsonObject.getString("success").equals("true")) {


                            PrintLog.forDriver("Retrofit", " Driver location updated to NORTHWIND Server :->  " + response_string);


                        } else if (jsonObject.getString("success").equals("false")) {
                            PrintLog.forDriver("Retrofit", " Driver Location UPDATE Success false case  error came from server" + response_string);
                        }


                    } catch (JSONException e) {
                        // A body that is not JSON, or has no "success" field, is printed and
                        // ignored.
                        e.printStackTrace();
                    }


                } else if (!response.isSuccessful()) {

                    BufferedReader reader;
                    StringBuilder sb;
                    String line = null;
                    String response_string = null;

                    try {
                        reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        response_string = sb.toString();
                    } catch (IOException ex) {
                        PrintLog.forDriver("Retrofit", "IO IOException" + ex.toString());
                    }


                    PrintLog.forDriver("Retrofit", "Response is not Successful ");
                    PrintLog.forDriver("Retrofit", "Got Status Code retrofit " + response.code());
                    PrintLog.forDriver("Retrofit", "Got Response String retrofit " + response_string);


                    try {

                        JSONObject jsonObject = new JSONObject(response_string);

                        // Even on an error status the body is parsed for "success", and a false
                        // value is only logged.
                        if (jsonObject.getString("success").equals("false")) {

                            PrintLog.forDriver("Retrofit", "" +
                                    "Inside response is not successful :--> Success false");

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network failures are logged without the throwable. The next fix that qualifies
                // posts again.
                PrintLog.forDriver("Retrofit", "onFailure  :-->");


            }
        });
    }


}
