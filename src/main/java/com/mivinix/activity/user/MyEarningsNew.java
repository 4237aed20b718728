/*
 * Shows weekly payout and trip data as a two-line chart, one week at a time, with payouts on the
 * left axis and trips on the right. On creation it sets up the chart and its tap marker, then
 * requests earnings over Retrofit; a successful reply is parsed into GraphModel weeks held in
 * graphModelList, which also backs the week list. currPosition is the shared index of the week on
 * screen: setValuesForGraph draws it, the left and right buttons step it, and onValueSelected
 * reads the tapped day from that same week to fill the marker. Tapping the marker after a payout
 * tap opens a day's delivery screen, and tapping a list row opens that week's delivery range.
 */
package com.mivinix.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.activity.packagedelivery.details.DeliveryBetweenDates;
import com.mivinix.activity.packagedelivery.details.DeliveryOnParticularDay;
import com.mivinix.adapter.GraphDatesList;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.helper.graph.DayAxisValueFormatter;
import com.mivinix.helper.graph.DemoBase;
import com.mivinix.helper.graph.GraphModel;
import com.mivinix.helper.graph.MyChart;
import com.mivinix.helper.graph.Payout;
import com.mivinix.helper.graph.Trips;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity that owns the chart, the week list and the marker state; it registers itself as the
 * chart's selection listener, so chart taps come back to onValueSelected and onNothingSelected
 * here.
 */
public class MyEarningsNew extends DemoBase implements OnChartValueSelectedListener {

