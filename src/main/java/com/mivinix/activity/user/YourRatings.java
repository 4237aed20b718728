/*
 * Shows a paged list of the reviews the logged-in user has received, with their average rating and
 * their accepted and cancelled percentages, all fetched from a web service. onCreate reads the
 * access token and user id from shared preferences, builds the views, resets the paging fields and
 * requests page 1. The Retrofit callback parses the JSON into YourRatingsModel items, appends them
 * to the list given to the adapter, and arms a scroll listener. When the user reaches the bottom,
 * that listener asks for the next page, and loadMoreFailed rolls the page number back if the
 * request does not succeed.
 */
package com.mivinix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.adapter.YourRatingsAdapter;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.YourRatingsModel;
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
 * Paging state is kept in plain fields. The click, scroll and Retrofit callbacks all read and
 * write these fields.
 */
public class YourRatings extends AppCompatActivity
{

    private Toolbar toolBarYourRatings;
    private RelativeLayout openSideMenu;

    private RecyclerView recyclerViewReviews;
    private LinearLayoutManager linearLayoutManager;

    private RatingBar averageRatingOfDriver;
    private RelativeLayout loadMoreLayout;
    private CustomTextView averageRatingText;
    private CustomTextView percentageAccepted;
    private CustomTextView percentageCancelled;

    private CustomTextView noReviewsFound;

    /**
     * Scratch values that the scroll listener refreshes on each downward scroll, used only for the
     * bottom-of-list test.
     */
    int pastVisibleItems;
    int totalItemCount;
    int visibleItemCount;

    /**
     * Holds the reviews of every page loaded so far, in arrival order. It is cleared only when a
     * response is handled as the first page.
     */
    private ArrayList<YourRatingsModel> reviewList;
    private YourRatingsAdapter reviewsAdapter;
    private LineProgressBar progressBarHUD;
    private SharedPreferenceUtils sharedPreferences;
    private String accessTokenOfUser;
    private String loggedInUserID;

    private String averageRating;
    private String acceptedPercentage;
    private String cancelledPercentage;

    /**
     * Stays 0 until the first non-empty page supplies its pageCount. Until then, loadMoreData
     * never requests anything, because any page above 1 exceeds it.
     */
    private int totalPagesInList;
    /**
     * A 1-based page number sent with each request. It is raised before a later page is fetched
     * and lowered again on failure.
     */
    private int pageNumberShowing;

    /**
     * While true, the next non-empty response is treated as page 1: the list is cleared and the
     * page count read.
     */
    private boolean getPaginationData;
    private boolean loadMoreDataFromServer;
    /**
     * Is true only for the first request, so page 1 shows the full-screen loader and later pages
     * show the load-more row instead.
     */
    private boolean showProgressBarLoading;

    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        // initViews must run before the first request, because the response handlers write to
        // these views. setPaginationData must run before it too, so that page 1 is what gets sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_ratings);

        progressBarHUD = LineProgressBar.show(this);
        getValuesFromPreferences();

        initViews();
        setPaginationData();

