/*
 * Works an accepted delivery through its screens under Robolectric against the TestSupport
 * backend. acceptedOrder signs in a new driver at the pickup, has the backend create an order,
 * accepts it and stores its id where RequestAcceptedActivity reads it, and rideScreen opens that
 * screen once the order has loaded. From there the tests cover details, navigation and the
 * location service, the package image sent over a socket, cash collection and rating, the driver's
 * cancellation, and a customer's cancellation delivered as a push to the messaging service.
 * Screens hand back result codes that the test feeds to the ride screen itself, and helpers such
 * as order, assertInHistory and assertShows check the backend's copy and what the screens show.
 */
package com.mivinix;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.CollectCashFromCustomer;
import com.mivinix.activity.packagedelivery.DeliveryCancelByDriver;
import com.mivinix.activity.packagedelivery.DeliveryPackageImage;
import com.mivinix.activity.packagedelivery.DeliveryRequestDetails;
import com.mivinix.activity.packagedelivery.DeliverySuccessful;
import com.mivinix.activity.packagedelivery.NavigateToGoogleMaps;
import com.mivinix.activity.packagedelivery.RequestAcceptedActivity;
import com.mivinix.activity.packagedelivery.details.DeliveriesHistory;
import com.mivinix.activity.packagedelivery.details.DeliveryCancelled;
import com.mivinix.activity.startup.SplashActivity;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.service.firebasemessenging.MyFirebaseMessagingService;
import com.mivinix.service.location.DriverLocationService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An accepted delivery worked through from RequestAcceptedActivity (details,
 * navigation, package image, cash, the customer's rating, the driver's cancellation) and a
 * customer's cancellation push.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * The navigation test places location readings just north of DROP_LAT to land near or further
     * from the drop.
     */
    private static final double PICKUP_LAT = 24.7136, PICKUP_LNG = 46.6753, DROP_LAT = 24.7743, DROP_LNG = 46.7386;
    private static final String PICKUP = "Olaya St, Al Olaya", DROP = "Takhassusi St, Al Rahmaniyah";
    private static final String DESCRIPTION = "Box of books";

    @Before
    public void setUp() throws Exception {
        // Runs before each test; every helper in this class uses this backend for accounts, orders
        // and pushes.
        TestSupport.backend();
    }

    /**
     * A fresh driver signed in and online at the pickup, a customer's new order, accepted on the
     * stand-in and stored as NewRequestCameActivity stores it; returns the order's id.
     */
    private static String acceptedOrder() throws Exception {
        // Signs in a new driver first, so that token() and the ACCESS_TOKEN and
        // DEVICE_ID_FIRE_BASE preferences belong to him.
        TestSupport.signIn(TestSupport.newDriver(), TestSupport.PASSWORD);
        // Places the driver at the pickup before the order is created.
        TestSupport.post("driverUpdateLocation", TestSupport.token(), "lat", String.valueOf(PICKUP_LAT), "long", String.valueOf(PICKUP_LNG));
        String orderId = TestSupport.backend().orders.createOrder(PICKUP_LAT, PICKUP_LNG, PICKUP, DROP_LAT, DROP_LNG, DROP, DESCRIPTION, "0");
        // The accept call must report success as the string "true"; a failed accept stops the test
        // here.
        assertEquals("true", TestSupport.post("driverAcceptPackageRequest", TestSupport.token(), "order_id", orderId).getString("success"));
        // commit writes the order id synchronously, so the ride screen built next already finds
        // RIDE_ORDER_ID.
        TestSupport.preferences().edit().putString("RIDE_ORDER_ID", orderId).commit();
        return orderId;
    }

    /** The accepted ride's screen, once it shows the order. */
    private static RequestAcceptedActivity rideScreen() throws Exception {
        RequestAcceptedActivity ride = Robolectric.buildActivity(RequestAcceptedActivity.class).setup().get();
        // The screen loads the order asynchronously; the drop address appearing marks the load as
        // done.
        TestSupport.idleUntil(() -> text(ride.findViewById(R.id.acceptedDropAddress)).equals(DROP));
        return ride;
    }

    /** A call to the stand-in with the signed-in driver's token. */
    /** The order as the stand-in now holds it. */
    private static JSONObject order(String orderId) throws Exception {
        // Returns only the "data" object of the deliveryDetails reply, read fresh on every call.
        return TestSupport.post("deliveryDetails", TestSupport.token(), "order_id", orderId).getJSONObject("data");
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A missing key reads as "", so comparisons such as "YES" and "NO" never meet null.
     */
    private static String preference(String key) {
        return TestSupport.preferences().getString(key, "");
    }

    /** Taps a row of a list, laid out first (the paused looper draws no frame). */
    private static void clickRow(RecyclerView list, int position) {
        // Lays the list out in a 1080 by 1920 pixel area; without a layout pass,
        // findViewHolderForAdapterPosition finds no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The driver's history (as the menu opens it) shows the order with its status. */
    private static void assertInHistory(String orderCode, String status) throws Exception {
        // Opens a new history screen and waits for its adapter to receive at least one row before
        // laying out, for the same reason as clickRow.
        DeliveriesHistory history = Robolectric.buildActivity(DeliveriesHistory.class).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerViewDeliveryHistory);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String shown = TestSupport.screenText(history);
        // Expects a text line "# " plus the code directly followed by one starting with the status
        // and a comma, for example "# 123" then "Completed, ...".
        assertTrue(shown, shown.contains("# " + orderCode + "\n" + status + ", "));
    }

    /** The screen shows the message (a snackbar shows once the looper runs). */
    private static void assertShows(Activity activity, int message) throws Exception {
        // Polls until the message's text is anywhere in the activity's views.
        TestSupport.idleUntil(() -> TestSupport.screenText(activity).contains(activity.getString(message)));
    }

    /**
     * Only latitude and longitude are set; the provider name is "gps".
     */
    private static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void acceptedRideIsWorkedThroughToTheRatedCustomer() throws Exception {
        String orderId = acceptedOrder();
        // The customer's photo of the package reaches the order through the ride socket.
        String image = TestSupport.backend().baseUrl() + "files/package-" + orderId + ".jpg";
        // The ride socket listens one port above the backend; one newline-ended JSON line carries
        // the driver's token, the order and the image URL.
        try (Socket socket = new Socket("127.0.0.1", TestSupport.backend().port() + 1);
             Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            writer.write(new JSONObject().put("access_token", preference("ACCESS_TOKEN")).put("order_id", orderId)
                    .put("package_image", image) + "\n");
        }
        // Closing the socket flushes the line, but the backend applies it asynchronously, so the
        // test polls the order until the image URL is stored.
        TestSupport.idleUntil(() -> order(orderId).getString("package_image").equals(image));

        RequestAcceptedActivity ride = rideScreen();
        assertEquals("#" + orderId, text(ride.findViewById(R.id.acceptedOrderNumber)));
        assertEquals(PICKUP, text(ride.findViewById(R.id.acceptedPickupAddress)));
        // Opening the accepted ride records RIDE_ACCEPTED as "YES"; cash collection later sets it
        // to "NO".
        assertEquals("YES", preference("RIDE_ACCEPTED"));

        ride.findViewById(R.id.acceptedDetails).performClick();
        DeliveryRequestDetails details = TestSupport.next(ride, DeliveryRequestDetails.class);
        TestSupport.idleUntil(() -> text(details.findViewById(R.id.packageDescription)).equals(DESCRIPTION));

        ride.findViewById(R.id.acceptedPackageImage).performClick();
        DeliveryPackageImage packageImage = TestSupport.next(ride, DeliveryPackageImage.class);
        // The package image screen receives the URL stored through the socket as its
        // PACKAGE_DETAILS extra.
        assertEquals(image, packageImage.getIntent().getStringExtra("PACKAGE_DETAILS"));

        ride.findViewById(R.id.acceptedCollectCash).performClick();
        CollectCashFromCustomer cash = TestSupport.next(ride, CollectCashFromCustomer.class);
        // This snapshot of the order is used for the price, user id, rating and code checks that
        // follow, and is taken before the rating changes.
        JSONObject order = order(orderId);
        assertEquals(PriceFormatter.formatPriceWithSAR(order.getJSONObject("transaction_detail").getString("customer_pays")),
                text(cash.findViewById(R.id.customerPaysAmount)));
        // Collecting cash finishes the screen with result code 119 and moves the order to
        // completed_delivery on the backend.
        cash.findViewById(R.id.cashIsCollectedNow).performClick();
        TestSupport.idleUntil(cash::isFinishing);
        assertEquals(119, shadowOf(cash).getResultCode());
        assertEquals("completed_delivery", order(orderId).getString("status"));

        // Feeds that result back against the intent the ride screen started; this clears
        // RIDE_ACCEPTED and opens the rating screen for the order's customer.
        shadowOf(ride).receiveResult(cash.getIntent(), 119, new Intent());
        assertEquals("NO", preference("RIDE_ACCEPTED"));
        DeliverySuccessful rate = TestSupport.next(ride, DeliverySuccessful.class);
        assertEquals(order.getString("user_id"), rate.getIntent().getStringExtra("PACKAGE_POSTED_FROM_CUSTOMER_ID"));
        RecyclerView reasons = (RecyclerView) rate.findViewById(R.id.recyclerViewReasonsRating);
        TestSupport.idleUntil(() -> reasons.getAdapter().getItemCount() > 0);

        // No stars, then no reason: each shows its error and the screen stays.
        rate.findViewById(R.id.submitRatingOfCustomer).performClick();
        assertShows(rate, R.string.please_select_rating_customer);
        // A rating other than the customer's average, so that storing it moves the average.
        double average = Double.parseDouble(order.getString("customer_rating"));
        // An average of 3 or more gets 1 star, and anything lower gets 5, so the rating differs
        // from the average: 4.2 gives 1 and 2.5 gives 5.
        float stars = average >= 3 ? 1 : 5;
        ((RatingBar) rate.findViewById(R.id.ratingReview)).setRating(stars);
        rate.findViewById(R.id.submitRatingOfCustomer).performClick();
        assertShows(rate, R.string.please_select_reason_to_rate_customer);
        assertFalse(rate.isFinishing());

        // The first reason is chosen; with stars and a reason set, submitting goes to the home
        // screen.
        clickRow(reasons, 0);
        rate.findViewById(R.id.submitRatingOfCustomer).performClick();
        TestSupport.next(rate, NewHomeActivity.class);
        // The backend's average must have moved away from the value read before rating, within
        // 0.0001.
        assertNotEquals(average, Double.parseDouble(order(orderId).getString("customer_rating")), 0.0001);

        assertInHistory(order.getString("order_id"), "Completed");
    }

    @Test
    public void navigationGoesToMapsAndOneArrivalReturnsToTheRide() throws Exception {
        acceptedOrder();
        RequestAcceptedActivity ride = rideScreen();
        // To the pickup until the delivery has started, then to the drop-off.
        ride.findViewById(R.id.acceptedNavigate).performClick();
        // Before the delivery starts, navigating passes the pickup latitude as the "lat" extra.
        assertEquals(String.valueOf(PICKUP_LAT), shadowOf(ride).getNextStartedActivity().getStringExtra("lat"));
        // Two status steps move the ride to started_delivery, after which navigating targets the
        // drop-off.
        ride.findViewById(R.id.acceptedNextStatus).performClick();
        ride.findViewById(R.id.acceptedNextStatus).performClick();
        assertEquals("started_delivery", text(ride.findViewById(R.id.acceptedRideStatus)));
        ride.findViewById(R.id.acceptedNavigate).performClick();

        // The intent that the ride screen started builds NavigateToGoogleMaps, which in turn
        // starts the Maps app with a google.navigation URI for the drop.
        ActivityController<NavigateToGoogleMaps> controller =
                Robolectric.buildActivity(NavigateToGoogleMaps.class, shadowOf(ride).getNextStartedActivity()).setup();
        NavigateToGoogleMaps navigate = controller.get();
        Intent maps = shadowOf(navigate).getNextStartedActivity();
        assertEquals(Uri.parse("google.navigation:q=" + DROP_LAT + "," + DROP_LNG), maps.getData());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

        // The driver comes back to the screen twice; Maps is in front again.
        controller.pause().resume().pause().resume().pause();
        DriverLocationService locations = Robolectric.setupService(DriverLocationService.class);
        locations.onLocationChanged(at(DROP_LAT + 0.0025, DROP_LNG)); // about 280 m away
        shadowOf(Looper.getMainLooper()).idle();
        // The farther reading starts nothing.
        assertNull(shadowOf(navigate).getNextStartedActivity());
        locations.onLocationChanged(at(DROP_LAT + 0.0015, DROP_LNG)); // about 170 m away
        shadowOf(Looper.getMainLooper()).idle();
        // The nearer reading starts SplashActivity, and the following null check shows it starts
        // exactly one.
        Intent toSplash = shadowOf(navigate).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertNull(shadowOf(navigate).getNextStartedActivity());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // The splash screen sends the driver back to the still-accepted ride.
        TestSupport.next(splash, RequestAcceptedActivity.class);

        // A closed screen no longer listens.
        controller.destroy();
        locations.onLocationChanged(at(DROP_LAT, DROP_LNG));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, even a reading at the drop itself starts nothing from the navigation
        // screen.
        assertNull(shadowOf(navigate).getNextStartedActivity());
    }

    @Test
    public void cancellingNeedsAReasonThenCancelsTheOrderAndGoesHome() throws Exception {
        String orderId = acceptedOrder();
        RequestAcceptedActivity ride = rideScreen();
        ride.findViewById(R.id.acceptedCancel).performClick();
        DeliveryCancelByDriver cancel = TestSupport.next(ride, DeliveryCancelByDriver.class);
        RecyclerView reasons = (RecyclerView) cancel.findViewById(R.id.recyclerViewCancel);
        TestSupport.idleUntil(() -> reasons.getAdapter().getItemCount() > 0);

        // Submitting with no reason selected shows please_select_reason and leaves the screen
        // open.
        cancel.findViewById(R.id.submitCancellation).performClick();
        assertShows(cancel, R.string.please_select_reason);
        assertFalse(cancel.isFinishing());

        // The second row is chosen; the backend then records its reason as "Vehicle problem".
        clickRow(reasons, 1);
        cancel.findViewById(R.id.submitCancellation).performClick();
        TestSupport.idleUntil(cancel::isFinishing);
        // The driver's cancellation finishes with result code 112, and the backend marks the order
        // cancelled by the driver.
        assertEquals(112, shadowOf(cancel).getResultCode());
        JSONObject order = order(orderId);
        assertEquals("cancelled", order.getString("status"));
        assertEquals("driver", order.getString("cancelled_by"));
        assertEquals("Vehicle problem", order.getString("cancel_reason"));

        // Feeding 112 back to the ride screen sends it home and clears RIDE_ACCEPTED; the history
        // then lists the order as Cancelled.
        shadowOf(ride).receiveResult(cancel.getIntent(), 112, new Intent());
        TestSupport.next(ride, NewHomeActivity.class);
        assertEquals("NO", preference("RIDE_ACCEPTED"));
        assertInHistory(order.getString("order_id"), "Cancelled");
    }

    @Test
    public void customersCancellationPushClearsTheRideAndGoesHome() throws Exception {
        String orderId = acceptedOrder();
        rideScreen();
        // An order offered to him that he let run out: its cancellation leaves his ride alone.
        double lat = 10 + Math.random() * 5, lng = 30 + Math.random() * 5;
        TestSupport.post("driverUpdateLocation", TestSupport.token(), "lat", String.valueOf(lat), "long", String.valueOf(lng));
        String offered = TestSupport.backend().orders.createOrder(lat, lng, PICKUP, lat + 0.02, lng, DROP, DESCRIPTION, "0");
        List<Map<String, String>> before = TestSupport.backend().orders.pushesFor(preference("DEVICE_ID_FIRE_BASE"));
        // The newest push to the driver's device must be the offer of this second order.
        assertEquals(offered, before.get(before.size() - 1).get("orderID"));
        TestSupport.backend().orders.cancelByCustomer(offered, "Found a closer driver");
        // Cancelling an order he never accepted sends no new push and leaves the accepted ride and
        // its status unchanged.
        assertEquals(before, TestSupport.backend().orders.pushesFor(preference("DEVICE_ID_FIRE_BASE")));
        assertEquals("YES", preference("RIDE_ACCEPTED"));
        assertEquals("in progress", order(orderId).getString("status"));

        TestSupport.backend().orders.cancelByCustomer(orderId, "Ordered by mistake");
        List<Map<String, String>> pushes = TestSupport.backend().orders.pushesFor(preference("DEVICE_ID_FIRE_BASE"));
        // The newest push after the accepted order's cancellation must be of type order_cancelled.
        Map<String, String> push = pushes.get(pushes.size() - 1);
        assertEquals("order_cancelled", push.get("notificationType"));
        Bundle bundle = new Bundle();
        // Copies every field of the push into a Bundle so RemoteMessage receives them as its data,
        // the way a delivered message carries them.
        for (Map.Entry<String, String> entry : push.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        MyFirebaseMessagingService messaging = Robolectric.setupService(MyFirebaseMessagingService.class);
        messaging.onMessageReceived(new RemoteMessage(bundle));

        Intent started = shadowOf(messaging).getNextStartedActivity();
        // The service starts the cancellation screen with COMING_FROM set to NOTIFICATION_SERVICE
        // and has already cleared RIDE_ACCEPTED.
        assertEquals("NOTIFICATION_SERVICE", started.getStringExtra("COMING_FROM"));
        DeliveryCancelled cancelled = Robolectric.buildActivity(DeliveryCancelled.class, started).setup().get();
        assertEquals("NO", preference("RIDE_ACCEPTED"));
        // The cancellation screen loads and shows the customer's reason, and closing it goes to
        // the home screen.
        TestSupport.idleUntil(() -> text(cancelled.findViewById(R.id.reasonForCancel)).equals("Ordered by mistake"));
        cancelled.findViewById(R.id.closeScreen).performClick();
        TestSupport.next(cancelled, NewHomeActivity.class);
    }
}
