/*
 * Shows a screen for editing a last name and returns it to the calling activity. The
 * LAST_NAME_SIGN_UP extra supplies the original value, which is used only for the changed or
 * unchanged check. Each text change and each Done tap runs validateLastName, which shows or hides
 * the error layout. On success, moveBack sends back the trimmed name, a YES or NO change flag and
 * RES_CODE_LAST_NAME, then finishes. A separate method can also open the document-upload screen.
 */
package com.mivinix.activity.user.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.activity.registration.AddDocuments;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;

public class LastNameEditActivity extends AppCompatActivity {
    private Button doneButton;
    private EditText editTextLastName;
    private FrameLayout errorLastNameLayout;
    /**
     * Gets the raw, untrimmed field text whenever validation passes; moveBack reads the EditText
     * again rather than this field.
     */
    private String lastNameString = "";
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Left null when the extra is absent or "", and in that case any valid input is reported as
     * changed.
     */
    private String lastNameIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_profile_last_name_edit);
        this.getValuesFromIntent();
        this.initView();
    }

    private void getValuesFromIntent() {
        if (this.getIntent() != null) {
            if (this.getIntent().getStringExtra("LAST_NAME_SIGN_UP") != null) {
                if (!this.getIntent().getStringExtra("LAST_NAME_SIGN_UP").equals("")) {
                    this.lastNameIntent = this.getIntent().getStringExtra("LAST_NAME_SIGN_UP");
                }
            }

        } else
            PrintLog.v("getIntent is ", "NULL");
    }

    private void initView() {

        this.sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        this.editTextLastName = (EditText) this.findViewById(R.id.editTextLastName);
        // Registered before errorLastNameLayout is assigned; setting text on the field before the
        // next line runs would make validateLastName touch a null layout.
        this.editTextLastName.addTextChangedListener(new MyTextWatcher(this.editTextLastName));
        this.errorLastNameLayout = (FrameLayout) this.findViewById(R.id.errorLastNameLayout);

        this.doneButton = (Button) this.findViewById(R.id.doneButton);
        // Safe to pass here because the listener field is initialized when the activity is
        // constructed, before onCreate runs.
        this.doneButton.setOnClickListener(this.listenersForScreen);
    }

    // STARTING LISTENERS

    View.OnClickListener listenersForScreen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.doneButton:
                    if (LastNameEditActivity.this.validateLastName()) {
                        LastNameEditActivity.this.moveBack();
                    }
                    break;

            }

        }
    };

    // ENDING LISTENERS

    private boolean validateLastName() {
        // The check uses trimmed text, so "   " fails, shows the error and takes focus back, while
        // "Lee " passes.
        if (this.editTextLastName.getText().toString().trim().isEmpty()) {
            this.errorLastNameLayout.setVisibility(View.VISIBLE);
            this.requestFocus(this.editTextLastName);
            return false;
        } else {
            this.errorLastNameLayout.setVisibility(View.INVISIBLE);
        }

        this.lastNameString = this.editTextLastName.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE keeps the keyboard shown for the blank field.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Starts AddDocuments on top of this screen without finishing it, so Back from there comes
     * back here.
     */
    private void moveToNextScreen() {
        Intent mainIntent = new Intent(this, AddDocuments.class);
        this.startActivity(mainIntent);
        HelperMethods.animateRightToLeft(this);
    }

    /**
     * Leaves without setResult, so the caller sees RESULT_CANCELED and no name.
     */
    public void onBackPressed() {
        this.finish();
        HelperMethods.animateLeftToRight(this);
    }

    private void moveBack() {

        Intent returnIntent = new Intent();

        // The trimmed text is compared, as it is the one returned. With original "Lee" and input
        // " Lee", this reports NO.
        if (this.editTextLastName.getText().toString().trim().equals(this.lastNameIntent)) {
            returnIntent.putExtra("IS_ANYTHING_CHANGED", "NO");
        } else {
            returnIntent.putExtra("IS_ANYTHING_CHANGED", "YES");
        }

        // The trimmed name goes back under the same LAST_NAME_SIGN_UP key that was read on entry.
        returnIntent.putExtra("LAST_NAME_SIGN_UP", this.editTextLastName.getText().toString().trim());
        // The caller must match on ProfileEditActivity.RES_CODE_LAST_NAME, because RESULT_OK is
        // not used as the result code.
        this.setResult(ProfileEditActivity.RES_CODE_LAST_NAME, returnIntent);
        this.finish();
        HelperMethods.animateLeftToRight(this);
    }

    public class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Revalidates after every change, so clearing the field brings the error up straight away.
         */
        public void afterTextChanged(Editable editable) {
            switch (this.view.getId()) {

                case R.id.editTextLastName:
                    LastNameEditActivity.this.validateLastName();
                    break;
            }
        }
    }
}