        callGETUserRatings();

    }


    /**
     * Sets the state for a fresh first load.
     */
    private void setPaginationData()
    {
        totalPagesInList = 0;
        pageNumberShowing = 1;
        getPaginationData = true;
        // Guards against duplicate page requests. Scrolling to the bottom clears it, and each
        // parsed response or failed later page sets it again.
        loadMoreDataFromServer = true;
        showProgressBarLoading = true;
    }


    private void initViews()
    {
        toolBarYourRatings = (Toolbar) findViewById(R.id.toolBarYourRatings);
        openSideMenu = (RelativeLayout) toolBarYourRatings.findViewById(R.id.openSideMenu);
        openSideMenu.setOnClickListener(listenerForScreen);

        averageRatingOfDriver = (RatingBar) findViewById(R.id.averageRatingOfDriver);
        // Makes the bar display-only, so the user cannot change the shown average by touching it.
        averageRatingOfDriver.setIsIndicator(true);
        averageRatingText = (CustomTextView) findViewById(R.id.averageRatingText);
        percentageAccepted = (CustomTextView) findViewById(R.id.percentageAccepted);
        percentageCancelled = (CustomTextView) findViewById(R.id.percentageCancelled);

        recyclerViewReviews = (RecyclerView) findViewById(R.id.recyclerViewReviews);
        linearLayoutManager = new LinearLayoutManager(YourRatings.this);
        recyclerViewReviews.setLayoutManager(linearLayoutManager);
        recyclerViewReviews.setHasFixedSize(true);
        // This list is handed to the adapter. Later pages are added to it and notifyDataSetChanged
        // is called, rather than a new adapter being built.
        reviewList = new ArrayList<>();

        reviewsAdapter = new YourRatingsAdapter(reviewList,YourRatings.this);
        recyclerViewReviews.setAdapter(reviewsAdapter);

        noReviewsFound = (CustomTextView) findViewById(R.id.noReviewsFound);
        noReviewsFound.setVisibility(View.GONE);

        loadMoreLayout = (RelativeLayout) findViewById(R.id.loadMoreLayout);
        loadMoreLayout.setVisibility(View.GONE);

    }


    /*==========================
    Click Events of screen
    =========================*/
    View.OnClickListener listenerForScreen = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only the side-menu button is wired to this listener. It opens the menu screen and
            // closes this one, so Back from the menu does not come here.
            if (v.getId() == R.id.openSideMenu)
            {

                Intent i = new Intent(YourRatings.this, MenuActivity.class);
                startActivity(i);
                finish();
                HelperMethods.animateLeftToRight(YourRatings.this);
            }

        }
    };



    /*================================================================
    GET THE VALUES REQUIRED FOR WEB SERVICE FROM SHARED PREFERENCES
    ================================================================*/

    private void getValuesFromPreferences()
    {
        // If reading fails, the exception is only printed and the token and id keep their earlier
        // values (null on the first call). The request then sends those values as they are.
        try
        {
            //GET THE SHARED PREFERENCES INSTANCE WHERE VALUES ARE STORED
            sharedPreferences = new SharedPreferenceUtils(YourRatings.this,
                    "BEEPTAB_DRIVER_PREF");

            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            PrintLog.v("LOGGED IN USER ID ==> ",""+loggedInUserID);
            PrintLog.v("Profile Activity ",
                    "DEVICE_ID_FIRE_BASE  : "+sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /*============================================
    WEB SERVICE CALL FOR GET LIST OF RATINGS OF USER
    ============================================*/

    private void callGETUserRatings()
    {
        // There is no page rollback here. Later pages pass through loadMoreData, which does its
        // own connectivity check and rollback before calling this method.
        if(CheckInternet.isInternetOn(YourRatings.this))
        {
            if(showProgressBarLoading)
            {
                if (progressBarHUD != null)
                {
                    progressBarHUD.show();
                }
            }

            //GET THE INSTANCE OF WEB SERVICE AND CALL METHOD TO GET THE RESPONSE
            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The query carries the device language code (passed through
            // makeFirstLetterUpperCase), the token, the user id, the device time zone ID such as
            // "Europe/Paris", and the current page number as text.
            Call<ResponseBody> callRatings = webServiceInterface.getDriverRatings(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
                    accessTokenOfUser, loggedInUserID, TimeZone.getDefault().getID(),String.valueOf(pageNumberShowing));

            PrintLog.v("Profile Activity ", "CALLING URL For GET Rating URL : " + callRatings.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For GET Rating headers : " + callRatings.request().headers());

            //NOW GET THE RESPONSE OF METHOD
            callRatings.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    //STOP THE LOADER INDICATOR
                    if (progressBarHUD != null)
                    {
                        // Hidden on every response, including later pages where it was never
                        // shown.
                        progressBarHUD.hide();
                    }

                    //CHECK THE STATUS OF RESPONSE
                    if (response.isSuccessful())
                    {
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // The body's "success" field is compared as a string, so only the
                            // exact text "true" or "false" chooses a branch. Any other value does
                            // nothing.
                            if (jsonObject.getString("success").equals("true"))
                            {
                                //IN CASE IF THE RESPONSE FROM BACKEND IS TRUE
                                PrintLog.v("Retrofit", " Response is successful and in true case ");

                                //PARSE THE RESPONSE AND SHOW THE LIST OF RATINGS
                                parseTheResponseOfRatings(jsonObject);


                            }
                            else if (jsonObject.getString("success").equals("false"))
                            {
                                // IN CASE IF THE RESPONSE FROM BACKEND IS FALSE
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Undoes the page increment before the message is shown, so the
                                // same page is asked for on the next scroll to the bottom.
                                loadMoreFailed();

                                // Only this exact message text gets the session-expired prompt.
                                // Every other error message is shown as it was sent.
                                if(jsonObject.getJSONObject("error").getString("message").equals("Invalid access token"))
                                {
                                    SnackBarConstant.showSessionExpiredMessage(YourRatings.this);
                                }
                                else
                                {
                                    SnackBarConstant.showMessage(YourRatings.this,
                                            jsonObject.getJSONObject("error").getString("message"));
                                }

                            }

                        }
                        catch (JSONException e)
                        {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    }
                    else if (!response.isSuccessful())
                    {
                        // The rollback runs before the error body is parsed, so it still happens
                        // when that body is not valid JSON.
                        loadMoreFailed();
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));

                            if (jsonObject.getString("success").equals("true"))
                            {
                                //IN CASE IF THE RESPONSE FROM BACKEND IS TRUE
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");

                            }
                            else if (jsonObject.getString("success").equals("false"))
                            {
                                // IN CASE IF THE RESPONSE FROM BACKEND IS FALSE
                                if(jsonObject.getJSONObject("error").getString("message").equals("Invalid access token"))
                                {
                                    SnackBarConstant.showSessionExpiredMessage(YourRatings.this);
                                }
                                else
                                {
                                    SnackBarConstant.showMessage(YourRatings.this,
                                            jsonObject.getJSONObject("error").getString("message"));
                                }
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                            }

                        }
                        catch (JSONException e)
                        {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }

                    }

                }

                // Runs when no HTTP response was received at all, for example when the network
                // drops.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    //STOP THE LOADER INDICATOR ON FAILURE OF METHOD
                    if (progressBarHUD != null)
                    {
                        progressBarHUD.hide();
                    }
                    loadMoreFailed();

                    //SHOW THE ERROR MESSAGE
                    SnackBarConstant.showMessageOnRetrofitFailure(YourRatings.this);
                }
            });


        }
        else
        {
            //SHOW AN ERROR MESSAGE - INTERNET IS NOT PRESENT
            SnackBarConstant.showInternetNotWorking(YourRatings.this);
        }
    }


    /*================================================================
    PARSE THE RESPONSE OF RIDE REVIEWS LIST
    ===============================================================*/
    private void parseTheResponseOfRatings(JSONObject jsonObject)
    {
        try
        {
            try
            {
                // Re-arms scrolling first, so an empty page or a parse error still lets a later
                // scroll try again.
                loadMoreDataFromServer = true;

                // An empty items array on any page shows the no-reviews text and leaves the list
                // and adapter as they are.
                if (jsonObject.getJSONObject("data").getJSONArray("items").length()>0)
                {
                    noReviewsFound.setVisibility(View.GONE);

                    /*==================================================
                    ON THE FIRST PAGE CLEAR THE LIST AND SET THE TOTAL PAGES
                    ==================================================*/
                    if(getPaginationData)
                    {
                        reviewList.clear();
                        // Example: pageCount "3" gives 3, so pages 2 and 3 are fetched as the user
                        // scrolls. A non-numeric value throws NumberFormatException, which is not
                        // a JSONException and lands in the outer catch. In that case the items are
                        // skipped and getPaginationData stays true.
                        totalPagesInList = Integer.parseInt(jsonObject.getJSONObject("data").getJSONObject("_meta").getString("pageCount"));
                        getPaginationData = false;
                    }

                    //GET THE YOUR RATINGS

                    try
                    {
                        // Each summary field has its own try, so a missing or malformed one only
                        // leaves its own widget unchanged. All three are refreshed on every page.
                        averageRating = jsonObject.getJSONObject("data").getString("average_ratting");
                        averageRatingOfDriver.setRating(Float.parseFloat(averageRating));
                        // Float.toString formats the parsed value, so "4" displays as "your
                        // average rating is 4.0" and "4.5" as "your average rating is 4.5".
                        averageRatingText.setText("your average rating is "+Float.parseFloat(averageRating));

                    }
                    catch (Exception e)
                    {
                    }

                    //GET THE PERCENTAGE OF REQUEST ACCEPTED

                    try
                    {
                        acceptedPercentage = jsonObject.getJSONObject("data").getString("accepted_percentage");
                        // The value is shown as sent with a percent sign added, so "80" becomes
                        // "80%".
                        percentageAccepted.setText(acceptedPercentage+"%");

                    }
                    catch (Exception e)
                    {
                    }

                    //GET THE PERCENTAGE OF REQUEST CANCELLED

                    try
                    {
                        cancelledPercentage = jsonObject.getJSONObject("data").getString("cancelled_percentage");
                        percentageCancelled.setText(cancelledPercentage+"%");

                    }
                    catch (Exception e)
                    {
                    }

                    //GET THE LIST OF REVIEWS

                    for (int j=0;j<jsonObject.getJSONObject("data").getJSONArray("items").length();j++)
                    {
                        // Each item must contain all twelve keys. getString throws on a missing
                        // one, which ends the loop in the JSONException catch before
                        // setListOfReview runs, while the items added before it stay in
                        // reviewList.
                        YourRatingsModel rateModel = new YourRatingsModel();
                        rateModel.setId(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("id"));
                        rateModel.setFrom_user_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("from_user_id"));
                        rateModel.setTo_user_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("to_user_id"));
                        rateModel.setReview_id(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("review_id"));
                        rateModel.setFeedback(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("feedback"));
                        rateModel.setRating(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("rating"));
                        rateModel.setStatus(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("status"));
                        rateModel.setCreated_at(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("created_at"));
                        rateModel.setUpdated_at(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("updated_at"));
                        rateModel.setUser_name(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("user_name"));
                        rateModel.setUser_image(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("user_image"));
                        rateModel.setReview(jsonObject.getJSONObject("data").getJSONArray("items").getJSONObject(j).getString("review"));

                        reviewList.add(rateModel);
                    }


                    // Runs only after a page with at least one item, so the scroll listener never
                    // exists while the list is empty.
                    setListOfReview();

                }
                else
                {
                    noReviewsFound.setVisibility(View.VISIBLE);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    // SET THE LIST OF REVIEWS RECEIVED
    private void setListOfReview()
    {
        // Hides the load-more row that loadMoreData showed for this page.
        loadMoreLayout.setVisibility(View.GONE);
        reviewsAdapter.notifyDataSetChanged();

        // The click handler only logs the tapped review's status.
        reviewsAdapter.setOnCardItemClickListener(new YourRatingsAdapter.CustomItemClickListener()
        {
            @Override
            public void onCardItemClick(View view, int position)
            {
                PrintLog.v("Status Of Delivery",""+reviewList.get(position).getStatus());

            }
        });


        // addOnScrollListener adds a listener rather than replacing one, so one is added for each
        // parsed page. The shared loadMoreDataFromServer flag keeps them from all starting
        // requests: the first listener to see the bottom clears it.
        recyclerViewReviews.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked, so scrolling up, or the zero-offset call when
                // the layout settles, never loads a page.
                if (dy > 0)
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (loadMoreDataFromServer)
                    {
                        // SCROLLING DOWN - READING VALUES FROM BOTTOM
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount )
                        {
                            loadMoreDataFromServer = false;
                            loadMoreData();
                        }
                    }
                }
            }
        });

    }


    private void loadMoreData()
    {
        // The number is raised before the bound check. Past the last page (for example 4 when
        // totalPagesInList is 3), no request is made, the number stays raised and the guard stays
        // cleared, so further scrolls request nothing.
        pageNumberShowing++;

        if ((pageNumberShowing <= totalPagesInList))
        {
            loadMoreLayout.setVisibility(View.VISIBLE);

            try
            {
                // Switches later requests from the full-screen loader to the load-more row shown
                // above.
                showProgressBarLoading = false;

                if (CheckInternet.isInternetOn(YourRatings.this))
                {
                    callGETUserRatings();
                }
                else
                {
                    SnackBarConstant.showInternetNotWorking(YourRatings.this);
                    loadMoreFailed();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }


    /**
     * A later page did not come: its number is given back, the load-more row hidden and the guard
     * set again, so the next scroll to the bottom asks for the same page. The first page is left
     * as it is.
     */
    private void loadMoreFailed()
    {
        if (pageNumberShowing > 1)
        {
            pageNumberShowing--;
            loadMoreLayout.setVisibility(View.GONE);
            loadMoreDataFromServer = true;
        }
    }


    @Override
    public void onBackPressed()
    {
        // Closes the screen with the same transition as the side-menu button.
        finish();
        HelperMethods.animateLeftToRight(YourRatings.this);
    }
}
