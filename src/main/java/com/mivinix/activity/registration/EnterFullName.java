/*
 * Collects the user's first and last name, requires each to be non-blank, saves both trimmed under
 * FIRST_NAME_SIGN_UP and LAST_NAME_SIGN_UP, and then opens AddDocuments. Each field has its own
 * watcher that revalidates only that field, and continue validates them in order. No network call
 * is made on this screen.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.SharedPreferenceUtils;

public class EnterFullName extends AppCompatActivity {
    private FrameLayout errorFirstNameLayout;
    private FrameLayout errorLastNameLayout;
    private EditText editTextFirstName;
    private EditText editTextLastName;
    /**
     * Set to the untrimmed text each time the matching field passes validation; the shared
     * preferences receive the trimmed text instead.
     */
    private String firstNameString = "";
    private String lastNameString = "";
    private Button continueButton;
    private SharedPreferenceUtils sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_full_name);
        initView();
    }

    private void initView() {
        sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");
        editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
        editTextFirstName.addTextChangedListener(new MyTextWatcher(editTextFirstName));
        editTextLastName = (EditText) findViewById(R.id.editTextLastName);
        editTextLastName.addTextChangedListener(new MyTextWatcher(editTextLastName));
        errorFirstNameLayout = (FrameLayout) findViewById(R.id.errorFirstNameLayout);
        errorLastNameLayout = (FrameLayout) findViewById(R.id.errorLastNameLayout);
        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(listenersForScreen);
    }

    /**
     * Created by a field initializer, which runs when the activity is constructed, so the listener
     * already exists when initView attaches it to the continue button.
     */
    View.OnClickListener listenersForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.continueButton:
                    // The first name is checked first; if both fields are empty, only the first
                    // name's error is shown and it gets focus, and validateLastName is not run on
                    // this press.
                    if (!validateFirstName()) {
                        return;
                    }
                    if (!validateLastName()) {
                        return;
                    }

                    // The values are trimmed here, so "  Ann " is saved as "Ann".
                    sharedPreferences.addValue("FIRST_NAME_SIGN_UP", editTextFirstName.getText().toString().trim());
                    sharedPreferences.addValue("LAST_NAME_SIGN_UP", editTextLastName.getText().toString().trim());
                    moveToNextScreen();

                    break;
            }
        }
    };

    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Each field's watcher validates only its own field, so typing in one name never changes
         * the other field's error layout.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editTextFirstName:
                    validateFirstName();
                    break;
                case R.id.editTextLastName:
                    validateLastName();
                    break;
            }
        }
    }

    /**
     * Checks that the trimmed first name is not empty. On failure it shows the error and focuses
     * the field; on success it hides the error but keeps its space, since the layout is made
     * INVISIBLE.
     */
    private boolean validateFirstName() {
        if (editTextFirstName.getText().toString().trim().isEmpty()) {
            errorFirstNameLayout.setVisibility(View.VISIBLE);
            requestFocus(editTextFirstName);
            return false;
        } else
            errorFirstNameLayout.setVisibility(View.INVISIBLE);
        firstNameString = editTextFirstName.getText().toString();
        return true;
    }

    /**
     * Same rule as validateFirstName, applied to the last-name field and its own error layout.
     */
    private boolean validateLastName() {
        if (editTextLastName.getText().toString().trim().isEmpty()) {
            errorLastNameLayout.setVisibility(View.VISIBLE);
            requestFocus(editTextLastName);
            return false;
        } else
            errorLastNameLayout.setVisibility(View.INVISIBLE);
        lastNameString = editTextLastName.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode is changed only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void moveToNextScreen() {
        Intent intent = new Intent(this, AddDocuments.class);
        startActivity(intent);
        HelperMethods.animateRightToLeft(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        HelperMethods.animateLeftToRight(this);
    }
}
