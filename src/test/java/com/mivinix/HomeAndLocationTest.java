/*
 * Robolectric tests of the home screen's online switch and the location service it starts. home()
 * signs a new driver in and relaunches through SplashActivity. goOnline grants location
 * permissions, presses the switch and runs the started DriverLocationService by hand. fix()
 * advances the main looper a second and pushes a GPS location through the shadow LocationManager.
 * The tests then compare preferences, broadcasts and the backend's driver or order records, read
 * by token through driver() or NewRequestTest.order, with what each action should cause.
 */
package com.mivinix;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.mivinix.activity.home.MenuActivity;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.NewRequestCameActivity;
import com.mivinix.activity.packagedelivery.RequestAcceptedActivity;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDay;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDayDetails;
import com.mivinix.activity.startup.SplashActivity;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.service.location.DriverLocationService;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and live location: going online starts the location service, whose fixes are stored and sent. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndLocationTest {

    /**
     * Fine and coarse location are granted and reported together, matching the permission request
     * the switch makes.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        // Called before every test, so the sign-ins and driver lookups below use this backend.
        TestSupport.backend();
    }

    /** Signs a new driver in, then opens the app again from its launcher, which routes to home. */
    static NewHomeActivity home() throws Exception {
        TestSupport.signIn(TestSupport.newDriver(), TestSupport.PASSWORD);
        // Launching SplashActivity while signed in must start NewHomeActivity, which next takes
        // from the splash's started intents.
        return TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), NewHomeActivity.class);
    }

    /** Goes online from home with the location permission held, and runs the service it starts. */
    static DriverLocationService goOnline(NewHomeActivity home) {
        // Permissions are granted before the click, so going online starts the service at once
        // instead of prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        home.findViewById(R.id.goOnlineButton).performClick();
        // getNextStartedService takes the intent off the queue; the service is then created and
        // started by hand, since Robolectric does not run it.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(DriverLocationService.class.getName(), started.getComponent().getClassName());
        DriverLocationService service = Robolectric.buildService(DriverLocationService.class, started).create().startCommand(0, 1).get();
        // Idling runs whatever the service posted while starting, such as its location request.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The GPS reports a position, a second after the last one. */
    static void fix(double latitude, double longitude) {
        // Advancing the looper a second first makes each fix's elapsed-realtime value differ from
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation delivers the fix to listeners registered with the LocationManager; the
        // idle that follows runs their callbacks.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in driver, as the stand-in holds it. */
    static Accounts.Driver driver() throws Exception {
        // Looks up the backend's record for the driver whose token is saved on the device.
        return TestSupport.backend().accounts.byToken(TestSupport.token());
    }

    @Test
    public void homeGoesOnlineAndOfflineOpensTheMenuAndTodaysTotal() throws Exception {
        NewHomeActivity home = home();
        TextView status = (TextView) home.findViewById(R.id.driverStatusText);

        // Without the permission, the first click only requests fine location and leaves
        // DRIVER_STATUS empty.
        home.findViewById(R.id.goOnlineButton).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", TestSupport.preferences().getString("DRIVER_STATUS", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Robolectric does not answer permission requests, so the result is passed to the activity
        // directly with the same request code.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("ON_LINE", TestSupport.preferences().getString("DRIVER_STATUS", ""));
        assertEquals(DriverLocationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(home.getString(R.string.driver_online), status.getText().toString());

        // A second press toggles back to OFF_LINE.
        home.findViewById(R.id.goOnlineButton).performClick();
        assertEquals("OFF_LINE", TestSupport.preferences().getString("DRIVER_STATUS", ""));
        assertEquals(home.getString(R.string.driver_offline), status.getText().toString());

        home.findViewById(R.id.openMenu).performClick();
        TestSupport.next(home, MenuActivity.class);

        home.findViewById(R.id.todayTotal).performClick();
        Intent started = shadowOf(home).peekNextStartedActivity();
        // Today's date in yyyy-MM-dd, the format the home screen passes as DATE_START.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("HOME_SCREEN", started.getStringExtra("COMING_FROM"));
        assertEquals(today, started.getStringExtra("DATE_START"));
        // The day summary is fetched directly with the driver's token so its values can be
        // compared with the screens.
        JSONObject summary = TestSupport.post("deliveriesOnParticularDay", TestSupport.token(),
                "date", today).getJSONObject("data");
        DeliveryOnParticularDay day = TestSupport.next(home, DeliveryOnParticularDay.class);
        TextView payout = (TextView) day.findViewById(R.id.estimatedPayout);
        // The payout is formatted with PriceFormatter.formatPriceWithSAR, as the screen does.
        TestSupport.idleUntil(() -> payout.getText().toString().equals(PriceFormatter.formatPriceWithSAR(summary.getString("estimated_payout_today"))));

        day.findViewById(R.id.detailOfParticularDay).performClick();
        DeliveryOnParticularDayDetails details = TestSupport.next(day, DeliveryOnParticularDayDetails.class);
        TextView completed = (TextView) details.findViewById(R.id.completedDeliveries);
        TestSupport.idleUntil(() -> completed.getText().toString().equals(summary.getString("completed_delivery_today")));
        assertTrue(TestSupport.screenText(details).contains(details.getString(R.string.todays_total)));
    }

    @Test
    public void refusedPermissionOrReturningHomeLeavesTheDriverOffline() throws Exception {
        TestSupport.signIn(TestSupport.newDriver(), TestSupport.PASSWORD);
        // Home is built directly, without the splash, so its lifecycle can be driven through the
        // controller.
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        NewHomeActivity home = controller.get();
        home.findViewById(R.id.goOnlineButton).performClick();
        // Both permissions denied: the rationale text is shown and the driver stays offline.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.screenText(home).contains(home.getString(R.string.runtime_permissions_txt)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returning to the foreground with all permissions held must still not put the driver
        // online or start the service.
        controller.pause().stop().restart().start().resume();
        assertNotEquals("ON_LINE", TestSupport.preferences().getString("DRIVER_STATUS", ""));
        assertNull(shadowOf(home).getNextStartedService());
        assertEquals(home.getString(R.string.driver_offline), ((TextView) home.findViewById(R.id.driverStatusText)).getText().toString());
    }

    @Test
    public void fixesAreStoredBroadcastAndSentOnlyWhileOnline() throws Exception {
        NewHomeActivity home = home();
        goOnline(home);
        // A latitude from 20 to 25 drawn per run, so the equality checks below tie the stored and
        // sent values to this fix.
        double latitude = 20 + Math.random() * 5;
        fix(latitude, 45.5);
        assertEquals(String.valueOf(latitude), TestSupport.preferences().getString("DRIVER_LATITUDE", ""));
        assertEquals("45.5", TestSupport.preferences().getString("DRIVER_LONGITUDE", ""));
        // The first broadcast is the fix's marker update to the driver screens.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("SOME_ACTION_IN_DRIVER", broadcast.getAction());
        assertEquals("UPDATE_DRIVER_MARKER", broadcast.getStringExtra("BROADCAST_ACTION"));
        // The fix reaches the backend asynchronously, so the test idles until the driver record
        // holds both coordinates.
        TestSupport.idleUntil(() -> driver().latitude == latitude && driver().longitude == 45.5);

        // This press takes the driver offline; the next fix is still stored locally.
        home.findViewById(R.id.goOnlineButton).performClick();
        fix(latitude + 0.01, 45.6);
        assertEquals("45.6", TestSupport.preferences().getString("DRIVER_LONGITUDE", ""));
        // A fix at latitude 0.0 leaves the stored longitude at 45.6.
        fix(0.0, 45.7);
        assertEquals("45.6", TestSupport.preferences().getString("DRIVER_LONGITUDE", ""));
        // One second of real time is idled away so any send queued after going offline has had
        // time to arrive.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        // The backend still holds 45.5, so nothing was sent while offline.
        assertEquals(45.5, driver().longitude, 0);
    }

    @Test
    public void acceptedRideSendsItsStatusOverTheSocket() throws Exception {
        NewRequestCameActivity request = NewRequestTest.newRequest("A parcel", "0", null);
        request.findViewById(R.id.imageViewStaticMap).performClick();
        RequestAcceptedActivity accepted = TestSupport.next(request, RequestAcceptedActivity.class);
        // The next status is saved locally, but the backend order stays "in progress" until a
        // location fix arrives.
        accepted.findViewById(R.id.acceptedNextStatus).performClick();
        assertEquals("arrived_at_pick_up", TestSupport.preferences().getString("RIDE_TRACK_STATUS", ""));
        String orderId = NewRequestTest.push.get("orderID");
        assertEquals("in progress", NewRequestTest.order(orderId).getString("status"));

        // A fix at the pickup coordinates from the push data sends the saved status along with the
        // position.
        fix(Double.parseDouble(NewRequestTest.push.get("pickUpLatitude")), Double.parseDouble(NewRequestTest.push.get("pickUpLongitude")));
        TestSupport.idleUntil(() -> NewRequestTest.order(orderId).getString("status").equals("arrived_at_pick_up"));
    }
}
