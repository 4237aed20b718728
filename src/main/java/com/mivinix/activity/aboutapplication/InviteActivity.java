/*
 * Shows the signed-in user's own invite code and lets them copy or share it, or enter and submit
 * someone else's code. On creation it reads the access token from shared preferences, binds the
 * views with the entry controls hidden, and then fetches the invite state from the server. The
 * response fills the shared fields (discount, validity date, applied code, status), and the status
 * decides whether the entry controls or the applied-code details are shown. Submitting a code
 * sends a second request whose success refills the same fields and switches the screen to the
 * applied layout. Both requests share one progress indicator and handle errors the same way.
 */
package com.mivinix.activity.aboutapplication;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinix.R;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.custom.CustomEditText;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends Activity implements View.OnClickListener {

    /*
            ||    Objects    ||
            \|/            \|/
            \/            \/
    */
    private RelativeLayout openSideMenu;
    /**
     * Preference wrapper opened once in getValuesFromPreferences; the activity reads its token and
     * user id from it only at creation.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Sent as the token argument of both the fetch and the apply request; stays null if reading
     * the preferences threw, because that exception is only printed.
     */
    private String accessTokenOfUser;
    private String loggedInUserID;
    private LineProgressBar progressBarHUD;
    private TextView myInviteCode;
    private Button copyMyInviteCode;
    private LinearLayout shareMyInviteToOthers;
    private TextInputLayout layoutForApply;
    private CustomEditText promoCodeAppliedByDriverEditText;
    private Button clearPromoCode;
    private Button applyPromoCode;
    private String myInviteCodeString;
    /**
     * Trimmed text stored by validatePromoCode when the field is not blank; callApplyPromoCode
     * trims the edit text again itself rather than reading this field.
     */
    private String promoCodeAppliedByDriverString;
    private TextView tv_payment_promo_date;
    private CustomTextView countryOfCoupon;
    private TextView couponCodeDetail;
    /**
     * Raw validity date from the server, expected as yyyy-MM-dd; it is parsed only when the
     * applied layout is built.
     */
    private String validTill;
    private TextView alreadyAppliedCodeFromServer;
    /**
     * Filled from "applied_invite_code" by the fetch response and from "used_invite_code" by the
     * apply response, then shown in the applied layout.
     */
    private String alreadyAppliedInviteCode;
    /**
     * Server status; only "applied" and "not_applied" change the layout, so any other value leaves
     * the entry controls hidden as initViews set them.
     */
    private String statusOfApplied;
    private String codDetail;
    private TextView tv_free_delivery_get;
    /**
     * Display form of validTill; if parsing fails it keeps its earlier value, which is null on the
     * first attempt.
     */
    private String validTillFormatted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_free_delivery);
        // Preferences are read before the request because callGetInviteCode needs the access
        // token. Views are bound before it as well, because the callbacks write to them and use
        // progressBarHUD.
        getValuesFromPreferences();
        initViews();
        callGetInviteCode();
    }

    private void getValuesFromPreferences() {
        try {
            // Any exception while reading is printed and swallowed, so later requests may go out
            // with a null token instead of the screen failing.
            sharedPreferences = new SharedPreferenceUtils(InviteActivity.this, "BEEPTAB_DRIVER_PREF");
            accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
            loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");
            PrintLog.v("LOGGED IN USER ID ==> ",""+loggedInUserID);
            PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // One progress indicator is created here and shared by both requests, which call show
        // before sending and hide in every callback.
        progressBarHUD = LineProgressBar.show(InviteActivity.this);
        openSideMenu = findViewById(R.id.openSideMenu);
        openSideMenu.setOnClickListener(this);

        myInviteCode = findViewById(R.id.myInviteCode);
        copyMyInviteCode = findViewById(R.id.copyMyInviteCode);
        copyMyInviteCode.setOnClickListener(this);
        shareMyInviteToOthers = findViewById(R.id.shareMyInviteToOthers);
        shareMyInviteToOthers.setOnClickListener(this);

        layoutForApply = findViewById(R.id.layoutForApply);
        // The entry controls start hidden so that nothing interactive appears until the server
        // status picks a layout.
        layoutForApply.setVisibility(View.GONE);
        clearPromoCode = findViewById(R.id.clearPromoCode);
        clearPromoCode.setOnClickListener(this);
        clearPromoCode.setVisibility(View.GONE);

        promoCodeAppliedByDriverEditText = findViewById(R.id.promoCodeAppliedByDriverEditText);
        // The watcher runs validatePromoCode after every edit, which also toggles the clear
        // button.
        promoCodeAppliedByDriverEditText.addTextChangedListener(new MyTextWatcher(promoCodeAppliedByDriverEditText));
        promoCodeAppliedByDriverEditText.setVisibility(View.GONE);
        applyPromoCode = findViewById(R.id.applyPromoCode);
        applyPromoCode.setOnClickListener(this);
        applyPromoCode.setVisibility(View.GONE);

        couponCodeDetail = findViewById(R.id.couponDetail);
        countryOfCoupon = findViewById(R.id.countryOfCoupon);
        alreadyAppliedCodeFromServer = findViewById(R.id.alreadyAppliedCodeFromServer);
        tv_payment_promo_date = findViewById(R.id.tv_payment_promo_date);

        tv_free_delivery_get = findViewById(R.id.tv_free_delivery_get);
    }

    private void callGetInviteCode() {
        // When offline no request is made and the progress indicator is never shown, so it needs
        // no hiding.
        if (CheckInternet.isInternetOn(InviteActivity.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }
            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            // The request carries the device language code, passed through
            // HelperMethods.makeFirstLetterUpperCase, plus the stored access token.
            Call<ResponseBody> getInviteCodeCall = webServiceInterface.getInviteCode(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser);
            PrintLog.v("Profile Activity ", "CALLING URL For Get Invite Code : " + getInviteCodeCall.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For Get Invite Code  : " + getInviteCodeCall.request().headers());
            // Retrofit's enqueue runs the call in the background and delivers both callbacks on
            // the Android main thread, which is why they can update views directly.
            getInviteCodeCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The indicator is hidden first so it goes away on every outcome, including
                    // the ones that only log.
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // The "success" value is compared as text, so anything other than
                            // "true" or "false" falls through and nothing happens.
                            if (responseJsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                parseTheResponse(responseJsonObject);

                            } else if (responseJsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                // Only the exact message "Invalid access token" takes the
                                // session-expired path; any other server message is shown as it
                                // is.
                                if (responseJsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(InviteActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(InviteActivity.this, responseJsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key or an unparsable body ends up here: it is logged, and
                            // the screen keeps whatever it showed before.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            // An error body is read with the same JSON shape as a success body.
                            JSONObject responseJsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (responseJsonObject.getString("success").equals("true")) {
                                // A "true" flag on a failed HTTP status is only logged, so the
                                // user sees no change.
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (responseJsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (responseJsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(InviteActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(InviteActivity.this, responseJsonObject.getJSONObject("error").getString("message"));
                                }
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
                    // Reached on transport failures such as timeouts or lost connections, when no
                    // HTTP response exists.
                    SnackBarConstant.showMessageOnRetrofitFailure(InviteActivity.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(InviteActivity.this);
        }
    }

    private void parseTheResponse(JSONObject responseJsonObject) {
        // Without a "data" object the response is ignored and the entry controls stay hidden.
        if (responseJsonObject.has("data")) {
            try {
                // The shared fields are set before the status check, because
                // setLayoutForYesApplied reads codDetail, validTill and alreadyAppliedInviteCode.
                codDetail = responseJsonObject.getJSONObject("data").getString("discount");
                validTill = responseJsonObject.getJSONObject("data").getString("valid_till");
                alreadyAppliedInviteCode = responseJsonObject.getJSONObject("data").getString("applied_invite_code");
                statusOfApplied = responseJsonObject.getJSONObject("data").getString("status");
                myInviteCode.setText(responseJsonObject.getJSONObject("data").getString("my_invite_code"));
                tv_free_delivery_get.setText(responseJsonObject.getJSONObject("data").getString("message"));
                if (statusOfApplied.equals("applied")) {
                    setLayoutForYesApplied();
                } else if (statusOfApplied.equals("not_applied")) {
                    setLayoutForNotApplied();
                }
            } catch (JSONException e) {
                PrintLog.v("MiviNix", "EXCEPTION " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the code entry and apply controls and hides every applied-code detail, so the two
     * layouts never appear together.
     */
    private void setLayoutForNotApplied() {
        layoutForApply.setVisibility(View.VISIBLE);
        clearPromoCode.setVisibility(View.VISIBLE);
        promoCodeAppliedByDriverEditText.setVisibility(View.VISIBLE);
        applyPromoCode.setVisibility(View.VISIBLE);

        couponCodeDetail.setVisibility(View.GONE);
        countryOfCoupon.setVisibility(View.GONE);
        alreadyAppliedCodeFromServer.setVisibility(View.GONE);
        tv_payment_promo_date.setVisibility(View.GONE);
    }

    /**
     * Hides the entry controls and fills the applied details from the shared fields;
     * layoutForApply's visibility is left as it was.
     */
    private void setLayoutForYesApplied() {
        clearPromoCode.setVisibility(View.GONE);
        promoCodeAppliedByDriverEditText.setVisibility(View.GONE);
        applyPromoCode.setVisibility(View.GONE);
        alreadyAppliedCodeFromServer.setText(alreadyAppliedInviteCode);
        alreadyAppliedCodeFromServer.setVisibility(View.VISIBLE);
        couponCodeDetail.setText(codDetail);
        couponCodeDetail.setVisibility(View.VISIBLE);
        countryOfCoupon.setVisibility(View.VISIBLE);

        try {
            // Without an explicit locale, the default locale is used both to parse and to name the
            // month in the output.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parsedDate = simpleDateFormat.parse(validTill);
            // The output has an abbreviated month name, a two-digit day, then a comma followed
            // directly by the four-digit year with no space.
            validTillFormatted = new SimpleDateFormat("MMM dd,yyyy").format(parsedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing threw, this shows the previous formatted value; a null value shows as empty
        // text.
        tv_payment_promo_date.setText(validTillFormatted);
        tv_payment_promo_date.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false for a blank or whitespace-only entry, hides the clear button and shows the
     * enter-code message. Otherwise it shows the clear button, stores the trimmed text and returns
     * true. Because the watcher calls it on every edit, deleting the last character also brings up
     * the message.
     */
    private boolean validatePromoCode() {
        if (promoCodeAppliedByDriverEditText.getText().toString().trim().isEmpty()) {
            clearPromoCode.setVisibility(View.GONE);
            SnackBarConstant.showMessage(this, getString(R.string.enter_promo_code));
            return false;
        } else {
            clearPromoCode.setVisibility(View.VISIBLE);
            promoCodeAppliedByDriverString = promoCodeAppliedByDriverEditText.getText().toString().trim();
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Each click is routed by view id; every id here was registered with this listener in
        // initViews.
        switch (view.getId()) {
            case R.id.openSideMenu:
                // The menu is started before this activity finishes, and the left-to-right
                // transition is applied after finish.
                startActivity(new Intent(InviteActivity.this, MenuActivity.class));
                InviteActivity.this.finish();
                HelperMethods.animateLeftToRight(InviteActivity.this);
                break;
            case R.id.copyMyInviteCode:
                // Copies whatever the code view shows at that moment, which is empty if the fetch
                // has not filled it yet.
                myInviteCodeString = myInviteCode.getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip is given an empty label; only the code text matters.
                ClipData clipData = ClipData.newPlainText("", myInviteCodeString);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "Code Copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.shareMyInviteToOthers:
                myInviteCodeString = myInviteCode.getText().toString();
                // A plain-text ACTION_SEND goes through a chooser, so the user picks the target
                // app every time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, myInviteCodeString);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
                break;
            case R.id.applyPromoCode:
                myInviteCodeString = myInviteCode.getText().toString();
                // The apply request is sent only when the entry is not blank.
                if (validatePromoCode()) {
                    callApplyPromoCode();
                }
                break;
            case R.id.clearPromoCode:
                // Clearing the field fires the watcher, which sees an empty entry, hides the clear
                // button and shows the enter-code message.
                promoCodeAppliedByDriverEditText.setText("");
                break;
            default:
                break;
        }
    }

    private void callApplyPromoCode() {
        if (CheckInternet.isInternetOn(InviteActivity.this)) {
            if (progressBarHUD != null) {
                progressBarHUD.show();
            }

            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            HashMap<String, String> hashMap = new HashMap<>();
            // The request body has a single "invite_code" entry holding the same trimmed text that
            // validatePromoCode just checked.
            hashMap.put("invite_code", promoCodeAppliedByDriverEditText.getText().toString().trim());

            // Sends the same language and token arguments as the fetch, plus the code map.
            Call<ResponseBody> applyInviteCodeCall = webServiceInterface.applyInviteCode(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, hashMap);
            PrintLog.v("Profile Activity ", "CALLING URL For POST Invite Code : " + applyInviteCodeCall.request().toString());
            PrintLog.v("Profile Activity ", "CALLING URL For POST Invite Code  : " + applyInviteCodeCall.request().headers());
            applyInviteCodeCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressBarHUD != null) {
                        progressBarHUD.hide();
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            if (responseJsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                // On success the shared fields are refilled from "data". The
                                // applied code is read from "used_invite_code" here, not from
                                // "applied_invite_code" as in the fetch.
                                codDetail = responseJsonObject.getJSONObject("data").getString("discount");
                                validTill = responseJsonObject.getJSONObject("data").getString("valid_till");
                                alreadyAppliedInviteCode = responseJsonObject.getJSONObject("data").getString("used_invite_code");
                                statusOfApplied = responseJsonObject.getJSONObject("data").getString("status");
                                myInviteCode.setText(responseJsonObject.getJSONObject("data").getString("my_invite_code"));
                                // The applied layout is shown without checking statusOfApplied,
                                // since a successful apply is taken to mean the code is now
                                // applied.
                                setLayoutForYesApplied();
                            } else if (responseJsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                if (responseJsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(InviteActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(InviteActivity.this, responseJsonObject.getJSONObject("error").getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            // As in the fetch, a "true" flag on a failed HTTP status is only
                            // logged.
                            if (responseJsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (responseJsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                if (responseJsonObject.getJSONObject("error").getString("message").equals("Invalid access token")) {
                                    SnackBarConstant.showSessionExpiredMessage(InviteActivity.this);
                                } else {
                                    SnackBarConstant.showMessage(InviteActivity.this, responseJsonObject.getJSONObject("error").getString("message"));
                                }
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
                    // Same transport-failure handling as the fetch: hide the indicator, then show
                    // the generic failure message.
                    SnackBarConstant.showMessageOnRetrofitFailure(InviteActivity.this);
                }
            });
        } else {
            SnackBarConstant.showInternetNotWorking(InviteActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes with the slide animation; unlike the side-menu button, it does not
        // start the menu activity.
        InviteActivity.this.finish();
        HelperMethods.animateLeftToRight(InviteActivity.this);
    }

    /**
     * Keeps the watched view so afterTextChanged can route by its id; only the promo-code field
     * registers an instance.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ids other than the promo-code field are ignored, so attaching this watcher elsewhere
            // has no effect.
            switch (view.getId()) {
                case R.id.promoCodeAppliedByDriverEditText:
                    validatePromoCode();
                    break;
            }
        }
    }
}
