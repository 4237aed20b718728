/*
 * Shows a screen for editing a first name and hands the result back to the calling activity. The
 * starting value comes from the FIRST_NAME_SIGN_UP extra and is kept only to check later whether
 * the user changed it. A text watcher re-runs validation on every edit, and that validation
 * toggles the error layout. The Done button runs the same validation and, if it passes, returns
 * the trimmed name with a change flag through setResult and finishes.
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
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;

public class FirstNameEditActivity extends AppCompatActivity {
    private Button doneButton;
    private EditText editTextFirstName;
    private FrameLayout errorFirstNameLayout;
    /**
     * Holds the untrimmed field text from the last validation that passed; the value returned to
     * the caller is trimmed separately in moveBack.
     */
    private String firstNameString = "";
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Stays null when the extra is missing or empty, so equals() in moveBack is then false and the
     * result always reports YES.
     */
    private String firstNameIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_profile_first_name_edit);
        this.getValuesFromIntent();
        this.initView();
    }

    private void getValuesFromIntent() {
        if (this.getIntent() != null) {
            if (this.getIntent().getStringExtra("FIRST_NAME_SIGN_UP") != null) {
                if (!this.getIntent().getStringExtra("FIRST_NAME_SIGN_UP").equals("")) {
                    this.firstNameIntent = this.getIntent().getStringExtra("FIRST_NAME_SIGN_UP");
                }
            }

        } else
            PrintLog.v("getIntent is ", "NULL");
    }

    private void initView() {

        this.sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        this.editTextFirstName = (EditText) this.findViewById(R.id.editTextFirstName);
        // The watcher is attached before errorFirstNameLayout is looked up, so any setText on this
        // field placed between these two lines would call validateFirstName while the layout is
        // still null.
        this.editTextFirstName.addTextChangedListener(new MyTextWatcher(this.editTextFirstName));
        this.errorFirstNameLayout = (FrameLayout) this.findViewById(R.id.errorFirstNameLayout);

        this.doneButton = (Button) this.findViewById(R.id.doneButton);
        // listenersForScreen is a field initializer, which runs when the activity is constructed
        // and so before onCreate, so it is already set here.
        this.doneButton.setOnClickListener(this.listenersForScreen);
    }

    // STARTING LISTENERS

    View.OnClickListener listenersForScreen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.doneButton:
                    if (FirstNameEditActivity.this.validateFirstName()) {
                        FirstNameEditActivity.this.moveBack();
                    }
                    break;

            }

        }
    };

    // ENDING LISTENERS

    private boolean validateFirstName() {
        // Whitespace-only input counts as empty: "  " shows the error, pulls focus back to the
        // field and blocks Done, while " Ann" passes.
        if (this.editTextFirstName.getText().toString().trim().isEmpty()) {
            this.errorFirstNameLayout.setVisibility(View.VISIBLE);
            this.requestFocus(this.editTextFirstName);
            return false;
        } else {
            this.errorFirstNameLayout.setVisibility(View.INVISIBLE);
        }

        this.firstNameString = this.editTextFirstName.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE keeps the keyboard up on the empty field.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }


    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED with no data and any
     * edit is dropped.
     */
    public void onBackPressed() {
        this.finish();
        HelperMethods.animateLeftToRight(this);
    }

    private void moveBack() {
        Intent returnIntent = new Intent();

        // Compares the trimmed text, as the name is returned trimmed. With original "Ann" and
        // input "Ann ", this reports NO.
        if (this.editTextFirstName.getText().toString().trim().equals(this.firstNameIntent)) {
            returnIntent.putExtra("IS_ANYTHING_CHANGED", "NO");
        } else {
            returnIntent.putExtra("IS_ANYTHING_CHANGED", "YES");
        }

        // The extra reuses the key that was read on entry, so the caller reads the name back under
        // FIRST_NAME_SIGN_UP.
        returnIntent.putExtra("FIRST_NAME_SIGN_UP", this.editTextFirstName.getText().toString().trim());
        // The result code is ProfileEditActivity.RES_CODE_FIRST_NAME rather than RESULT_OK, so the
        // caller has to match on that code.
        this.setResult(ProfileEditActivity.RES_CODE_FIRST_NAME, returnIntent);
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
         * Runs after each edit, so the error shows the moment the field becomes blank and hides
         * again once a non-space character is typed.
         */
        public void afterTextChanged(Editable editable) {
            switch (this.view.getId()) {

                case R.id.editTextFirstName:
                    FirstNameEditActivity.this.validateFirstName();
                    break;
            }
        }
    }
}
