/*
 * Robolectric tests of the delivery history list and the completed and cancelled details screens
 * it opens. Each test signs in, starts DeliveriesHistory as the menu does, and compares the rows,
 * the paging and the details with what the Backend answers for the same driver through server().
 * Small helpers bring rows on screen, flatten a row's texts, wait for a map fragment's GoogleMap
 * and check its markers and route within 1e-4 degrees. Every test that replaces a backend route
 * puts the original back in a finally block.
 */
package com.mivinix;

import static com.mivinix.TestSupport.text;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.details.DeliveriesHistory;
import com.mivinix.activity.packagedelivery.details.DeliveryCancelled;
import com.mivinix.activity.packagedelivery.details.DeliveryLastOrCompleted;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery history, page by page, and the details of a completed and of a cancelled delivery. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryHistoryTest {

    /** The seed driver who has no orders (stubs/backend/seed.json), for reading only. */
    static final String DRIVER_WITHOUT_ORDERS = "500000002";
    /**
     * The password of DRIVER_WITHOUT_ORDERS; the other tests sign in drivers they create with
     * TestSupport.PASSWORD.
     */
    static final String SEED_PASSWORD = "driver123";

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    /** Opens the history as the menu does, once signed in. */
    static DeliveriesHistory openHistory(String number, String password) throws Exception {
        NewHomeActivity home = TestSupport.signIn(number, password);
        // The activity is built and run through setup() with an Intent from home, so it is
        // created, started and resumed as after the menu's tap without going through the menu.
        return Robolectric.buildActivity(DeliveriesHistory.class, new Intent(home, DeliveriesHistory.class)).setup().get();
    }

    /** Asks the backend stand-in what it holds, with the signed-in driver's token. */
    static JSONObject server(String call, String... fields) throws Exception {
        // Posts with the token TestSupport keeps after signing in and returns only the answer's
        // data object, so the tests see the same data the screen received.
        return TestSupport.post(call, TestSupport.token(), fields).getJSONObject("data");
    }

    /** Brings the list's row at this position on screen and returns it. */
    static View row(RecyclerView list, int position) throws Exception {
        // scrollToPosition only asks for the row; its view holder exists only after layout, hence
        // the wait until it is no longer null.
        list.scrollToPosition(position);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Brings the list's row at this position on screen and taps it. */
    static void tapRow(RecyclerView list, int position) throws Exception {
        row(list, position).performClick();
    }

    /** The texts of a list row, joined by "|". */
    static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // Walks the tree depth first: a TextView gives its text, a ViewGroup its children's texts
        // joined by "|", any other view an empty string. An empty first child adds no bar, so
        // children "", "a" give "a", while "a", "", "b" give "a||b".
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            text.append(text.length() == 0 ? "" : "|").append(rowText(((ViewGroup) row).getChildAt(i)));
        }
        return text.toString();
    }

    /** The stand-in map a details screen draws on. */
    static GoogleMap map(FragmentActivity activity, int fragmentId) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        TestSupport.idleUntil(() -> map[0] != null);
        return map[0];
    }

    static boolean near(LatLng point, String lat, String lng) {
        // 1e-4 degrees is about 11 metres of latitude, enough to absorb rounding between the
        // coordinate strings and the map's doubles.
        return Math.abs(point.latitude - Double.parseDouble(lat)) < 1e-4 && Math.abs(point.longitude - Double.parseDouble(lng)) < 1e-4;
    }

    /** Waits for the pickup and drop-off markers of this order, and for a route drawn from one to the other. */
    static void assertMarkersAndRoute(GoogleMap map, JSONObject order) throws Exception {
        String[] pickup = {order.getString("pick_up_lat"), order.getString("pick_up_long")};
        String[] drop = {order.getString("drop_up_lat"), order.getString("drop_up_long")};
        TestSupport.idleUntil(() -> {
            List<Marker> markers = map.getMarkers();
            boolean route = false;
            for (PolylineOptions line : map.getPolylines()) {
                List<LatLng> points = line.getPoints();
                // A route must have more than two points and run from pickup to drop-off, so a
                // straight two-point line between the markers does not count.
                route |= points.size() > 2 && near(points.get(0), pickup[0], pickup[1])
                        && near(points.get(points.size() - 1), drop[0], drop[1]);
            }
            // Exactly two markers are expected, pickup first and drop-off second.
            return markers.size() == 2 && near(markers.get(0).getPosition(), pickup[0], pickup[1])
                    && near(markers.get(1).getPosition(), drop[0], drop[1]) && route;
        });
    }

    static int firstWith(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            // Compares with getString, so an item without the key throws; when no item matches,
            // the test fails instead of getting -1.
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return i;
            }
        }
        throw new AssertionError("no item with " + key + " " + value);
    }

    /** The first completed delivery made after 1 pm (its time key holds "yyyy-MM-dd HH:mm:ss"). */
    static int firstAfternoon(JSONArray items, String key) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Characters 11 and 12 hold the hour; "> 12" accepts 13:00 and later only, so 12:30
            // does not count.
            if (item.getString("status").equals("completed_delivery") && Integer.parseInt(item.getString(key).substring(11, 13)) > 12) {
                return i;
            }
        }
        throw new AssertionError("no afternoon delivery");
    }

    /** "yyyy-MM-dd 15:44:00" on the 12-hour clock: "03:44 PM". */
    static String twelveHour(String afternoon) {
        // Subtracts 12 from the hour and keeps ":mm" from characters 13 to 15: 21:05 gives "09:05
        // PM". Only hours 13 to 23 work, which firstAfternoon guarantees; hour 12 would give "00".
        return String.format("%02d", Integer.parseInt(afternoon.substring(11, 13)) - 12) + afternoon.substring(13, 16) + " PM";
    }

    @Test
    public void historyLoadsPageByPageAndACompletedDeliveryShowsItsDetailsAndRoute() throws Exception {
        DeliveriesHistory history = openHistory(TestSupport.newDriver(), TestSupport.PASSWORD);
        RecyclerView list = history.findViewById(R.id.recyclerViewDeliveryHistory);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        JSONObject page1 = server("getAllDeliveries", "page", "1");
        JSONArray items = page1.getJSONArray("items");
        assertEquals(items.length(), list.getAdapter().getItemCount());
        int total = page1.getJSONObject("_meta").getInt("totalCount");
        // More deliveries than one page must exist, or the paging loop below would test nothing.
        assertTrue(total > items.length());

        // An afternoon delivery is picked so the 12-hour PM formatting is checked.
        int completed = firstAfternoon(items, "created_at");
        JSONObject order = items.getJSONObject(completed);
        View row = row(list, completed);
        String created = order.getString("created_at");
        // Reformats the date part into "dd MMM yyyy" with English month names, the form the row
        // shows.
        String day = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(created));
        assertEquals("# " + order.getString("order_id") + "|Completed, " + day + ", " + twelveHour(created)
                + "|SAR " + order.getJSONObject("transaction_detail").getString("total_earning"),
                rowText(row));

        // each scroll to the bottom loads the next page, until the last
        while (list.getAdapter().getItemCount() < total) {
            // rows is copied into an effectively final local for the lambda; each pass must add
            // rows or the wait does not end.
            int rows = list.getAdapter().getItemCount();
            list.scrollBy(0, 10000);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > rows);
        }
        // After the last page the load-more row is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.loadMoreLayout).getVisibility());
        list.scrollBy(0, 10000);
        TestSupport.idleUntil(() -> true);
        // A further bottom scroll must not add anything: the count stays at total.
        assertEquals(total, list.getAdapter().getItemCount());

        tapRow(list, completed);
        DeliveryLastOrCompleted details = TestSupport.next(history, DeliveryLastOrCompleted.class);
        JSONObject money = order.getJSONObject("transaction_detail");
        TestSupport.idleUntil(() -> text(details, R.id.pickupForDelivered).equals(order.getString("pick_up_address")));
        assertEquals(order.getString("drop_up_address"), text(details, R.id.dropOffForDelivered));
        assertEquals("SAR " + money.getString("total_earning"), text(details, R.id.totalEarningOfDelivery));
        assertEquals(money.getString("km_driven"), text(details, R.id.kmsDrivenForDelivery));
        // The screen shows only the first five characters of total_online_hours.
        assertEquals(money.getString("total_online_hours").substring(0, 5), text(details, R.id.hoursOnlineForDelivery));
        String shown = TestSupport.screenText(details);
        assertTrue(shown, shown.contains("Delivery Charge\nSAR " + money.getString("delivery_charge")));
        assertTrue(shown, shown.contains("Amrek fees\nSAR " + money.getString("amrek_fees")));
        assertTrue(shown, shown.contains("Estimated Payout\nSAR " + money.getString("total_earning")));
        // No adjustment line may appear for this order.
        assertFalse(shown, shown.contains("Adjustment"));
        assertMarkersAndRoute(map(details, R.id.mapForDelivered), order);
    }

    @Test
    public void cancelledDeliveriesShowTheReasonWhoCancelledAndTheMarkers() throws Exception {
        // a cancelled delivery may come without its transaction_detail, which the list treats as optional
        Backend backend = TestSupport.backend();
        Backend.Handler all = backend.routes.get("getAllDeliveries");
        // Wraps the real handler: it answers as usual and then removes transaction_detail from
        // each cancelled item.
        backend.routes.put("getAllDeliveries", r -> {
            JSONObject answer = all.handle(r);
            JSONArray items = answer.getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("status").equals("cancelled")) {
                    items.getJSONObject(i).remove("transaction_detail");
                }
            }
            return answer;
        });
        try {
            DeliveriesHistory history = openHistory(TestSupport.newDriver(), TestSupport.PASSWORD);
            RecyclerView list = history.findViewById(R.id.recyclerViewDeliveryHistory);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
            JSONArray items = server("getAllDeliveries", "page", "1").getJSONArray("items");
            assertEquals(items.length(), list.getAdapter().getItemCount());
            // One delivery cancelled by the customer and one by the driver must both be on page 1,
            // or firstWith fails the test.
            for (String by : new String[]{"customer", "driver"}) {
                JSONObject order = items.getJSONObject(firstWith(items, "cancelled_by", by));
                tapRow(list, firstWith(items, "cancelled_by", by));
                DeliveryCancelled cancelled = TestSupport.next(history, DeliveryCancelled.class);
                // The toolbar names who cancelled, in upper case.
                assertEquals("CANCELLED BY " + by.toUpperCase(), text(cancelled, R.id.titleToolBar));
                TestSupport.idleUntil(() -> text(cancelled, R.id.reasonForCancel).equals(order.getString("cancel_reason")));
                // An empty reason would let the wait above pass on an empty field, so it is ruled
                // out here.
                assertFalse(order.getString("cancel_reason").isEmpty());
                assertEquals(order.getString("pick_up_address"), text(cancelled, R.id.pickUpForCancelled));
                assertEquals(order.getString("drop_up_address"), text(cancelled, R.id.dropOffForCancelled));
                assertMarkersAndRoute(map(cancelled, R.id.mapForDeliveryCancelled), order);
            }
        } finally {
            backend.routes.put("getAllDeliveries", all);
        }
    }

    /** Scrolls the list up a little and then to the bottom, as a driver asks for the next page. */
    private static void scrollToBottom(RecyclerView list) {
        // The small upward scroll makes the following scroll move, so the list reaches its end
        // again even if it already sat there.
        list.scrollBy(0, -500);
        list.scrollBy(0, 10000);
    }

    @Test
    public void aLaterPageNotLoadedOfflineOrOnAServerErrorLoadsOnTheNextBottomScroll() throws Exception {
        DeliveriesHistory history = openHistory(TestSupport.newDriver(), TestSupport.PASSWORD);
        RecyclerView list = history.findViewById(R.id.recyclerViewDeliveryHistory);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        int rows = list.getAdapter().getItemCount();
        View loadMore = history.findViewById(R.id.loadMoreLayout);

        ConnectivityManager manager = (ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Offline, the bottom scroll must keep the load-more row hidden; the saved network is put
        // back right after.
        connectivity.setActiveNetworkInfo(null);
        scrollToBottom(list);
        assertEquals(View.GONE, loadMore.getVisibility());
        connectivity.setActiveNetworkInfo(network);

        Backend backend = TestSupport.backend();
        Backend.Handler all = backend.routes.get("getAllDeliveries");
        backend.routes.put("getAllDeliveries", r -> {
            // Every history request now fails with this message until the finally block restores
            // the real handler.
            throw new Backend.Fail("Please try again");
        });
        try {
            scrollToBottom(list);
            TestSupport.idleUntil(() -> TestSupport.screenText(history).contains("Please try again"));
        } finally {
            backend.routes.put("getAllDeliveries", all);
        }
        assertEquals(View.GONE, loadMore.getVisibility());

        scrollToBottom(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > rows);
        // After both failed tries the next bottom scroll adds exactly page 2's items, with nothing
        // repeated from the failed attempts.
        assertEquals(rows + server("getAllDeliveries", "page", "2").getJSONArray("items").length(), list.getAdapter().getItemCount());
    }

    @Test
    public void aDriverWithoutDeliveriesSeesTheEmptyMessage() throws Exception {
        DeliveriesHistory history = openHistory(DRIVER_WITHOUT_ORDERS, SEED_PASSWORD);
        // A driver without deliveries gets the empty message and a list with no rows.
        TestSupport.idleUntil(() -> history.findViewById(R.id.noDeliveryFound).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerViewDeliveryHistory)).getAdapter().getItemCount());
    }
}
