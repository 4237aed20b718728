/*
 * Shows the signed-in user's delivery history as a list that loads one page at a time from the
 * server. onCreate resets the paging state, builds the views, reads the access token from shared
 * preferences and asks for page 1. Each reply is parsed into DeliveryHistoryItem objects added to
 * one list that the adapter shows. Scrolling to the bottom asks for the next page, while
 * loadMoreFailed takes a page back when its request fails. Tapping a completed or cancelled
 * delivery opens its detail screen.
 */
package com.mivinix.activity.packagedelivery.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.adapter.DeliveryHistoryAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.DeliveryHistoryItem;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paging state lives in the int and boolean fields below and is shared by the network callback,
 * the parser and the scroll listener, all of which run on the main thread.
 */
public class DeliveriesHistory extends AppCompatActivity {
    private Toolbar toolBarDeliveryHistory;
    private RelativeLayout openSideMenu;
    private CustomTextView noDeliveryFound;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Both are read once in getValuesFromPreferences; only the token is sent with the request.
     */
    private String accessTokenOfUser, loggedInUserID;
    private LineProgressBar progressBarHUD;
    /**
     * totalPagesInList comes from the first parsed page and caps loadMoreData; pageNumberShowing
     * is the page that the next request asks for, starting at 1.
     */
    private int totalPagesInList, pageNumberShowing;
    /**
     * getPaginationData is true until the first page with items is parsed; loadMoreDataFromServer
     * gates the scroll listener; showProgressBarLoading is true only until the first later-page
     * request, and loadMoreFailed uses it to tell page 1 from a later page.
     */
    private boolean getPaginationData, loadMoreDataFromServer, showProgressBarLoading;
    private RecyclerView recyclerViewDeliveryHistory;
    /**
     * The same list object is handed to the adapter in initViews; the parser adds to it and then
     * tells the adapter to refresh.
     */
    private ArrayList<DeliveryHistoryItem> deliveryHistoryList;
    private DeliveryHistoryAdapter deliveryHistoryAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Scroll metrics kept between scroll events; they are overwritten on every downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisibleItems;
    private RelativeLayout loadMoreLayout;

