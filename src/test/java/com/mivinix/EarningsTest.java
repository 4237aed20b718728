/*
 * Robolectric tests of the earnings screen that check what it shows against data fetched straight
 * from the backend. openEarnings signs a driver in and opens MyEarningsNew, then idles until the
 * chart has data. weeks() reads the same weekly figures over HTTP with the saved access token.
 * assertShowsWeek compares the header, x-axis labels and both chart data sets with one week. The
 * chart-tap test must call draw before tap: pointOf gives a point's pixels, and a second draw
 * records the marker's position so the marker itself can be tapped.
 */
package com.mivinix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.packagedelivery.details.DeliveryBetweenDates;
import com.mivinix.activity.packagedelivery.details.DeliveryLastOrCompleted;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDay;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDayDetails;
import com.mivinix.activity.user.MyEarningsNew;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.helper.graph.MyChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.mivinix.DeliveryHistoryTest.firstAfternoon;
import static com.mivinix.DeliveryHistoryTest.firstWith;
import static com.mivinix.DeliveryHistoryTest.row;
import static com.mivinix.DeliveryHistoryTest.rowText;
import static com.mivinix.DeliveryHistoryTest.server;
import static com.mivinix.DeliveryHistoryTest.tapRow;
import static com.mivinix.DeliveryHistoryTest.twelveHour;
import static com.mivinix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earnings chart and weeks, a week's deliveries, and a payout point's day and its details. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    @Before
    public void setUp() throws Exception {
        // Called before every test, so each test's sign-in and server reads below use this
        // backend.
        TestSupport.backend();
    }

    /** Opens the earnings as the menu does, once signed in, and waits for the week's chart. */
    private static MyEarningsNew openEarnings(String number, String password) throws Exception {
        // The intent is built from the signed-in home screen, the way the menu opens earnings.
        NewHomeActivity home = TestSupport.signIn(number, password);
        MyEarningsNew earnings = Robolectric.buildActivity(MyEarningsNew.class, new Intent(home, MyEarningsNew.class)).setup().get();
        // The chart has no data until the earnings load completes; idling until getData() is
        // non-null keeps the assertions below from reading a null chart.
        TestSupport.idleUntil(() -> ((MyChart) earnings.findViewById(R.id.chart1)).getData() != null);
        return earnings;
    }

    /** The weeks the stand-in holds for the signed-in driver, newest first. */
    private static JSONArray weeks() throws Exception {
        // Posts an empty form to baseUrl + "driverEarnings" with the saved ACCESS_TOKEN header
        // (empty if none), runs it synchronously and returns the response's "data" array.
        return new JSONObject(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(TestSupport.backend().baseUrl() + "driverEarnings")
                .header("access-token", TestSupport.preferences().getString("ACCESS_TOKEN", ""))
                .post(new okhttp3.FormBody.Builder().build()).build()).execute().body().string()).getJSONArray("data");
    }

    /** Asserts the chart and the header show this week. */
    private static void assertShowsWeek(MyEarningsNew earnings, JSONObject week) throws Exception {
        // The header fields must equal the week's raw strings exactly; no currency prefix or
        // reformatting is expected here.
        assertEquals(week.getString("week"), text(earnings, R.id.weekDays));
        assertEquals(week.getString("earnings_in_week"), text(earnings, R.id.totalPayoutWeek));
        assertEquals(week.getString("kms_in_week"), text(earnings, R.id.totalKMSDriven));
        MyChart chart = earnings.findViewById(R.id.chart1);
        // Indices 0 to 6 are both the x value on the chart and the position in the week's payout
        // and trips arrays.
        for (int day = 0; day < 7; day++) {
            // each day's point stands over its weekday's name
            assertEquals(new SimpleDateFormat("EEE").format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(
                    week.getJSONArray("payout").getJSONObject(day).getString("date"))),
                    chart.getXAxis().getValueFormatter().getFormattedValue(day, chart.getXAxis()));
            // Data set 0 holds the day's payout and data set 1 its trip count; Y values are
            // floats, hence the 0.001 tolerance. The x-axis label is the date parsed as yyyy-MM-dd
            // and formatted as a short weekday name.
            assertEquals(week.getJSONArray("payout").getJSONObject(day).getDouble("payout"),
                    chart.getData().getDataSetByIndex(0).getEntryForIndex(day).getY(), 0.001);
            assertEquals(week.getJSONArray("trips").getJSONObject(day).getDouble("trip"),
                    chart.getData().getDataSetByIndex(1).getEntryForIndex(day).getY(), 0.001);
        }
    }

    /** A short tap at (x, y) of the view. */
    private static void tap(View view, float x, float y) {
        // Down and up share one point and come 50 ms apart, so the chart's gesture handling sees a
        // single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the chart as a frame would (the marker records where it was drawn). */
    private static void draw(MyChart chart) {
        // Renders into an offscreen bitmap of the chart's own size; a chart with zero width or
        // height would make createBitmap throw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Where the chart draws this entry of its data set, in the chart's pixels. */
    private static MPPointF pointOf(MyChart chart, int dataSet, int index) throws Exception {
        // getPosition is not public, so it is looked up on LineChart and made accessible before it
        // is called.
        Method position = LineChart.class.getDeclaredMethod("getPosition", Entry.class, ILineDataSet.class);
        position.setAccessible(true);
        ILineDataSet set = chart.getData().getDataSetByIndex(dataSet);
        // Returns the pixel position of one entry in the given data set, used to aim a tap at it.
        return (MPPointF) position.invoke(chart, set.getEntryForIndex(index), set);
    }

    @Test
    public void weeksMoveWithTheArrowsAndAWeekOpensItsSummaryAndDeliveries() throws Exception {
        // A fresh driver, so the seeded weeks are the only data this account has.
        MyEarningsNew earnings = openEarnings(TestSupport.newDriver(), TestSupport.PASSWORD);
        JSONArray weeks = weeks();
        // At least two weeks are needed so the arrows have an older week to move to.
        assertTrue(weeks.length() > 1);
        assertShowsWeek(earnings, weeks.getJSONObject(0));
        RecyclerView list = earnings.findViewById(R.id.recyclerViewDates);
        assertEquals(weeks.length(), list.getAdapter().getItemCount());

        // Weeks are newest first, so moveRight goes to index 1, the older week, and moveLeft comes
        // back to index 0.
        earnings.findViewById(R.id.moveRight).performClick();
        assertShowsWeek(earnings, weeks.getJSONObject(1));
        earnings.findViewById(R.id.moveLeft).performClick();
        assertShowsWeek(earnings, weeks.getJSONObject(0));

        // the week before this one always holds an afternoon delivery (stubs/backend/seed.json)
        JSONObject week = weeks.getJSONObject(1);
        // The row text joins the week label and "SAR " plus the week's earnings with "|".
        tapRow(list, 1);
        assertEquals(week.getString("week") + "|SAR " + week.getString("earnings_in_week"),
                rowText(list.findViewHolderForAdapterPosition(1).itemView));
        DeliveryBetweenDates between = TestSupport.next(earnings, DeliveryBetweenDates.class);
        assertEquals(week.getString("week"), text(between, R.id.titleToolBar));
        // The week's deliveries load after the screen opens; waiting on the payout text keeps the
        // later checks from racing that load.
        TestSupport.idleUntil(() -> text(between, R.id.itemValueEstimatedPayout).equals("SAR " + week.getString("earnings_in_week")));
        // Completed deliveries are the sum of the seven daily trip counts, e.g. 0, 2, 1, 0, 0, 3,
        // 0 gives "6".
        int trips = 0;
        for (int day = 0; day < 7; day++) {
            trips += week.getJSONArray("trips").getJSONObject(day).getInt("trip");
        }
        assertEquals(String.valueOf(trips), text(between, R.id.completedDeliveries));
        // Reads the week summary from the server for the same start and end dates the screen
        // requested.
        JSONObject summary = server("deliveriesBetweenDates", "start_date", week.getString("week_start"), "end_date", week.getString("week_end"));
        // substring(0, 5) keeps HH:mm from an HH:mm:ss value, e.g. "12:15:00" becomes "12:15".
        assertEquals(summary.getString("hours_online_week").substring(0, 5), text(between, R.id.hoursOnline));
        // The adjustment block is visible exactly when adjustment_amount is anything other than
        // the string "0".
        assertEquals(!summary.getString("adjustment_amount").equals("0"), between.findViewById(R.id.adjustmentLayout).getVisibility() == View.VISIBLE);
        RecyclerView deliveries = between.findViewById(R.id.recyclerViewDelivery);
        JSONArray items = summary.getJSONArray("items");
        assertEquals(items.length(), deliveries.getAdapter().getItemCount());

        // An afternoon delivery is picked so the row's twelve-hour time shows the PM conversion.
        int completed = firstAfternoon(items, "date");
        tapRow(deliveries, completed);
        String date = items.getJSONObject(completed).getString("date");
        // Expected row: the date as "MMM dd yyyy", a comma, the twelve-hour time, then "|SAR " and
        // the delivery's total earning.
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date))
                + ", " + twelveHour(date) + "|SAR " + items.getJSONObject(completed).getString("total_earning"),
                rowText(deliveries.findViewHolderForAdapterPosition(completed).itemView));
        DeliveryLastOrCompleted details = TestSupport.next(between, DeliveryLastOrCompleted.class);
        // The detail screen loads its data afterwards, so the test idles until its total earning
        // matches the list row.
        TestSupport.idleUntil(() -> text(details, R.id.totalEarningOfDelivery).equals("SAR " + items.getJSONObject(completed).getString("total_earning")));
    }

    @Test
    public void aPayoutPointShowsTheMarkerWhichOpensTheDayAndItsDetails() throws Exception {
        MyEarningsNew earnings = openEarnings(TestSupport.newDriver(), TestSupport.PASSWORD);
        // the day of an afternoon delivery in the week before this one
        earnings.findViewById(R.id.moveRight).performClick();
        JSONObject week = weeks().getJSONObject(1);
        JSONArray weekItems = server("deliveriesBetweenDates", "start_date", week.getString("week_start"), "end_date", week.getString("week_end")).getJSONArray("items");
        String afternoon = weekItems.getJSONObject(firstAfternoon(weekItems, "date")).getString("date");
        JSONArray payouts = week.getJSONArray("payout");
        // The delivery's timestamp is cut to its first 10 characters (yyyy-MM-dd) to find its day
        // among the week's seven payouts.
        int day = firstWith(payouts, "date", afternoon.substring(0, 10));
        String date = payouts.getJSONObject(day).getString("date");
        String payout = payouts.getJSONObject(day).getString("payout");

        MyChart chart = earnings.findViewById(R.id.chart1);
        // A first draw lays out the chart, so the pixel position read next matches what is shown.
        draw(chart);
        MPPointF point = pointOf(chart, 0, day);
        // The tap lands 2 px off the point, close enough for the chart to pick that entry.
        tap(chart, point.x + 2, point.y + 2);
        MyEarningsNew.ChartInfoMarkerView marker = (MyEarningsNew.ChartInfoMarkerView) chart.getMarker();
        assertEquals(View.VISIBLE, marker.findViewById(R.id.mainLayoutMarker).getVisibility());
        // The marker shows the day's payout with the "SAR " prefix.
        assertEquals("SAR " + payout, ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());

        // The second draw paints the marker, recording drawingPosX and drawingPosY, which the next
        // tap aims at.
        draw(chart);
        // A tap on the marker's centre opens that day's deliveries.
        tap(chart, marker.drawingPosX + marker.getWidth() / 2f, marker.drawingPosY + marker.getHeight() / 2f);
        // peek leaves the intent queued, so TestSupport.next can still open the activity from it.
        Intent started = shadowOf(earnings).peekNextStartedActivity();
        assertEquals("GRAPH_SCREEN", started.getStringExtra("COMING_FROM"));
        assertEquals(date, started.getStringExtra("DATE_START"));
        DeliveryOnParticularDay onDay = TestSupport.next(earnings, DeliveryOnParticularDay.class);
        TestSupport.idleUntil(() -> text(onDay, R.id.estimatedPayout).equals("SAR " + payout));
        JSONObject today = server("deliveriesOnParticularDay", "date", date);
        RecyclerView onDayList = onDay.findViewById(R.id.recyclerViewTodayDelivery);
        assertEquals(today.getJSONArray("items").length(), onDayList.getAdapter().getItemCount());
        // The afternoon row is found by its exact timestamp and must show the twelve-hour time
        // between ", " and "|".
        String shown = rowText(row(onDayList, firstWith(today.getJSONArray("items"), "date", afternoon)));
        assertTrue(shown, shown.contains(", " + twelveHour(afternoon) + "|"));

        onDay.findViewById(R.id.detailOfParticularDay).performClick();
        DeliveryOnParticularDayDetails details = TestSupport.next(onDay, DeliveryOnParticularDayDetails.class);
        TestSupport.idleUntil(() -> text(details, R.id.itemValueEstimatedPayout).equals("SAR " + payout));
        // The day's completed count is checked against the week's trips for that day, not the day
        // summary.
        assertEquals(week.getJSONArray("trips").getJSONObject(day).getString("trip"), text(details, R.id.completedDeliveries));
        assertEquals(today.getString("customer_cancel_delivery_today"), text(details, R.id.itemValueCancelledByCusomter));
        assertEquals(today.getString("driver_cancel_delivery_today"), text(details, R.id.itemValueCancelledByYou));
        // As with the week, only HH:mm of the hours online is shown.
        assertEquals(today.getString("hours_online_today").substring(0, 5), text(details, R.id.hoursOnline));
        assertEquals(today.getString("total_km"), text(details, R.id.itemValueTotalKms));
    }

    @Test
    public void aWeekWithoutDeliveriesShowsNoneAndZeroes() throws Exception {
        // A seeded driver with no orders, so every total below starts from zero.
        MyEarningsNew earnings = openEarnings(DeliveryHistoryTest.DRIVER_WITHOUT_ORDERS, DeliveryHistoryTest.SEED_PASSWORD);
        RecyclerView list = earnings.findViewById(R.id.recyclerViewDates);
        // Even with no deliveries there is one week row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("0.00", text(earnings, R.id.totalPayoutWeek));
        tapRow(list, 0);
        DeliveryBetweenDates between = TestSupport.next(earnings, DeliveryBetweenDates.class);
        // The week screen opens empty; the test waits for the no-deliveries view before reading
        // the zeroed fields.
        TestSupport.idleUntil(() -> between.findViewById(R.id.noDeliveryFound).getVisibility() == View.VISIBLE);
        assertEquals("0", text(between, R.id.completedDeliveries));
        assertEquals("00:00", text(between, R.id.hoursOnline));
        assertEquals("SAR 0.00", text(between, R.id.itemValueEstimatedPayout));
        // With no adjustment the block stays hidden.
        assertEquals(View.GONE, between.findViewById(R.id.adjustmentLayout).getVisibility());
        assertEquals(0, ((RecyclerView) between.findViewById(R.id.recyclerViewDelivery)).getAdapter().getItemCount());
    }

    /** Hours online (a delivery's, a week's, a day's) are read and shown on the 24-hour clock. */
    @Test
    public void hoursOnlineKeepTheHoursFromTwelveUp() {
        // getTimeInFormat keeps the hours as given, so "12:15:00" stays "12:15" and midnight stays
        // "00:00" rather than turning into a twelve-hour time.
        assertEquals("12:15", DateFormatter.getTimeInFormat("12:15:00"));
        assertEquals("03:40", DateFormatter.getTimeInFormat("03:40:00"));
        assertEquals("00:00", DateFormatter.getTimeInFormat("00:00:00"));
    }
}
