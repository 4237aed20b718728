/*
 * Collects a new password and, depending on the mode passed in the starting intent, either stores
 * it for the sign-up flow or sends it to the server to reset an existing password. onCreate reads
 * the mode into comingFor before the views are wired, and every later click branches on it. Each
 * edit and each press of continue runs validateNewPassword, which keeps the clear button and the
 * error layout in step with the text. In sign-up mode the trimmed password is saved under
 * PASSWORD_SIGN_UP and EnterEmail opens next. In reset mode a Retrofit call sends the password
 * with the verification code and, on success, restarts the task at WelcomeScreen.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.activity.startup.WelcomeScreen;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePassword extends AppCompatActivity implements View.OnClickListener {


    /**
     * Progress indicator obtained in initView; callResetPasswordWebService shows it before the
     * request, and both Retrofit callbacks hide it.
     */
    private LineProgressBar progressBarHUD;
    private EditText editTextPassword;
    private Button continueButton;
    private SharedPreferenceUtils shared;
    private Button clearPassword;
    private CustomTextView errorTextView;
    private FrameLayout errorPasswordLayout;
    /**
     * Holds "CREATE_PASS" or "RESET_PASS" as read from the COMING_FOR extra; it stays null if the
     * extra matches neither value.
     */
    private String comingFor;
    /**
     * Set only in reset mode from the OTP_FROM_SERVER_SIGN_UP extra, and sent to the server as
     * verification_code.
     */
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        // Reads the mode before the views are set up, so comingFor is already filled in when the
        // user can first press continue.
        getValuesFromIntent();
        initView();
    }

    /**
     * Compares the COMING_FOR extra against the two known modes; only the reset mode also copies
     * the code extra.
     */
    private void getValuesFromIntent() {
        if (getIntent() != null)
            if (getIntent().getStringExtra("COMING_FOR").equals("CREATE_PASS")) {
                comingFor = "CREATE_PASS";
            } else if (getIntent().getStringExtra("COMING_FOR").equals("RESET_PASS")) {
                comingFor = "RESET_PASS";
                // In create mode this line is skipped, so verificationCode stays null, which is
                // fine because that mode never calls the server.
                verificationCode = getIntent().getStringExtra("OTP_FROM_SERVER_SIGN_UP");
            }
    }

    private void initView() {
        // Kept as a field so the network callbacks can hide the same indicator that the request
        // showed.
        progressBarHUD = LineProgressBar.show(this);
        shared = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        // The watcher runs validation after every edit, so the error layout and clear button
        // follow the text as it is typed, not only on continue.
        editTextPassword.addTextChangedListener(new MyTextWatcher(editTextPassword));

        clearPassword = (Button) findViewById(R.id.clearPassword);
        clearPassword.setOnClickListener(this);
        errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
        errorPasswordLayout = (FrameLayout) findViewById(R.id.errorPasswordLayout);
        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);
        editTextPassword.requestFocus();
    }


    @Override
    public void onClick(View view) {
        // Only the clear and continue buttons are registered with this listener, so no other view
        // ids reach this switch.
        switch (view.getId()) {
            case R.id.clearPassword:
                editTextPassword.setText("");
                break;
            case R.id.continueButton:
                // When validation fails, validateNewPassword has already shown the error and
                // focused the field, so returning here is all that is needed.
                if (!validateNewPassword()) {
                    return;
                }

                HelperMethods.closeKeyBoard(this);
                if (comingFor.equals("CREATE_PASS")) {
                    // The password is stored trimmed, for example "  abc12 " is saved as "abc12",
                    // which matches the length check that validation applied.
                    shared.addValue("PASSWORD_SIGN_UP", editTextPassword.getText().toString().trim());
                    moveToNextScreen();
                } else if (comingFor.equals("RESET_PASS")) {
                    HelperMethods.closeKeyBoard(CreatePassword.this);
                    // The connectivity check runs before the call so the user gets the no-internet
                    // snackbar instead of a Retrofit failure.
                    if (CheckInternet.isInternetOn(this)) {
                        callResetPasswordWebService();
                    } else {
                        SnackBarConstant.showInternetNotWorking(this);
                    }
                }
                break;
        }
    }

    /**
     * Sends the trimmed password and the stored verification code as a form map, with the device
     * language passed through makeFirstLetterUpperCase as the first argument. The response is read
     * as raw JSON whose "success" field selects the outcome.
     */
    private void callResetPasswordWebService() {
        if (CheckInternet.isInternetOn(this)) {
            // Shown before enqueue; onResponse and onFailure both hide it first, so it does not
            // stay on screen whatever the outcome.
            progressBarHUD.show();
            WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
            HashMap<String, String> param = new HashMap<>();
            param.put("new_password", editTextPassword.getText().toString().trim());
            param.put("verification_code", verificationCode);
            Call<ResponseBody> call = webServiceInterface.driverResetPasswordByMobile(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), param);
            PrintLog.v("", "---------------------------------------------------------------------------------");
            PrintLog.v("CALLING URL RESET Password  : ", "" + call.request().toString());
            PrintLog.v("CALLING URL RESET Password  : ", "" + call.request().headers());
            PrintLog.v("", "----------------------------------------------------------------------------------");
            // enqueue runs the request asynchronously, so this method returns at once and all
            // results arrive through the callback below.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBarHUD.hide();
                    JSONObject jsonObject;
                    // The HTTP status decides which helper reads the body: responseYesSuccessful
                    // for a success status, responseNotSuccessful for the error body otherwise.
                    if (response.isSuccessful()) {
                        try {
                            jsonObject = new JSONObject(HelperMethods.responseYesSuccessful(response));
                            // The "success" value is compared as a string, so only the exact text
                            // "true" or "false" is acted on; any other value leaves the screen
                            // unchanged.
                            if (jsonObject.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is successful and in true case ");
                                PrintLog.v("Retrofit", " Password is changed successfully ");
                                // On a confirmed reset the user goes straight to the welcome
                                // screen, with no confirmation message shown here.
                                moveBackForSignIn();
                            } else if (jsonObject.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is successful and in false case ");
                                HelperMethods.closeKeyBoard(CreatePassword.this);
                                // The server message is shown only when "error" is an array with
                                // at least one entry, and only the first entry's message is used.
                                if (jsonObject.get("error") instanceof JSONArray) {
                                    JSONArray errorJsonArray = jsonObject.getJSONArray("error");
                                    if (errorJsonArray.length() > 0) {
                                        JSONObject object = errorJsonArray.getJSONObject(0);
                                        SnackBarConstant.showMessageCameFromServer(CreatePassword.this, object.getString("message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the progress bar is already hidden,
                            // so the user sees no message in this case.
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    } else if (!response.isSuccessful()) {
                        try {
                            // Here "error" is read with getJSONArray and index 0 without checks,
                            // so a missing, non-array or empty error ends in the JSONException
                            // catch below.
                            JSONObject object = new JSONObject(HelperMethods.responseNotSuccessful(response));
                            if (object.getString("success").equals("true")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
                            } else if (object.getString("success").equals("false")) {
                                PrintLog.v("Retrofit", " Response is NOT successful and in false case ");
                                JSONArray errorsArray = object.getJSONArray("error");
                                JSONObject errorObject = errorsArray.getJSONObject(0);
                                String message = errorObject.getString("message");
                                SnackBarConstant.showMessageCameFromServer(CreatePassword.this, message);
                            }
                        } catch (JSONException e) {
                            PrintLog.v("Retrofit", "Some Error " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBarHUD.hide();
                    SnackBarConstant.showMessageOnRetrofitFailure(CreatePassword.this);
                }
            });

        } else {
            SnackBarConstant.showInternetNotWorking(this);
        }
    }

    /**
     * Builds a snackbar that stays until dismissed, whose OK action sends the user to the welcome
     * screen the same way a successful reset does.
     */
    private void makeConfirmationToUserSnackBar() {

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.pass_changed_success), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveBackForSignIn();
                    }
                }).setActionTextColor(getResources().getColor(R.color.black));

        // Red background with white message text
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.red));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        // The font is loaded from the assets folder each time this snackbar is built.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SanFranciscoDisplay-Regular.otf");
        textView.setTypeface(font);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Only afterTextChanged acts; it switches on the watched view's id, so one class could serve
     * several fields, though here only the password field is wired.
     */
    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editTextPassword:
                    validateNewPassword();
                    break;
            }
        }
    }

    /**
     * Checks the trimmed text: empty hides the clear button and shows the error, fewer than 5
     * characters keeps the clear button but shows the error, and anything longer passes. For
     * example "   " fails as empty, "abcd" fails with 4 characters, and "abcde" passes. Both
     * failing cases also move focus back to the field.
     */
    private boolean validateNewPassword() {
        if (editTextPassword.getText().toString().trim().isEmpty()) {
            clearPassword.setVisibility(View.GONE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            requestFocus(editTextPassword);
            return false;
        } else if (editTextPassword.getText().toString().trim().length() < 5) {
            clearPassword.setVisibility(View.VISIBLE);
            errorPasswordLayout.setVisibility(View.VISIBLE);
            requestFocus(editTextPassword);
            return false;
        } else {
            clearPassword.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the error layout's space, so the screen does not
            // shift as the error appears and disappears.
            errorPasswordLayout.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing before the transition call lets the left-to-right animation apply to this
        // screen's exit.
        finish();
        HelperMethods.animateLeftToRight(this);
    }

    /**
     * Reached only in sign-up mode, after the password has been saved to shared preferences.
     */
    private void moveToNextScreen() {
        Intent intent = new Intent(this, EnterEmail.class);
        startActivity(intent);
        HelperMethods.animateRightToLeft(this);
    }

    private void moveBackForSignIn() {
        Intent intent = new Intent(this, WelcomeScreen.class);
        // NEW_TASK with CLEAR_TASK starts WelcomeScreen as the only activity in a fresh task, so
        // pressing back cannot return to the reset screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        HelperMethods.animateLeftToRight(this);
    }
}
