/*
 * Lists the driver's notifications from the server, one page at a time. onCreate resets the paging
 * state, binds the views and requests page 1. callGETNotifications sends each request; a
 * successful reply goes to parseTheResponse, which appends to the shared notificationList and
 * refreshes the adapter through setListOfNotification. That method attaches a scroll listener that
 * calls loadMoreData at the end of the list to fetch the next page, and loadMoreFailed rolls the
 * page number back when a later request fails. The COMING_FROM extra decides where the menu button
 * and back button lead.
 */
package com.mivinix.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.adapter.NotificationAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.NotificationModel;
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

public class NotificationActivity extends Activity {

    private Toolbar toolBarNotifications;
    private RecyclerView recyclerViewNotifications;
    private ArrayList<NotificationModel> notificationList;
    private NotificationAdapter notificationAdapter;
    private SharedPreferenceUtils sharedPreferences;
    private LineProgressBar progressBarHUD;
    /**
     * Stays "" unless the intent carries a non-empty COMING_FROM extra, so the equals checks in
     * the click listener and onBackPressed never meet null.
     */
    private String comingFrom = "";
    private CustomTextView noNotificationFound;
    /**
     * pageNumberShowing is the 1-based page last requested and is sent with the request;
     * totalPagesInList holds the server's pageCount from the first reply and is 0 until then.
     */
    private int pageNumberShowing, totalPagesInList;
    /**
     * getPaginationData is true until the first reply is parsed. loadMoreDataFromServer lets the
     * scroll listener ask for a page only while no request is pending. showProgressBarLoading is
     * true only for the first request, so later pages show the footer instead of the HUD.
     */
    private boolean getPaginationData, loadMoreDataFromServer, showProgressBarLoading;
    private RelativeLayout loadMoreLayout;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout openSideMenu;
    /**
     * Rewritten by the scroll listener on every downward scroll and read only there.
     */
    int visibleItemCount;
    int totalItemCount, pastVisibleItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);

        // Created before callGETNotifications, which shows it while the first page loads.
        progressBarHUD = LineProgressBar.show(NotificationActivity.this);
        getValuesFromIntent();
        // Must run before callGETNotifications, because the request sends pageNumberShowing.
        setPaginationData();
        // Must also run before the request, because it creates sharedPreferences, which supplies
        // ACCESS_TOKEN, and the views that the reply fills.
        initViews();
        callGETNotifications();
    }


    private void getValuesFromIntent() {
        if (getIntent() != null && getIntent().getStringExtra("COMING_FROM") != null && !getIntent().getStringExtra("COMING_FROM").equals("")) {
            comingFrom = getIntent().getStringExtra("COMING_FROM");
            if (comingFrom.equals("NOTIFICATION_SERVICE")) {
                PrintLog.v(" COMING_FROM ", "NOTIFICATION_SERVICE");
            }
        }
    }

    private void setPaginationData() {
        totalPagesInList = 0;
        pageNumberShowing = 1;
        getPaginationData = true;
        loadMoreDataFromServer = true;
        showProgressBarLoading = true;
    }

    private void initViews() {
        // The request in callGETNotifications reads ACCESS_TOKEN from this preference file.
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        toolBarNotifications = (Toolbar) findViewById(R.id.toolBarNotifications);

        openSideMenu = (RelativeLayout) toolBarNotifications.findViewById(R.id.openSideMenu);
        openSideMenu.setOnClickListener(listenerForScreen);

        recyclerViewNotifications = (RecyclerView) findViewById(R.id.recyclerViewNotifications);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewNotifications.setLayoutManager(linearLayoutManager);
        recyclerViewNotifications.setHasFixedSize(true);

        // set data and list adapter
        notificationList = new ArrayList<>();
        // The adapter is given this same list object; parseTheResponse adds to the list and then
        // only notifies the adapter.
        notificationAdapter = new NotificationAdapter(notificationList, this);
        recyclerViewNotifications.setAdapter(notificationAdapter);

        noNotificationFound = (CustomTextView) findViewById(R.id.noNotificationFound);
        // Shown only when a parsed page has an empty items array.
        noNotificationFound.setVisibility(View.GONE);

        loadMoreLayout = (RelativeLayout) findViewById(R.id.loadMoreLayout);
        // Footer shown by loadMoreData while a later page loads, and hidden again by
        // setListOfNotification or loadMoreFailed.
        loadMoreLayout.setVisibility(View.GONE);

    }


    /**
     * Both branches open MenuActivity and close this screen. When comingFrom is non-empty, the
     * extra NOTIFICATION_SERVICE is passed on whatever comingFrom actually holds.
     */
    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.openSideMenu:
                    if (!comingFrom.equals("")) {
                        Intent intentNotificationMenu = new Intent(NotificationActivity.this, MenuActivity.class);
                        intentNotificationMenu.putExtra("COMING_FROM", "NOTIFICATION_SERVICE");
                        startActivity(intentNotificationMenu);
                        finish();
                        HelperMethods.animateLeftToRight(NotificationActivity.this);
                    } else {
                        Intent intentNotificationMenu = new Intent(NotificationActivity.this, MenuActivity.class);
                        startActivity(intentNotificationMenu);
                        finish();
                        HelperMethods.animateLeftToRight(NotificationActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (!comingFrom.equals("")) {
            if (comingFrom.equals("NOTIFICATION_SERVICE")) {
                // When the screen was opened from a notification, back leads to the home screen,
                // so the user does not leave the app.
                Intent intent = new Intent(NotificationActivity.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
                HelperMethods.animateLeftToRight(this);
            }
        } else {
            finish();
            HelperMethods.animateLeftToRight(this);
        }
    }

    /**
     * METHOD TO CALL GET NOTIFICATION API
     */
    private void callGETNotifications() {
        // When offline, only a message is shown; neither the page number nor the load-more flag
        // changes here, so loadMoreData checks connectivity itself and rolls back.
        if (CheckInternet.isInternetOn(this)) {
            // The full-screen HUD is shown only for the first page; loadMoreData clears this flag.
            if (showProgressBarLoading) {
                if (progressBarHUD != null) {
                    progressBarHUD.show();
                }
            }
            WebServiceInterface service = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The query carries the device language (passed through makeFirstLetterUpperCase), the
            // stored access token, the device time-zone ID and the page number as a string.
            Call<ResponseBody> getNotification = service.getDriverNotification(
                    HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    sharedPreferences.getValue("ACCESS_TOKEN"),
                    TimeZone.getDefault().getID(),
                    String.valueOf(pageNumberShowing));
            PrintLog.v("Earnings Graph  Activity ", "CALLING URL For GET Notification URL : " + getNotification.request().toString());
            PrintLog.v("Earnings Graph Activity ", "CALLING URL For GET Notification headers : " + getNotification.request().headers());
            // Retrofit on Android runs these callbacks on the main thread, so they can touch the
            // views directly.
            getNotification.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden for every reply, whether it succeeds or fails.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }

                    if (response.isSuccessful()) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // success arrives as a string; a value other than "true" or "false"
                            // leads to no action.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(jsonObject);
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Rolls back the page number of a later page, so the next scroll
                                // requests that page again.
                                loadMoreFailed();
                                // The text "Invalid access token" is the one server message that
                                // gets the session-expired notice instead of the raw message.
                                if (jsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(NotificationActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(NotificationActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                }
                            }

                        } catch (JSONException ex) {
                            PrintLog.v("Retrofit", "Some Error " + ex.toString());
                            ex.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        // Rolls back first, so paging recovers even if the error body cannot be
                        // parsed.
                        loadMoreFailed();
                        JSONObject jsonObjectError;
                        try {
                            jsonObjectError = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            // success "true" inside an error response is only logged.
                            if (jsonObjectError.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (jsonObjectError.getString("success").equals("false")) {
                                if (jsonObjectError.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(NotificationActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(NotificationActivity.this, jsonObjectError.getJSONObject("error").getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                            }
                        } catch (JSONException ex) {
                            PrintLog.v("Retrofit", "Some Error " + ex.toString());
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    // Transport failures such as timeouts or no route get the same rollback as an
                    // HTTP error.
                    loadMoreFailed();
                    SnackBarConstant.showMessageOnRetrofitFailure(NotificationActivity.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * METHOD TO PARSE THE RESPONSE AND SHOW IT ON UI
     *
     * @param response the API response object
     */
    private void parseTheResponse(JSONObject response) {
        NotificationModel notificationModel;
        Object data;
        try {
            // Re-opened before parsing, so a reply that parses without error allows the next
            // scroll to fetch more.
            loadMoreDataFromServer = true;
            // Runs only for the first reply. It clears the list and reads data._meta.pageCount,
            // for example "3" becomes 3, so pages 2 and 3 are fetched by scrolling.
            if (getPaginationData) {
                notificationList.clear();
                // If data is not an object, this throws JSONException. The catch below only logs
                // it, and getPaginationData stays true.
                totalPagesInList = Integer.parseInt(response.getJSONObject("data").getJSONObject("_meta").getString("pageCount"));
                getPaginationData = false;
            }

            data = response.get("data");
            // A boolean data value adds nothing and leaves the empty-list text as it was.
            if (data instanceof Boolean) {
                // "data" is a boolean when there is nothing to show
            } else if (data instanceof JSONObject) {
                // An empty items array only reveals the empty-list text; the adapter is not
                // notified.
                if (response.getJSONObject("data").getJSONArray("items").length() > 0) {
                    noNotificationFound.setVisibility(View.GONE);
                    for (int k = 0; k < response.getJSONObject("data").getJSONArray("items").length(); k++) {
                        notificationModel = new NotificationModel();

                        // These ten keys are required: a missing one throws, which ends the loop,
                        // and the items already added stay in the list without a refresh.
                        notificationModel.setId(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("id"));
                        notificationModel.setType(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("type"));
                        notificationModel.setFrom_id(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("from_id"));
                        notificationModel.setTo_id(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("to_id"));
                        notificationModel.setMessage(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("message"));
                        notificationModel.setRead_status(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("read_status"));
                        notificationModel.setNotification_data(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("notification_data"));
                        notificationModel.setStatus(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("status"));
                        notificationModel.setCreated_at(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("created_at"));
                        notificationModel.setUpdated_at(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("updated_at"));
                        // Title and text are optional and default to "" when the key is absent.
                        if (response.getJSONObject("data").getJSONArray("items").getJSONObject(k).has("notification_title")) {
                            notificationModel.setNotification_title(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("notification_title"));
                        } else {
                            notificationModel.setNotification_title("");
                        }
                        if (response.getJSONObject("data").getJSONArray("items").getJSONObject(k).has("notification_text")) {
                            notificationModel.setNotification_text(response.getJSONObject("data").getJSONArray("items").getJSONObject(k).getString("notification_text"));
                        } else {
                            notificationModel.setNotification_text("");
                        }
                        notificationList.add(notificationModel);
                    }
                    setListOfNotification();
                } else {
                    noNotificationFound.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            PrintLog.e("MiviNix", "JSONException  Exception ====>>> " + e.toString());
        } catch (Exception ex) {
            PrintLog.e("MiviNix", "Exception  Exception ====>>> " + ex.toString());
        }
    }

    /**
     * Refreshes the list and attaches the click and load-more scroll listeners.
     */
    private void setListOfNotification() {
        PrintLog.v("Retrofit", " setListOfNotification  ==>    " + notificationList.size());

        // Hides the footer that loadMoreData showed for this page.
        loadMoreLayout.setVisibility(View.GONE);

        notificationAdapter.notifyDataSetChanged();


        notificationAdapter.setOnCardItemClickListener(new NotificationAdapter.CustomItemClickListener() {
            @Override
            public void onCardItemClick(View view, int position) {
                switch (view.getId()) {
                }
            }
        });

        // Each non-empty page adds another listener. The shared loadMoreDataFromServer flag,
        // cleared by whichever listener fires first, keeps them from requesting the same page
        // twice.
        recyclerViewNotifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger loading, so scrolling back up never fetches.
                if (dy > 0) //check for scroll down
                {
                    //user scrolling to down
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (loadMoreDataFromServer) {
                        // End of list example: 10 items, first visible position 4 and 6 children
                        // visible gives 4 + 6 ≥ 10, so the next page is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before the call, so further scroll events cannot start a
                            // second request before this one is parsed or rolled back.
                            loadMoreDataFromServer = false;
                            loadMoreData();
                        }
                    }
                }
            }
        });
    }

    private void loadMoreData() {
        // Incremented before the bound check. With totalPagesInList 3, page 3 becomes 4 and
        // nothing is sent; loadMoreDataFromServer then stays false, so the listener stops asking
        // for more.
        pageNumberShowing++;
        if (pageNumberShowing <= totalPagesInList) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            try {
                // Later pages use the footer instead of the full-screen HUD.
                showProgressBarLoading = false;
                if (CheckInternet.isInternetOn(NotificationActivity.this)) {
                    callGETNotifications();
                } else {
                    SnackBarConstant.showInternetNotWorking(NotificationActivity.this);
                    // Rolls back the page just incremented and re-enables load-more, so a later
                    // scroll retries the same page.
                    loadMoreFailed();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A later page did not come: its number is given back, the footer hidden and load-more
     * allowed again, so the next scroll to the end asks for the same page. The first page is
     * left as it is.
     */
    private void loadMoreFailed() {
        if (pageNumberShowing > 1) {
            pageNumberShowing--;
            loadMoreLayout.setVisibility(View.GONE);
            loadMoreDataFromServer = true;
        }
    }

}
