/*
 * Shows a full-screen side menu for the signed-in driver, with a profile header and a list of
 * drawer rows. onCreate reads an optional COMING_FROM extra, then the stored token, user ID,
 * picture, name and mobile number, and then builds the views, in that order, because initView uses
 * the strings the first two steps fill. A tap on a drawer row goes through RecyclerTouchListener
 * to onDrawerItemSelected, which opens the screen for that position and finishes the menu.
 * comingFrom decides whether Back, the close button and the profile header route through
 * NewHomeActivity or ProfileActivity, or simply finish.
 */
package com.mivinix.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.aboutapplication.FAQActivity;
import com.mivinix.activity.aboutapplication.InviteActivity;
import com.mivinix.activity.packagedelivery.details.DeliveriesHistory;
import com.mivinix.activity.user.MyEarningsNew;
import com.mivinix.activity.user.NotificationActivity;
import com.mivinix.activity.user.YourRatings;
import com.mivinix.activity.user.profile.ProfileActivity;
import com.mivinix.adapter.NavigationDrawerAdapter;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.model.NavDrawerItem;
import com.mivinix.onclicklistener.ClickListener;
import com.mivinix.onclicklistener.RecyclerTouchListener;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity implements View.OnClickListener {

    private CircleImageView imageOfDriver;
    private ImageView goToUserProfile,openCloseSideMenu;
    private LinearLayout mainLayoutProfile;
    private TextView nameOfDriver, phoneNumberOfDriver;
    /**
     * The string fields start as "" but are overwritten by the preference reads, which may leave
     * them null. initView checks the picture and name strings for null and for the literal text
     * "null" before showing them.
     */
    private String accessTokenOfUser, loggedInUserID, profilePictureString = "", firstNameString = "", lastNameString = "", mobileString = "";
    private SharedPreferenceUtils sharedPreferences;
    private NavigationDrawerAdapter adapter;
    private RecyclerView sideMenuRecyclerView;

    /**
     * Stays "" unless a non-empty COMING_FROM extra arrives. onBackPressed and onClick branch on
     * it.
     */
    private String comingFrom = "";

    /**
     * Static and filled only in initView from nav_drawer_labels. Calling getData before that would
     * dereference null.
     */
    private static String[] titles; //Titles of the navigation drawer

    /**
     * Paired with titles by index, so this order must match the label array and the position
     * constants below.
     */
    private static int[] icon = {
            R.mipmap.nav_home,
            R.mipmap.nav_deliveries,
            R.mipmap.nav_earning,
            R.mipmap.nav_rating,
            R.mipmap.nav_notification,
            R.mipmap.nav_invite,
            R.mipmap.nav_faq

    }; //Icons of the navigation drawer

    /**
     * Row positions as reported by the touch listener. Each value selects one branch in
     * onDrawerItemSelected.
     */
    private static final int HOME_SCREEN_0 = 0, DELIVERY_HISTORY_SCREEN_1 = 1, MY_EARNING_SCREEN_2 = 2,
            MY_RATING_SCREEN_3 = 3, MY_NOTIFICATIONS_SCREEN_4 = 4, INVITE_SCREEN_5 = 5,
            FAQ_CONTACT_SCREEN_6 = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        getValuesFromIntent();
        getValuesFromPref();
        initView();

    }


    /**
     * This method gets coming from
     */
    private void getValuesFromIntent() {

        // A missing or empty extra leaves comingFrom as "", which the navigation handlers treat as
        // the plain-finish case.
        if (getIntent() != null && getIntent().getStringExtra("COMING_FROM") != null) {

            if (!getIntent().getStringExtra("COMING_FROM").equals("")) {

                comingFrom = getIntent().getStringExtra("COMING_FROM");

                if (comingFrom.equals("NOTIFICATION_SERVICE")) {
                    PrintLog.v(" COMING_FROM ", "NOTIFICATION_SERVICE");
                }
            }
        }
    }

    private void getValuesFromPref() {

        try {

            // The file name and keys must match those used when the login data was saved. If a
            // read throws, the trace is printed and every field not yet assigned keeps its
            // previous value.
            sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");

            // Logs only whether the token exists, never its value.
            PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser != null ? "present" : "null");
            PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);

            profilePictureString = sharedPreferences.getValue("PROFILE_IMAGE");
            firstNameString = sharedPreferences.getValue("FIRST_NAME");
            lastNameString = sharedPreferences.getValue("LAST_NAME");
            mobileString = sharedPreferences.getValue("MOBILE_NUM");

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Turns Base64 text into raw bytes, then into a Bitmap over the whole byte array.
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String encodedImage) {
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    private void initView() {

        openCloseSideMenu = (ImageView) findViewById(R.id.openCloseSideMenu);
        openCloseSideMenu.setOnClickListener(this);

        goToUserProfile = (ImageView) findViewById(R.id.goToUserProfile);

        mainLayoutProfile = (LinearLayout) findViewById(R.id.mainLayoutProfile);
        mainLayoutProfile.setOnClickListener(this);


        // DRAWER LAYOUT
        sideMenuRecyclerView = (RecyclerView) findViewById(R.id.recycle_menu_drawerList);
        // Labels must be loaded before getData runs. The label array must not be longer than
        // icon's seven entries, or icon[i] throws ArrayIndexOutOfBoundsException.
        titles = getResources().getStringArray(R.array.nav_drawer_labels);
        adapter = new NavigationDrawerAdapter(MenuActivity.this, getData());
        sideMenuRecyclerView.setAdapter(adapter);
        sideMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // RecyclerTouchListener turns a touch on a row into its adapter position. Long presses are
        // accepted but do nothing.
        sideMenuRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, sideMenuRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                onDrawerItemSelected(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imageOfDriver = (CircleImageView) findViewById(R.id.imageOfDriver);
        nameOfDriver = (TextView) findViewById(R.id.nameOfDriver);
        phoneNumberOfDriver = (TextView) findViewById(R.id.phoneNumberOfDriver);

        try {

            if (profilePictureString != null) {

                // Glide shows default_user_image while loading and again if loading fails. Any
                // exception from the load is swallowed so that the name and phone still get
                // filled.
                if (!profilePictureString.equals("") && !profilePictureString.equals("null")) {

                    try {

                        Glide.with(this).load(profilePictureString)
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_image)
                                .error(R.mipmap.default_user_image)
                                .dontAnimate()
                                .into(imageOfDriver);

                    } catch (Exception exception) {
                    }
                }

                String firstName = "", lastName = "";

                if (firstNameString != null) {

                    if (!firstNameString.equals("") && !firstNameString.equals("null")) {
                        firstName = firstNameString;
                    }
                }

                if (lastNameString != null) {

                    if (!lastNameString.equals("") && !lastNameString.equals("null")) {
                        lastName = lastNameString;
                    }
                }

                // Example: first "Ann" and last "null" leaves lastName as "", so the header shows
                // "Ann". When both names are empty, the TextView keeps its layout text.
                if (!firstName.equals("") && !lastName.equals("")) {
                    nameOfDriver.setText(firstName + " " + lastName);
                } else if (!firstName.equals("")) {
                    nameOfDriver.setText(firstName);
                } else if (!lastName.equals("")) {
                    nameOfDriver.setText(lastName);
                }

                // A stored empty value or the text "null" clears the phone field.
                if (!mobileString.equals("") && !mobileString.equals("null")) {

                    phoneNumberOfDriver.setText(mobileString);

                } else {
                    phoneNumberOfDriver.setText("");
                }

            }

        } catch (Exception exception) {
            // Any exception while filling the header is logged, and views not yet set keep their
            // layout defaults.
            PrintLog.v("Exception ", "" + exception.toString());
        }

    }

    /**
     * position is compared with the row constants. Each screen case starts its activity before
     * finish(), so the menu drops off the back stack and the new screen replaces it. The home case
     * only finishes, returning to whatever activity opened the menu. Unknown positions are just
     * logged.
     */
    public void onDrawerItemSelected(View view, int position) {
        switch (position) {

            case HOME_SCREEN_0:

                PrintLog.v("DRAWER ITEM 0 ", "HOME SCREEN");

                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);

                break;
            case DELIVERY_HISTORY_SCREEN_1:
                PrintLog.v("DRAWER ITEM 1 ", "DELIVERY_HISTORY_SCREEN");

                startActivity(new Intent(this, DeliveriesHistory.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);

                break;
            case MY_EARNING_SCREEN_2:
                PrintLog.v("DRAWER ITEM 2 ", "MY_EARNING_SCREEN");

                startActivity(new Intent(this, MyEarningsNew.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);
                break;
            case MY_RATING_SCREEN_3:
                PrintLog.v("DRAWER ITEM 3 ", "MY_RATING_SCREEN");

                startActivity(new Intent(this, YourRatings.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);
                break;
            case MY_NOTIFICATIONS_SCREEN_4:
                PrintLog.v("DRAWER ITEM 4 ", "MY_NOTIFICATIONS_SCREEN");

                startActivity(new Intent(this, NotificationActivity.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);
                break;
            case INVITE_SCREEN_5:
                PrintLog.v("DRAWER ITEM 5 ", "INVITE_SCREEN");

                startActivity(new Intent(this, InviteActivity.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);
                break;
            case FAQ_CONTACT_SCREEN_6:
                PrintLog.v("DRAWER ITEM 6", "FAQ_CONTACT_SCREEN");

                startActivity(new Intent(this, FAQActivity.class));
                finish();
                HelperMethods.animateRightToLeft(MenuActivity.this);
                break;
            default:
                PrintLog.v("DRAWER ITEM ", "DEFAULT FROM SWITCH CASE");

                break;
        }
    }

    /**
     * Builds one NavDrawerItem per title, taking the icon at the same index; for example,
     * titles[1] is paired with nav_deliveries. The list length follows titles.length.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();

        // Adding menu items
        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem current = new NavDrawerItem();
            current.setTitle(titles[i]);
            current.setIcon(icon[i]);
            data.add(current);
        }
        return data;
    }

    @Override
    public void onBackPressed() {

        // When opened from the notification service, Back starts NewHomeActivity and then
        // finishes, animating left to right. With no origin it only finishes, animating right to
        // left.
        if (!comingFrom.equals("")) {
            if (comingFrom.equals("NOTIFICATION_SERVICE")) {

                startActivity(new Intent(this, NewHomeActivity.class));
                finish();
                HelperMethods.animateLeftToRight(MenuActivity.this);

            }
        } else {
            finish();
            HelperMethods.animateRightToLeft(MenuActivity.this);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Mirrors the Back logic, except that the notification case here animates right to
            // left.
            case R.id.openCloseSideMenu:

                if (!comingFrom.equals("")) {
                    if (comingFrom.equals("NOTIFICATION_SERVICE")) {

                        startActivity(new Intent(this, NewHomeActivity.class));
                        finish();
                        HelperMethods.animateRightToLeft(MenuActivity.this);

                    }
                } else {
                    finish();
                    HelperMethods.animateRightToLeft(MenuActivity.this);
                }

                break;

            // When opened from the notification service, ProfileActivity starts over the menu and
            // the menu stays open beneath it. Otherwise the menu finishes after starting the
            // profile screen.
            case R.id.mainLayoutProfile:

                if (!comingFrom.equals("")) {
                    if (comingFrom.equals("NOTIFICATION_SERVICE")) {

                        startActivity(new Intent(this, ProfileActivity.class));
                        HelperMethods.animateRightToLeft(MenuActivity.this);

                    }
                } else {

                    startActivity(new Intent(this, ProfileActivity.class));
                    finish();
                    HelperMethods.animateRightToLeft(MenuActivity.this);
                }

                break;

            default:
                break;
        }
    }

}