    /**
     * One element per week, in the order the server returns them; the same list instance is handed
     * to datesAdapter, so anything appended here is what the list shows after
     * notifyDataSetChanged.
     */
    private ArrayList<GraphModel> graphModelList;
    /**
     * Shown just before the request and hidden in both onResponse and onFailure.
     */
    private LineProgressBar progressBarHUD;
    private RecyclerView recyclerViewDates;
    private SharedPreferenceUtils sharedPreferences;
    private GraphDatesList datesAdapter;
    private LinearLayoutManager linearLayoutManager;
    private MyChart mChart;
    private CustomTextView weekDays, totalKMSDriven, totalPayoutWeek;
    private LinearLayout moveRight;
    private LinearLayout moveLeft;
    /**
     * Assigned in the ChartInfoMarkerView constructor, not in onCreate, so it stays null until
     * makeForChart has built the marker.
     */
    private TextView tvContent;
    /**
     * Created in makeForChart; building it also fills tvContent, markerLayout and uiScreenWidth.
     */
    private ChartInfoMarkerView markerView;
    private RelativeLayout markerLayout;
    /**
     * Marker strings are copied straight from the tapped week's lists, keeping the server's text
     * rather than the chart's float value.
     */
    private String amountEarnedPayoutToShowOnMarker = "";
    /**
     * Last payout date tapped; moveToNextScreen sends it as DATE_START, so it must be set by a
     * payout tap before the marker is clicked.
     */
    private String dateToShowOnMarkerPayout = "";
    private String tripsMadeToShowOnMarker = "";
    private String dateToShowOnMarkerTrips = "";
    private Toolbar toolBarMyEarnings;
    private RelativeLayout openSideMenu;
    /**
     * Runnable and handler are only assigned inside load.
     */
    Runnable runnable;
    Handler handler;
    /**
     * Coordinates of the last tapped entry, written by both branches of onValueSelected.
     */
    private float x, y;
    /**
     * Screen width in pixels, read by the marker's draw to decide whether to shift the drawing
     * position left.
     */
    private int uiScreenWidth;
    /**
     * Index into graphModelList of the week on screen; starting at 0 means the first parsed week
     * is drawn first, and the arrow buttons keep it within 0..size-1.
     */
    int currPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings_new);
        // Preferences must exist before makeForChart runs, because callGetEarnings reads
        // ACCESS_TOKEN from them.
        sharedPreferences = new SharedPreferenceUtils(MyEarningsNew.this, "BEEPTAB_DRIVER_PREF");
        // Created before makeForChart so callGetEarnings can show it when the request starts.
        progressBarHUD = LineProgressBar.show(MyEarningsNew.this);

        toolBarMyEarnings = (Toolbar) findViewById(R.id.toolBarMyEarnings);
        openSideMenu = (RelativeLayout) toolBarMyEarnings.findViewById(R.id.openSideMenu);
        // listenerForScreen is a field initializer, so it is already assigned when onCreate runs.
        openSideMenu.setOnClickListener(listenerForScreen);

        moveRight = (LinearLayout) findViewById(R.id.moveRight);
        moveRight.setOnClickListener(listenerForScreen);

        moveLeft = (LinearLayout) findViewById(R.id.moveLeft);
        moveLeft.setOnClickListener(listenerForScreen);

        weekDays = (CustomTextView) findViewById(R.id.weekDays);
        totalKMSDriven = (CustomTextView) findViewById(R.id.totalKMSDriven);
        totalPayoutWeek = (CustomTextView) findViewById(R.id.totalPayoutWeek);

        // Also starts the earnings request; Retrofit delivers the reply on the main thread only
        // after onCreate returns, so graphModelList and datesAdapter below are in place before
        // parseTheResponse uses them.
        makeForChart();

        recyclerViewDates = (RecyclerView) findViewById(R.id.recyclerViewDates);
        linearLayoutManager = new LinearLayoutManager(MyEarningsNew.this);
        recyclerViewDates.setLayoutManager(linearLayoutManager);
        recyclerViewDates.setHasFixedSize(true);
        graphModelList = new ArrayList<GraphModel>();
        // The adapter gets the same list reference that parseTheResponse later appends to.
        datesAdapter = new GraphDatesList(graphModelList, MyEarningsNew.this);
        recyclerViewDates.setAdapter(datesAdapter);
    }

    /**
     * Configures the chart, its axes and the marker, then fires the request; some settings are
     * applied twice and the later call decides the final value.
     */
    private void makeForChart() {
        mChart = (MyChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);
        mChart.setRight(0);

        mChart.setMaxVisibleValueCount(60);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        // Standard ViewGroup setting: a touch is not split among child views.
        mChart.setMotionEventSplittingEnabled(false);
        mChart.setScaleEnabled(false);

        mChart.setDrawGridBackground(false);
        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisRight().setEnabled(true);

        mChart.getLegend().setEnabled(false);
        mChart.getLegend().setForm(Legend.LegendForm.NONE);
        // no description text
        mChart.getDescription().setEnabled(false);
        // enable touch gestures
        mChart.setTouchEnabled(true);
        // disable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        // Building the marker here is what sets tvContent and markerLayout, which onValueSelected
        // and listenerForScreen use.
        markerView = new ChartInfoMarkerView(MyEarningsNew.this, R.layout.custom_marker_view);
        mChart.setMarker(markerView);
        markerView.setChartView(mChart);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        // Granularity 1 with seven labels matches the seven daily x values 0 to 6 that
        // setValuesForGraph creates.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setLabelCount(7);
        // Overrides the earlier call, so first and last labels are not kept from clipping.
        xAxis.setAvoidFirstLastClipping(false);
        // X labels come from DayAxisValueFormatter, given the chart.
        xAxis.setValueFormatter(new DayAxisValueFormatter(mChart));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisLineWidth(0f);
        leftAxis.disableAxisLineDashedLine();
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5, false);
        // Left axis carries the payout set and starts at zero.
        leftAxis.setAxisMinimum(0);
        leftAxis.setInverted(false);
        leftAxis.setAxisLineColor(Color.parseColor("#FFFFFF"));
        leftAxis.setCenterAxisLabels(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisLineWidth(0f);
        rightAxis.disableAxisLineDashedLine();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(5, false);
        // Overrides the earlier false, so grid lines are drawn from the right axis only.
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinimum(0);
        rightAxis.setInverted(false);
        rightAxis.setAxisLineColor(Color.parseColor("#FFFFFF"));
        // Right axis carries the trips set; its labels are centered between grid lines.
        rightAxis.setCenterAxisLabels(true);


        // Request goes last so the chart is fully configured before any data arrives.
        callGetEarnings();
    }

    /**
     * Sends the language code (via makeFirstLetterUpperCase), the stored access token and the
     * device time zone ID, and routes the reply to parseTheResponse or to a snackbar.
     */
    private void callGetEarnings() {
        // With no connection only a snackbar is shown; no request is made and the chart stays
        // empty.
        if (CheckInternet.isInternetOn(MyEarningsNew.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }
            Call<ResponseBody> driverEarnings = ApiFactory.getRetrofitClient().create(WebServiceInterface.class)
                    .driverEarnings(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                            sharedPreferences.getValue("ACCESS_TOKEN"), TimeZone.getDefault().getID());
            PrintLog.v("Earnings Graph  Activity ", "CALLING URL For GET Earnings URL : " + driverEarnings.request().toString());
            PrintLog.v("Earnings Graph Activity ", "CALLING URL For GET Earnings headers : " + driverEarnings.request().headers());
            // Asynchronous; on Android, Retrofit runs these callbacks on the main thread, so they
            // may touch views directly.
            driverEarnings.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            // org.json getString coerces values, so a JSON boolean true and the
                            // string "true" both match the comparison below.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Only the exact message "Invalid access token" shows the
                                // session-expired message; any other text is shown as it is.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(MyEarningsNew.this);
                                } else {
                                    SnackBarConstant.showMessage(MyEarningsNew.this, jsonObject.getJSONObject("error").getString("message"));

                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }

                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObject.getString("success").equals("false")) {
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(MyEarningsNew.this);
                                } else {
                                    SnackBarConstant.showMessage(MyEarningsNew.this, jsonObject.getJSONObject("error").getString("message"));

                                }
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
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
                    // Transport failure such as a timeout: the progress bar is hidden and a
                    // generic message shown.
                    SnackBarConstant.showMessageOnRetrofitFailure(MyEarningsNew.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(MyEarningsNew.this);

        }

    }

    /**
     * Reads "data" as either a Boolean or an array of weeks; each week needs the string fields
     * week, week_start, week_end, kms_in_week and earnings_in_week plus arrays trips and payout,
     * each item holding a value and a date.
     */
    private void parseTheResponse(JSONObject response) {
        try {
            Object checkObject = response.get("data");
            // A Boolean data value means there is nothing to show; the list stays empty and
            // nothing is drawn.
            if (checkObject instanceof Boolean) {

            } else if (checkObject instanceof JSONArray) {
                // An empty array also leaves the chart and list untouched.
                if (response.getJSONArray("data").length() > 0) {

                    for (int x = 0; x < response.getJSONArray("data").length(); x++) {
                        GraphModel graphModel = new GraphModel();
                        graphModel.setWeek(response.getJSONArray("data").getJSONObject(x).getString("week"));
                        graphModel.setWeek_start(response.getJSONArray("data").getJSONObject(x).getString("week_start"));
                        graphModel.setWeek_end(response.getJSONArray("data").getJSONObject(x).getString("week_end"));

                        ArrayList<Trips> tripsArrayList = new ArrayList<>();
                        for (int y = 0; y < response.getJSONArray("data").getJSONObject(x)
                                .getJSONArray("trips").length(); y++) {
                            Trips trips = new Trips();
                            trips.setTrip(response.getJSONArray("data").getJSONObject(x)
                                    .getJSONArray("trips").getJSONObject(y).getString("trip"));
                            trips.setDate(response.getJSONArray("data").getJSONObject(x)
                                    .getJSONArray("trips").getJSONObject(y).getString("date"));
                            tripsArrayList.add(trips);
                        }
                        graphModel.setTripsArrayOfWeek(tripsArrayList);

                        ArrayList<Payout> payoutArrayList = new ArrayList<>();
                        for (int y = 0; y < response.getJSONArray("data").getJSONObject(x)
                                .getJSONArray("payout").length(); y++) {
                            Payout payout = new Payout();
                            payout.setPayout(response.getJSONArray("data").getJSONObject(x)
                                    .getJSONArray("payout").getJSONObject(y).getString("payout"));
                            payout.setDate(response.getJSONArray("data").getJSONObject(x)
                                    .getJSONArray("payout").getJSONObject(y).getString("date"));
                            payoutArrayList.add(payout);
                        }
                        graphModel.setPayoutArrayOfWeek(payoutArrayList);

                        graphModel.setKms_in_week(response.getJSONArray("data").getJSONObject(x)
                                .getString("kms_in_week"));

                        graphModel.setEarnings_in_week(response.getJSONArray("data").getJSONObject(x)
                                .getString("earnings_in_week"));

                        // A missing key in a later week throws to the catch below after earlier
                        // weeks were already appended, and the chart is then not drawn.
                        graphModelList.add(graphModel);
                    }
                    // Drawn only after every week is parsed, using currPosition (0 on first load).
                    setValuesForGraph(currPosition);
                } else {

                }
            }
        } catch (Exception e) {
            PrintLog.e("MiviNix", "Exception  ====>>> " + e.toString());
        }
    }

    /**
     * Fills the week labels, builds one seven-point series for payout and one for trips, replaces
     * the chart data and refreshes the list; index must be valid and the week must hold at least
     * seven payout and seven trip items, of which only the first seven are used.
     */
    private void setValuesForGraph(int index) {
        int sizeOfWeekList = graphModelList.size();
        Log.e("MiviNix", "setValuesForGraph  WEEK  ====>>> " + graphModelList.get(index).getWeek());

        ArrayList<Entry> payout = new ArrayList<>();

        // Only the label updates are guarded; parse and index errors in the series below are not
        // caught in this method.
        try {
            weekDays.setText(graphModelList.get(index).getWeek());
            totalKMSDriven.setText(graphModelList.get(index).getKms_in_week());
            totalPayoutWeek.setText(graphModelList.get(index).getEarnings_in_week());
        } catch (Exception e) {
            Log.e("MiviNix", "Setting Week Days Exception ====>>> " + e.toString());
        }

        for (int i = 0; i < 7; i++) {
            String indexInString = "" + i;
            // X is the day index, run through a string: i = 3 gives "3", then 3.0f.
            float valueX = Float.parseFloat(indexInString);

            // Payout text becomes the y value, e.g. "125.50" gives 125.5f; non-numeric text throws
            // NumberFormatException.
            float valuePayout = Float.parseFloat(graphModelList.get(index).getPayoutArrayOfWeek().get(i).getPayout());
            payout.add(new Entry(valueX, valuePayout));

        }
        // Entries are already built in ascending x, so the sort keeps their order; the chart
        // library expects line entries sorted by x.
        Collections.sort(payout, new EntryXComparator());

        LineDataSet set1;
        set1 = new LineDataSet(payout, "");
        set1.setLineWidth(3.5f);
        set1.setCircleRadius(7.5f);
        set1.setCircleHoleRadius(0);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setDrawHighlightIndicators(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setColor(getResources().getColor(R.color.blue));
        set1.setCircleColor(getResources().getColor(R.color.blue));
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        // Payout is plotted against the left axis.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        ArrayList<Entry> trips = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String indexInString = "" + i;
            float valueX = Float.parseFloat(indexInString);
            // Same rules as the payout loop: day i's trip count text becomes the y value.
            float valueTrips = Float.parseFloat(graphModelList.get(index).getTripsArrayOfWeek().get(i).getTrip());
            trips.add(new Entry(valueX, valueTrips));
        }
        Collections.sort(trips, new EntryXComparator());

        LineDataSet set2;

        // create a dataset and give it a type
        set2 = new LineDataSet(trips, "");
        set2.setLineWidth(3.5f);
        set2.setCircleRadius(7.5f);
        set2.setCircleHoleRadius(0);
        set2.setMode(LineDataSet.Mode.LINEAR);
        set2.setDrawHighlightIndicators(false);
        set2.setDrawHorizontalHighlightIndicator(false);
        set2.setDrawFilled(false);
        set2.setDrawValues(false);

        set2.setColor(getResources().getColor(R.color.yellow));
        set2.setCircleColor(getResources().getColor(R.color.yellow));
        // Trips are plotted against the right axis, so both series keep their own scale.
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Order sets data set indexes: 0 is payout and 1 is trips, which onValueSelected branches
        // on.
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        LineData data = new LineData(dataSets);
        // Replaces the previous week's data; invalidate redraws and both axes then animate over
        // 1000 ms.
        mChart.setData(data);
        mChart.invalidate();
        mChart.animateXY(1000, 1000);

        // The listener is set again on each redraw, always with the same behaviour.
        datesAdapter.notifyDataSetChanged();
        datesAdapter.setOnCardItemClickListener(new GraphDatesList.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View v, int position) {
                // Row position is used directly as an index, so adapter rows must follow
                // graphModelList order.
                GraphModel graphModel = graphModelList.get(position);
                // Opens the week's delivery range with its title and the start and end strings as
                // received from the server.
                Intent goToDelivery = new Intent(MyEarningsNew.this, DeliveryBetweenDates.class);
                goToDelivery.putExtra("HEADER_TITLE", graphModel.getWeek());
                goToDelivery.putExtra("DATE_START", graphModel.getWeek_start());
                goToDelivery.putExtra("DATE_END", graphModel.getWeek_end());
                startActivity(goToDelivery);
                HelperMethods.animateRightToLeft(MyEarningsNew.this);
            }
        });
    }


    private void load() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e("MiviNix", "  run Method ");
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        PrintLog.v("ONE", "Value: " + h.getAxis());
        PrintLog.v("ONE", "Value: " + h.getStackIndex());
        PrintLog.v("ONE", "Value: " + h.getDataIndex());
        PrintLog.v("ONE", "Value: " + h.getDrawX());
        PrintLog.v("ONE", "Value: " + h.getDrawY());
        PrintLog.v("ONE", "Value: " + h.isStacked());

        // Index 0 is the payout set.
        if (h.getDataSetIndex() == 0) {
            try {
                PrintLog.v("BLUE SERIES PAYOUT SAR TAPPED", "Value: " + e.getY() + ", xIndex: " + e.getX() + ", DataSet index: " + h.getDataSetIndex());
                // Text and date come from the list instead of e.getY, so the marker shows the
                // server's string, e.g. "125.50" rather than 125.5.
                amountEarnedPayoutToShowOnMarker = graphModelList.get(currPosition).getPayoutArrayOfWeek().get(Math.round(e.getX())).getPayout();
                dateToShowOnMarkerPayout = graphModelList.get(currPosition).getPayoutArrayOfWeek().get(Math.round(e.getX())).getDate();
                PrintLog.v("BLUE SERIES PAYOUT SAR TAPPED", "" + amountEarnedPayoutToShowOnMarker);
                x = e.getX();
                y = e.getY();
                tvContent.setText("SAR " + amountEarnedPayoutToShowOnMarker);
                markerLayout.setVisibility(View.VISIBLE);
                // Only this branch installs the marker's click listener; a trips tap leaves
                // whichever listener was set last.
                markerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrintLog.v(" From setOnClickListener Marker Layout Tapped and Amount Earned          ", "SAR :--> " + amountEarnedPayoutToShowOnMarker);
                        PrintLog.v(" From setOnClickListener Marker Layout Tapped and Amount Earned On date  ", "Date :--> " + dateToShowOnMarkerPayout);
                        moveToNextScreen();
                    }
                });
            } catch (Exception e1) {

            }
        } else {
            try {
                // Index 1 is the trips set; the marker shows the bare trip count.
                if (h.getDataSetIndex() == 1) {
                    PrintLog.v("YELLOW SERIES TRIPS TAPPED", "Value: " + e.getY() + ", xIndex: " + e.getX() + ", DataSet index: " + h.getDataSetIndex());
                    PrintLog.v("YELLOW SERIES TRIPS TAPPED", "Value: " + e.getY() + ", xIndex: " + e.getX() + ", DataSet index: " + h.getDataSetIndex());
                    tripsMadeToShowOnMarker = graphModelList.get(currPosition).getTripsArrayOfWeek().get(Math.round(e.getX())).getTrip();
                    dateToShowOnMarkerTrips = graphModelList.get(currPosition).getTripsArrayOfWeek().get(Math.round(e.getX())).getDate();
                    PrintLog.v("YELLOW SERIES TRIPS TAPPED DATE ", "" + dateToShowOnMarkerTrips);
                    PrintLog.v("YELLOW SERIES TRIPS TAPPED TRIPS ", "" + tripsMadeToShowOnMarker);
                    x = e.getX();
                    y = e.getY();
                    tvContent.setText("" + tripsMadeToShowOnMarker);
                    markerLayout.setVisibility(View.VISIBLE);
                } else {
                    PrintLog.v("ELSE CASE  SERIES TAPPED", "Value: " + e.getY() + ", xIndex: " + e.getX() + ", DataSet index: " + h.getDataSetIndex());
                    PrintLog.v("ELSE CASE  SERIES TAPPED", "Value: " + e.getY() + ", xIndex: " + e.getX() + ", DataSet index: " + h.getDataSetIndex());
                    // Any other data set index hides the marker.
                    markerLayout.setVisibility(View.GONE);
                }
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Opens a single day's deliveries for the date of the last payout tap, tagged as coming from
     * the graph screen.
     */
    private void moveToNextScreen() {
        Intent goToDelivery = new Intent(MyEarningsNew.this, DeliveryOnParticularDay.class);
        goToDelivery.putExtra("COMING_FROM", "GRAPH_SCREEN");
        goToDelivery.putExtra("DATE_START", dateToShowOnMarkerPayout);
        startActivity(goToDelivery);
        HelperMethods.animateRightToLeft(MyEarningsNew.this);
    }

    @Override
    public void onNothingSelected() {
        PrintLog.v(" onNothingSelected ", "");
    }


    /**
     * Non-static inner class, so its constructor and draw read and write the activity's fields.
     */
    public class ChartInfoMarkerView extends MarkerView {

        /**
         * Where the marker was last drawn: the draw point plus the offset MarkerView computes for
         * it.
         */
        public float drawingPosX;

        public float drawingPosY;

        /**
         * Longest time, in milliseconds, between press and release that still counts as a click.
         */
        private final static int MAX_CLICK_DURATION = 500;
        private long startClickTime;

        /**
         * MarkerView inflates the layout in super, so the views below are found inside the
         * marker's own layout.
         */
        public ChartInfoMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            uiScreenWidth = getResources().getDisplayMetrics().widthPixels;
            tvContent = (TextView) findViewById(R.id.tvContent);
            markerLayout = (RelativeLayout) findViewById(R.id.mainLayoutMarker);
            markerLayout.setClickable(true);
        }

        @Override
        public MPPointF getOffset() {
            // Centers the marker horizontally above the point: width 100 and height 40 give an
            // offset of (-50, -40).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PrintLog.v("MiviNix", "ACTION_DOWN  ");
                    // Press time in milliseconds, compared against at release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: press at 1000 ms, release at 1300 ms gives 300, below 500, so
                    // markerLayout's click listener runs; a 700 ms hold does nothing.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        PrintLog.v("MiviNix", "ACTION_UP  IF  ");
                        markerLayout.performClick();
                    } else {
                        PrintLog.v("MiviNix", "ACTION_UP  ELSE  ");
                    }
            }
            // The event is passed to MarkerView in every case, click or not.
            return super.onTouchEvent(event);
        }


        @Override
        public void draw(Canvas canvas, float posx, float posy) {

            // MarkerView draws the marker at the point using the offset from getOffset.
            super.draw(canvas, posx, posy);

            // get the offset
            MPPointF offset = getOffsetForDrawingAtPoint(posx, posy);

            // save the new position
            drawingPosX = posx + offset.x;
            drawingPosY = posy + offset.y;

            int w = getWidth();

            // Space from the point to the right screen edge; if it is less than twice the marker
            // width, posx moves left by one width. Example: width 1080, posx 1000, w 200 gives 80,
            // and 80 - 200 < 200, so posx becomes 800 and the canvas is translated by (-800,
            // -posy).
            float paddingRight = (uiScreenWidth - posx);
            if ((paddingRight - w) < w) {

                // flip it
                posx -= w;
            }
            canvas.translate(-posx, -posy);


        }
    }


    /**
     * Field initializer set at construction; handles the menu button and the two week arrows by
     * view id.
     */
    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.openSideMenu:
                    // Opens the menu and finishes this screen, so returning does not come back
                    // here.
                    Intent goToHome = new Intent(MyEarningsNew.this, MenuActivity.class);
                    startActivity(goToHome);
                    finish();
                    HelperMethods.animateLeftToRight(MyEarningsNew.this);
                    markerLayout.setVisibility(View.GONE);
                    break;
                case R.id.moveRight:
                    // The marker is hidden first because its text belongs to the week being left.
                    markerLayout.setVisibility(View.GONE);
                    // At the last week there is no move; with three weeks, currPosition 2 stays at
                    // 2.
                    if (currPosition == (graphModelList.size() - 1)) {
                        Log.e("MiviNix", "curr Position is equal to size minus 1 that is last index of array :--->  ");
                    } else {
                        // Example: currPosition 0 and three weeks give temp 1, which is below 3,
                        // so currPosition becomes 1 and week 1 is drawn.
                        int temp = currPosition + 1;
                        if (temp < graphModelList.size()) {
                            currPosition = currPosition + 1;
                            Log.e("MiviNix", "MOVED RIGHT :--->  " + temp);
                            setValuesForGraph(temp);
                        } else {
                            Log.e("MiviNix", "temp is lesser than size of array means index can be found in array  ");
                        }
                    }
                    break;
                case R.id.moveLeft:
                    markerLayout.setVisibility(View.GONE);
                    // At the first week there is no move.
                    if (currPosition == 0) {
                        Log.e("MiviNix", "curr Position is equal to 0 :--->  ");
                    } else {
                        // currPosition is above 0 here, so temp is at least 0 and below the list
                        // size whenever currPosition was a valid index.
                        int temp = currPosition - 1;
                        if (temp < graphModelList.size()) {
                            currPosition = currPosition - 1;
                            Log.e("MiviNix", "MOVED LEFT :--->  " + temp);
                            setValuesForGraph(temp);
                        } else {
                            Log.e("MiviNix", "temp is lesser than size of array means index can be found in array  ");
                        }
                    }
                    break;
            }
        }
    };

}