    /**
     * Only the side-menu button in the toolbar is wired to this listener.
     */
    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.openSideMenu:
                    Intent intent = new Intent(DeliveriesHistory.this, MenuActivity.class);
                    startActivity(intent);
                    // The history screen is closed rather than kept on the back stack, so backing
                    // out of the menu does not return here.
                    finish();
                    HelperMethods.animateLeftToRight(DeliveriesHistory.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries_history);
        // Must run before the first request, because callGETAllDeliveries reads pageNumberShowing
        // and showProgressBarLoading.
        setPaginationData();
        initViews();
        // The returned progress bar is kept so the callback can hide it; callGETAllDeliveries
        // calls show again for page 1.
        progressBarHUD = LineProgressBar.show(DeliveriesHistory.this);
        // Reads the token before callGETAllDeliveries sends it; if reading fails, the fields stay
        // null and the request goes out with a null token.
        getValuesFromPreferences();
        callGETAllDeliveries();
    }

    /**
     * Method to get values from shared preference
     */
    private void getValuesFromPreferences() {
        try {
            // Opens the named preference store and reads the token and user ID under fixed keys;
            // any exception is only printed, leaving the fields as they were.
            sharedPreferences = new SharedPreferenceUtils(DeliveriesHistory.this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Method to call Get API to get the scheduled delivery history of the package if deliver.
     */
    private void callGETAllDeliveries() {
        // With no connection, a message is shown and nothing else changes, so page 1 stays
        // unloaded with the progress bar still shown from onCreate.
        if (CheckInternet.isInternetOn(DeliveriesHistory.this)) {
            // The full-screen progress bar is shown only for the first page; later pages show the
            // loadMoreLayout row instead.
            if (showProgressBarLoading) {
                if (progressBarHUD != null) {
                    progressBarHUD.show();
                }
            }
            Call<ResponseBody> call;
            // Sends the default locale's language code passed through makeFirstLetterUpperCase,
            // the token, the device time-zone ID such as "Europe/Paris", the fixed role "mover"
            // and the page number as text.
            call = ApiFactory.getRetrofitClient().create(WebServiceInterface.class)
                    .getAllDeliveries(
                            HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                            accessTokenOfUser,
                            TimeZone.getDefault().getID(),
                            "mover",
                            String.valueOf(pageNumberShowing));
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile URL : " + call.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET Profile headers : " + call.request().headers());
            // Retrofit runs the request off the main thread and hands the result to these
            // callbacks on the main thread, so views can be touched directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The progress bar is hidden on every outcome, whether the reply is a success,
                    // an error or a failure.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            // A 2xx reply can still carry "success" of "false", so the JSON flag
                            // decides between parsing and showing the error.
                            JSONObject jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                loadMoreFailed();
                                // The server's exact message text "Invalid access token" is
                                // matched to show the session-expired message instead of the raw
                                // text.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(DeliveriesHistory.this);
                                } else {
                                    SnackBarConstant.showMessage(DeliveriesHistory.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                            // Unreadable JSON is treated like a failed page, so a later page can
                            // be asked for again.
                            loadMoreFailed();
                        }
                    } else {
                        // This check always holds on this branch, because it is the else of
                        // isSuccessful.
                        if (!response.isSuccessful()) {
                            loadMoreFailed();
                            try {
                                // A non-2xx reply is read as the same success/error JSON, so the
                                // user sees the server's message where there is one.
                                JSONObject jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                                if (jsonObject.getString("success").equals("true")) {
                                    PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                                } else if (jsonObject.getString("success").equals("false")) {
                                    PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                    if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                        SnackBarConstant.showSessionExpiredMessage(DeliveriesHistory.this);
                                    } else {
                                        SnackBarConstant.showMessage(DeliveriesHistory.this, jsonObject.getJSONObject("error").getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                PrintLog.v("Retrofit", "Some Error " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures, such as no route or a timeout, arrive here; the page is
                    // taken back through loadMoreFailed.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    SnackBarConstant.showMessageOnRetrofitFailure(DeliveriesHistory.this);
                    loadMoreFailed();

                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(DeliveriesHistory.this);
        }
    }

    /**
     * Method to parse the response of the historical list of the package.
     * @param jsonObject
     */
    private void parseTheResponse(JSONObject jsonObject) {
        try {
            // Reopens the scroll gate before any check, so even an empty later page lets the next
            // bottom scroll try again.
            loadMoreDataFromServer = true;
            // With no items, the empty-state view is shown and the list is left as it was.
            int itemValue = jsonObject.getJSONObject("data").getJSONArray("items").length();
            if (itemValue > 0) {//setData if list has the data
                noDeliveryFound.setVisibility(View.GONE);
                // Only the first page with items resets the list and reads the page count. For
                // example, with pageCount "3", loadMoreData later allows pages 2 and 3. A
                // pageCount that is not a number throws, and the catch below ends the parse before
                // any items are added.
                if (getPaginationData) {
                    deliveryHistoryList.clear();
                    totalPagesInList = Integer.parseInt(jsonObject.getJSONObject("data").getJSONObject("_meta").getString("pageCount"));
                    getPaginationData = false;
                }

                // Each item must have every key read with getString, because a missing key throws
                // a JSONException. The catch then ends the loop, so items added before it stay in
                // the list but setListOfDelivery is not called.
                for (int index = 0; index < jsonObject.getJSONObject("data").
                        getJSONArray("items").length(); ++index) {
                    DeliveryHistoryItem deliveryHistoryItem = new DeliveryHistoryItem();
                    deliveryHistoryItem.setId(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("id"));

                    deliveryHistoryItem.setUser_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("user_id"));

                    deliveryHistoryItem.setMover_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("mover_id"));

                    deliveryHistoryItem.setPick_up_address(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("pick_up_address"));
                    deliveryHistoryItem.setPick_up_lat(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("pick_up_lat"));
                    deliveryHistoryItem.setPick_up_long(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("pick_up_long"));
                    deliveryHistoryItem.setPick_up_city(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("pick_up_city"));
                    deliveryHistoryItem.setPick_up_country(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("pick_up_country"));

                    deliveryHistoryItem.setDrop_up_address(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("drop_up_address"));
                    deliveryHistoryItem.setDrop_up_lat(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("drop_up_lat"));
                    deliveryHistoryItem.setDrop_up_long(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("drop_up_long"));
                    deliveryHistoryItem.setDrop_up_city(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("drop_up_city"));
                    deliveryHistoryItem.setDrop_up_country(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("drop_up_country"));

                    deliveryHistoryItem.setPackage_type(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("package_type"));
                    deliveryHistoryItem.setDriver_purchase(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("driver_purchase"));
                    deliveryHistoryItem.setPackage_name_description(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("package_name_description"));
                    deliveryHistoryItem.setPerson_in_charge(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("person_in_charge"));
                    deliveryHistoryItem.setContact_number(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("contact_number"));
                    deliveryHistoryItem.setPackage_price(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("package_price"));
                    deliveryHistoryItem.setPayment_type(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("payment_type"));
                    deliveryHistoryItem.setDevice_type(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("device_type"));

                    // Earnings default to "0.0" when transaction_detail is absent, when it lacks
                    // total_earning, or when the value is empty. A JSON null is read by getString
                    // as the text "null", which is why that text is also checked.
                    if (jsonObject.getJSONObject("data").getJSONArray("items")
                            .getJSONObject(index).has("transaction_detail")) {
                        if (jsonObject.getJSONObject("data").getJSONArray("items")
                                .getJSONObject(index).getJSONObject("transaction_detail").has("total_earning")) {
                            if (jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(index).getJSONObject("transaction_detail").getString("total_earning").equals("")
                                    || jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(index).getJSONObject("transaction_detail").getString("total_earning").equals("null")) {
                                deliveryHistoryItem.setTotal_earning("0.0");
                            } else {
                                deliveryHistoryItem.setTotal_earning(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getJSONObject("transaction_detail").getString("total_earning"));
                            }
                        } else {
                            deliveryHistoryItem.setTotal_earning("0.0");
                        }
                    } else {
                        deliveryHistoryItem.setTotal_earning("0.0");
                    }

                    //CASH COLLECTED
                    if (jsonObject.getJSONObject("data").getJSONArray("items")
                            .getJSONObject(index).has("transaction_detail")) {
                        // Cash collected follows the same defaults as earnings: "0.0" for a
                        // missing object, a missing key, an empty value or the text "null".
                        if (jsonObject.getJSONObject("data").getJSONArray("items")
                                .getJSONObject(index).getJSONObject("transaction_detail").has("cash_collected")) {
                            if (jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(index).getJSONObject("transaction_detail").getString("cash_collected").equals("")
                                    || jsonObject.getJSONObject("data").getJSONArray("items")
                                    .getJSONObject(index).getJSONObject("transaction_detail").getString("cash_collected").equals("null")) {
                                deliveryHistoryItem.setCash_collected("0.0");
                            } else {
                                deliveryHistoryItem.setCash_collected(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getJSONObject("transaction_detail").getString("cash_collected"));
                            }
                        } else {
                            deliveryHistoryItem.setCash_collected("0.0");
                        }
                    } else {
                        deliveryHistoryItem.setCash_collected("0.0");
                    }


                    // Every branch stores the status string exactly as received, so statuses
                    // outside these four also reach the item; the click handler decides what each
                    // one does.
                    if (jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status").equals("in progress")) {
                        deliveryHistoryItem.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status"));
                    } else if (jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status").equals("arrived_at_pick_up")) {
                        deliveryHistoryItem.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status"));
                    } else if (jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status").equals("started_delivery")) {
                        deliveryHistoryItem.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status"));
                    } else if (jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status").equals("completed_delivery")) {
                        deliveryHistoryItem.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status"));
                    } else {
                        deliveryHistoryItem.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("status"));
                    }
                    deliveryHistoryItem.setCreated_at(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("created_at"));
                    deliveryHistoryItem.setUpdated_at(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("updated_at"));
                    deliveryHistoryItem.setTime(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("time"));
                    deliveryHistoryItem.setService_charge(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("service_charge"));
                    // transaction_detail is optional here too, as for the earnings above.
                    deliveryHistoryItem.setDelivery_charge(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).has("transaction_detail")
                            ? jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getJSONObject("transaction_detail").getString("delivery_charge") : "0.0");
                    // From here on, each field is again required, so a missing key ends the parse
                    // of this and all later items.
                    deliveryHistoryItem.setDistance(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("distance"));
                    deliveryHistoryItem.setMover_name(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("mover_name"));
                    deliveryHistoryItem.setOrder_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("order_id"));
                    deliveryHistoryItem.setMover_image(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("mover_image"));
                    deliveryHistoryItem.setCancelled_by(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("cancelled_by"));
                    deliveryHistoryItem.setCancel_reason(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(index).getString("cancel_reason"));
                    // Items are appended, so later pages add to the end of the rows already shown.
                    deliveryHistoryList.add(deliveryHistoryItem);
                }
                // Reached only when every item in the page parsed; it refreshes the adapter and
                // hides the loading row.
                setListOfDelivery();
            } else {
                noDeliveryFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception exp) {
            // Any failure, whether a JSON error or an unparsable page count, is only logged; no
            // message is shown and the scroll gate has already been reopened.
            PrintLog.v("MiviNix", "Exception : " + exp.toString());
        }
    }

    //Method to initialize views
    private void initViews() {
        // The menu button is looked up inside the toolbar view rather than in the whole layout.
        toolBarDeliveryHistory = (Toolbar) findViewById(R.id.toolBarDeliveryHistory);
        openSideMenu = (RelativeLayout) toolBarDeliveryHistory.findViewById(R.id.openSideMenu);
        openSideMenu.setOnClickListener(listenerForScreen);

        recyclerViewDeliveryHistory = (RecyclerView) findViewById(R.id.recyclerViewDeliveryHistory);
        linearLayoutManager = new LinearLayoutManager(DeliveriesHistory.this);
        recyclerViewDeliveryHistory.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that its own size does not change when the adapter's contents do.
        recyclerViewDeliveryHistory.setHasFixedSize(true);
        deliveryHistoryList = new ArrayList<>();
        // The adapter is built once over the empty list; later pages only add to that list and
        // notify.
        deliveryHistoryAdapter = new DeliveryHistoryAdapter(deliveryHistoryList, DeliveriesHistory.this);
        recyclerViewDeliveryHistory.setAdapter(deliveryHistoryAdapter);
        noDeliveryFound = (CustomTextView) findViewById(R.id.noDeliveryFound);
        // Both the empty-state text and the loading row start hidden; parsing and paging turn them
        // on when needed.
        noDeliveryFound.setVisibility(View.GONE);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.loadMoreLayout);
        loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Method to set pagination Data
     */
    private void setPaginationData() {
        // Page 1 is asked for first, and the page count stays 0 until the first page with items
        // reports it.
        totalPagesInList = 0;
        pageNumberShowing = 1;
        getPaginationData = true;
        loadMoreDataFromServer = true;
        showProgressBarLoading = true;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the same left-to-right animation the menu button uses, instead of
        // calling the default handler.
        finish();
        HelperMethods.animateLeftToRight(DeliveriesHistory.this);
    }

    /**
     * Method to set the list of the deliveries
     */
    private void setListOfDelivery() {
        // Hides the row that loadMoreData showed while a later page was loading.
        loadMoreLayout.setVisibility(View.GONE);
        deliveryHistoryAdapter.notifyDataSetChanged();
        // The listener is set again after every parsed page. It reads the list by the tapped
        // position, so it always sees the items added so far.
        deliveryHistoryAdapter.setOnCardItemClickListener(new DeliveryHistoryAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View view, int position) {
                DeliveryHistoryItem deliveryHistoryItem = deliveryHistoryList.get(position);
                PrintLog.v("Status Of Delivery", "" + deliveryHistoryItem.getStatus());
                // Only "completed_delivery" and "cancelled" open another screen; the other
                // statuses only log.
                switch (deliveryHistoryItem.getStatus()) {
                    case "in progress":
                        PrintLog.v("Status Of Delivery", "API_RIDE_IN_PROGRESS");
                        break;
                    case "arrived_at_pick_up":
                        PrintLog.v("Status Of Delivery", "API_RIDE_ARRIVED_AT_PICK_UP");
                        break;
                    case "started_delivery":
                        PrintLog.v("Status Of Delivery", "API_STARTED_DELIVERY");
                        break;
                    case "completed_delivery": {
                        PrintLog.v("Status Of Delivery", "API_COMPLETED_DELIVERY");
                        // Passes the delivery's id, not its order_id, as RIDE_ORDER_ID.
                        Intent intent = new Intent(DeliveriesHistory.this, DeliveryLastOrCompleted.class);
                        intent.putExtra("DELIVERY_STATUS", "completed_delivery");
                        intent.putExtra("RIDE_ORDER_ID", deliveryHistoryItem.getId());
                        DeliveriesHistory.this.startActivity(intent);
                        HelperMethods.animateRightToLeft(DeliveriesHistory.this);
                    }
                    break;
                    case "cancelled": {
                        PrintLog.v("Status Of Delivery", "API_CANCELLED");
                        // The cancelled screen gets the status, the id and, when known, who
                        // cancelled.
                        Intent intent = new Intent(DeliveriesHistory.this, DeliveryCancelled.class);
                        intent.putExtra("DELIVERY_STATUS", "cancelled");
                        // CANCELLED_BY is added only for "driver" or "customer"; any other value,
                        // such as an empty string, leaves that extra out.
                        if (deliveryHistoryItem.getCancelled_by().equals("driver")) {
                            intent.putExtra("CANCELLED_BY", "driver");
                        } else if (deliveryHistoryItem.getCancelled_by().equals("customer")) {
                            intent.putExtra("CANCELLED_BY", "customer");
                        }
                        intent.putExtra("RIDE_ORDER_ID", deliveryHistoryItem.getId());
                        DeliveriesHistory.this.startActivity(intent);
                        HelperMethods.animateRightToLeft(DeliveriesHistory.this);
                    }
                    break;
                    default:
                        PrintLog.v("Status Of Delivery", " <<< === STATUS === >>>> ");
                }
            }
        });
        // Each call adds another scroll listener without removing earlier ones, and every one of
        // them acts on each scroll event through the shared loadMoreDataFromServer gate.
        recyclerViewDeliveryHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, where dy is positive, can ask for more.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    // Cleared before loadMoreData so the many scroll events of one gesture send
                    // one request. The next parsed response, or a later page that failed, sets it true again.
                    if (loadMoreDataFromServer) {
                        // The bottom is reached when the visible rows end at or past the last
                        // item. For example, 5 visible rows with the first at position 15 in a
                        // list of 20 gives 5 + 15 = 20, which is at least 20, so the next page is
                        // requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            //Scrolled to Bottom
                            loadMoreDataFromServer = false;
                            loadMoreData();
                        }
                    }
                }
            }
        });
    }

    /**
     * load more data on scrolling
     */
    private void loadMoreData() {
        // The page number moves ahead before the limit check. For example, after page 3 of 3 it
        // becomes 4, nothing is requested, and the scroll gate stays closed for good.
        pageNumberShowing += 1;//increment the pageNumber every time the SCROLL is at BOTTOM POSITION
        // A request goes out only while the page is within the count from the first page; with a
        // count of 0, nothing beyond page 1 is ever requested.
        if (pageNumberShowing <= totalPagesInList) {
            // Shows the loading row at the list's foot while the page is fetched.
            loadMoreLayout.setVisibility(View.VISIBLE);
            try {
                // From this point on, loadMoreFailed treats every failure as one of a later page
                // and takes the page back.
                showProgressBarLoading = false;
                // Checking the connection here lets an offline scroll take the page back at once,
                // without going through the request.
                if (CheckInternet.isInternetOn(DeliveriesHistory.this)) {
                    callGETAllDeliveries();
                } else {
                    // Offline, the page number returns to its old value and the gate reopens, so
                    // the next bottom scroll retries the same page.
                    loadMoreFailed();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Method to take back a later page that was not loaded: its loading row goes, and the next
     * bottom scroll asks for the same page again
     */
    private void loadMoreFailed() {
        // Does nothing while the first page is being loaded, since page 1 has nothing to take back
        // and keeps its number.
        if (!showProgressBarLoading) {
            // Undoes the increment from loadMoreData. For example, a failed page 3 puts the number
            // back to 2, so the next bottom scroll asks for page 3 again.
            pageNumberShowing -= 1;
            loadMoreLayout.setVisibility(View.GONE);
            loadMoreDataFromServer = true;
        }
    }
}
