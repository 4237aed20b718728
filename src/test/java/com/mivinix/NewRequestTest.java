/*
 * Puts a driver online at a random position and has the backend create an order near him. The push
 * the backend kept for the app's device is handed straight to MyFirebaseMessagingService, and the
 * activity it starts is then built and tapped. newRequest chains home, online and order, and
 * leaves the push it used in the static push field, where the tests read the order id and other
 * fields. order(String) asks the backend for the order's state, to check acceptance, an expired
 * countdown or a competing driver. A last test checks that the manifest routes the token-refresh
 * action to the instance id service and that a refresh logs the token.
 */
package com.mivinix;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.NewRequestCameActivity;
import com.mivinix.activity.packagedelivery.RequestAcceptedActivity;
import com.mivinix.service.firebasemessenging.MyAndroidFireBaseInstanceIdService;
import com.mivinix.service.firebasemessenging.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A customer's new order reaches the online driver as a push, who accepts it; and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class NewRequestTest {

    /** The push the last {@link #newRequest} handed to the app. */
    static Map<String, String> push;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    /** A new driver goes online at a place of his own; a customer's new order reaches him, which he opens. */
    static NewRequestCameActivity newRequest(String description, String price, String timer) throws Exception {
        // Chains home, going online and an order; the service starts the request screen when the
        // push arrives.
        MyFirebaseMessagingService messaging = order(online(HomeAndLocationTest.home()), description, price, timer);
        Intent started = shadowOf(messaging).getNextStartedActivity();
        assertEquals(NewRequestCameActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the push's fields reach the screen.
        return Robolectric.buildActivity(NewRequestCameActivity.class, started).setup().get();
    }

    /** Goes online from home and sends a position of his own to the stand-in; returns it. */
    static double[] online(NewHomeActivity home) throws Exception {
        HomeAndLocationTest.goOnline(home);
        // Latitude 20 to 25 and longitude 40 to 45, chosen at random so that drivers in different
        // tests are unlikely to share a place.
        double latitude = 20 + Math.random() * 5, longitude = 40 + Math.random() * 5;
        HomeAndLocationTest.fix(latitude, longitude);
        // Compares with exact equality, since the same double that was sent is expected back from
        // the backend.
        TestSupport.idleUntil(() -> HomeAndLocationTest.driver().latitude == latitude);
        return new double[]{latitude, longitude};
    }

    /**
     * A customer orders a pickup 1.1 km north of this position, and the push the stand-in keeps
     * for the app's device reaches the app's messaging service, which is returned; with a timer,
     * the admin's countdown is set to that many seconds.
     */
    static MyFirebaseMessagingService order(double[] at, String description, String price, String timer) throws Exception {
        double latitude = at[0], longitude = at[1];
        // 0.01 degree of latitude is about 1.1 km, which puts the pickup that far north; the drop
        // lies 0.03 degree north and 0.02 degree east.
        String orderId = TestSupport.backend().orders.createOrder(latitude + 0.01, longitude, "Pickup street",
                latitude + 0.03, longitude + 0.02, "Drop street", description, price);
        // Cleared first so a push from an earlier order can never be reused.
        push = null;
        // Pushes are kept per device id, taken from the DEVICE_ID_FIRE_BASE preference. The loop
        // does not stop at a match, so it keeps the last push for this order.
        for (Map<String, String> kept : TestSupport.backend().orders.pushesFor(TestSupport.preferences().getString("DEVICE_ID_FIRE_BASE", ""))) {
            if (orderId.equals(kept.get("orderID"))) {
                // A copy, so adding the timer leaves the backend's kept push unchanged.
                push = new LinkedHashMap<>(kept);
            }
        }
        if (push == null) {
            fail("no push for order " + orderId);
        }
        if (timer != null) {
            push.put("timerTimeFromAdmin", timer);
        }
        // Each field goes into the bundle as a string, the form in which RemoteMessage carries
        // data.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : push.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The service is created and called directly, instead of through delivery by Firebase.
        messaging.onMessageReceived(new RemoteMessage(bundle));
        return messaging;
    }

    /** Posts a form to the stand-in as an app with this access token would. */
    /** The order as the stand-in shows it to the signed-in driver. */
    static JSONObject order(String orderId) throws Exception {
        // Asked afresh on each call, so it shows the order's current state.
        return TestSupport.post("deliveryDetails", TestSupport.token(), "order_id", orderId).getJSONObject("data");
    }

    @Test
    public void pushOpensTheRequestAndTappingAcceptsIt() throws Exception {
        NewRequestCameActivity request = newRequest("Two books", "25", null);
        // A price of 25 is shown with two decimals after the description.
        assertEquals("Two books. Purchase is required of SAR 25.00", ((TextView) request.findViewById(R.id.packageDetailsBelow)).getText().toString());
        assertEquals(Float.parseFloat(push.get("customerRating")), ((RatingBar) request.findViewById(R.id.customerRating)).getRating(), 0);
        // With no timer set, the countdown text shows 2 mins.
        TestSupport.idleUntil(() -> ((TextView) request.findViewById(R.id.timeByAdmin)).getText().toString().equals("2 mins"));

        request.findViewById(R.id.imageViewStaticMap).performClick();
        RequestAcceptedActivity accepted = TestSupport.next(request, RequestAcceptedActivity.class);
        String orderId = push.get("orderID");
        assertEquals("#" + orderId, ((TextView) accepted.findViewById(R.id.acceptedOrderNumber)).getText().toString());
        TestSupport.idleUntil(() -> ((TextView) accepted.findViewById(R.id.acceptedPickupAddress)).getText().toString().equals("Pickup street"));
        // Acceptance is stored locally and on the backend, where the order is assigned to this
        // driver and is in progress.
        assertEquals("YES", TestSupport.preferences().getString("RIDE_ACCEPTED", ""));
        assertEquals(HomeAndLocationTest.driver().id, order(orderId).getString("mover_id"));
        assertEquals("in progress", order(orderId).getString("status"));
    }

    @Test
    public void countdownRunningOutLeavesTheRequestUnaccepted() throws Exception {
        // Price 0 shows the description alone, and timer 2 gives a two-second countdown.
        NewRequestCameActivity request = newRequest("A parcel", "0", "2");
        assertEquals("A parcel", ((TextView) request.findViewById(R.id.packageDetailsBelow)).getText().toString());
        // When the countdown ends, the screen finishes by itself, starts nothing, and the order
        // stays pending.
        TestSupport.idleUntil(request::isFinishing);
        assertNull(shadowOf(request).getNextStartedActivity());
        assertEquals("pending", order(push.get("orderID")).getString("status"));
    }

    /** Offline on this phone, the driver opens no request, though the stand-in, never told, still offers him one. */
    @Test
    public void aDriverWhoWentOfflineOpensNoRequest() throws Exception {
        NewHomeActivity home = HomeAndLocationTest.home();
        double[] at = online(home);
        // A second tap on the same button takes the driver offline.
        home.findViewById(R.id.goOnlineButton).performClick();
        assertEquals("OFF_LINE", TestSupport.preferences().getString("DRIVER_STATUS", ""));
        // The push still arrives, but the service starts no screen.
        assertNull(shadowOf(order(at, "A parcel", "0", null)).getNextStartedActivity());
    }

    @Test
    public void orderTakenByAnotherDriverShowsTheServersMessage() throws Exception {
        NewRequestCameActivity request = newRequest("A parcel", "0", null);
        String other = TestSupport.newDriver();
        // A second driver signs in on the backend directly and takes the order first.
        String otherToken = TestSupport.post("driverLogin", null, "mobile", "966" + other, "password", TestSupport.PASSWORD, "role", "mover")
                .getJSONObject("data").getString("access_token");
        assertEquals("true", TestSupport.post("driverAcceptPackageRequest", otherToken, "order_id", push.get("orderID")).getString("success"));

        request.findViewById(R.id.imageViewStaticMap).performClick();
        // Waits for the backend's refusal to show as a message dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This request has already been accepted by another driver",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.button_ok).performClick();
        // OK closes the request without opening anything, and the ride is not marked accepted.
        assertTrue(request.isFinishing());
        assertNull(shadowOf(request).getNextStartedActivity());
        assertNotEquals("YES", TestSupport.preferences().getString("RIDE_ACCEPTED", ""));
    }

    @Test
    public void tokenRefreshReachesTheInstanceIdService() {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        // Exactly one service in the app's package answers the token-refresh action.
        assertEquals(1, found.size());
        assertEquals(MyAndroidFireBaseInstanceIdService.class.getName(), found.get(0).serviceInfo.name);
        // onTokenRefresh is called directly; a log under the tag Notification, with its trailing
        // space, must end with the current token.
        Robolectric.buildService(MyAndroidFireBaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("Notification ").stream().anyMatch(log -> log.msg.endsWith(token)));
    }
}
