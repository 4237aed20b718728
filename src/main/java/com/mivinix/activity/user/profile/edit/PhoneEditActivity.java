/*
 * Lets the user enter a new phone number with a country code prefix and has the server check it
 * before a one-time-password screen is opened. onCreate reads any number passed in, wires the
 * views and the shared click listener, and then fills the country code spinner. Continue checks
 * that the input is not blank, then callCheckMobileNumber sends prefix plus number to the server.
 * Only a boolean true "data" opens ProfileOneTimePassword for a result, and error messages go to
 * the error text. onActivityResult turns that screen's result into a
 * ProfileEditActivity.RES_CODE_PHONE_NUMBER result with IS_ANYTHING_CHANGED set to YES or NO, then
 * closes.
 */
package com.mivinix.activity.user.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.mivinix.R;
import com.mivinix.activity.user.profile.ProfileOneTimePassword;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneEditActivity extends AppCompatActivity
{

	/**
	 * Set only when the launching intent carries a non-empty MOBILE_NO_SIGN_UP extra; otherwise it
	 * stays null.
	 */
	private String mobileNumberIntent;
	private EditText numberEnteredEditText;
	private Button clearPhoneNumber;
	private Button continueButton;

	private FrameLayout phoneNumberErrorLayout;
	private CustomTextView errorTextView;

	private LineProgressBar progressBarHUD;
	private Spinner spinnerCountryCode;

	/**
	 * Request code for the one-time-password screen; onActivityResult acts only on results 101 and
	 * 103 for it, and any other result leaves this screen open.
	 */
	public static final int REQ_CODE_UPDATE_PHONE = 100;
	public static final int RES_CODE_UPDATE_PHONE_SUCCESS = 101;
	public static final int RES_CODE_UPDATE_PHONE_NOTHING_DONE = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_edit);

		// Views are looked up only after the layout is set, and the spinner must be filled before
		// continue can build a full number from it.
		getValuesFromIntent();
		initViews();
		setSpinnerForCountryCode();
	}

	private void setSpinnerForCountryCode()
	{
		spinnerCountryCode = (Spinner) findViewById(R.id.spinnerCountryCode);

		/*	Setting First Country whose Country code already is in the form	*/
		ArrayList<String> countryNamesCodes = new ArrayList<String>();
		countryNamesCodes.add("966");     //Saudi Arabia
		// The trailing space is dropped by the trim() calls that build the number, so "91 " plus
		// "5551234" gives "915551234".
		countryNamesCodes.add("91 ");    //India

		ArrayAdapter<String> adapterCountryCodes = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, countryNamesCodes);
		adapterCountryCodes.setDropDownViewResource(R.layout.simple_spinner_item);
		spinnerCountryCode.setAdapter(adapterCountryCodes);
		spinnerCountryCode.setSelection(0);

		PrintLog.v("Selected Country Code Now ", " " + spinnerCountryCode.getSelectedItem());
	}

	private void initViews()
	{
		// The bar is obtained once here and reused: callCheckMobileNumber calls show on it and
		// both network callbacks dismiss it.
		progressBarHUD = LineProgressBar.show(this);

		numberEnteredEditText = (EditText) findViewById(R.id.numberEnteredEditText);
		numberEnteredEditText.setFocusableInTouchMode(true);
		numberEnteredEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(numberEnteredEditText, InputMethodManager.SHOW_IMPLICIT);
		numberEnteredEditText.addTextChangedListener(new MyTextWatcher(numberEnteredEditText));
		phoneNumberErrorLayout = (FrameLayout) findViewById(R.id.phoneNumberErrorLayout);

		clearPhoneNumber = (Button) findViewById(R.id.clearPhoneNumber);
		clearPhoneNumber.setOnClickListener(listenersForScreen);

		continueButton = (Button) findViewById(R.id.continueButton);
		continueButton.setOnClickListener(listenersForScreen);

		errorTextView = (CustomTextView) findViewById(R.id.errorTextView);
	}

	private void getValuesFromIntent()
	{
		if (getIntent() != null)
		{
			//MOBILE_NO_SIGN_UP
			if ((getIntent().getStringExtra("MOBILE_NO_SIGN_UP") != null) &&
					(!getIntent().getStringExtra("MOBILE_NO_SIGN_UP").equals("")))
			{
				mobileNumberIntent = getIntent().getStringExtra("MOBILE_NO_SIGN_UP");
			}
		}
		else
		{
			PrintLog.v("getIntent is ", "NULL");
		}
	}

	/**
	 * Validate Phone Number Field
	 */
	private boolean validatePhoneNo()
	{
		// Input is trimmed first, so text made only of spaces counts as empty. This runs on every
		// edit through MyTextWatcher and again when continue is pressed.
		if (numberEnteredEditText.getText().toString().trim().isEmpty())
		{
			requestFocus(numberEnteredEditText);
			phoneNumberErrorLayout.setVisibility(View.VISIBLE);
			clearPhoneNumber.setVisibility(View.GONE);
			errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
			return false;
		}
		else
		{
			// INVISIBLE hides the error but keeps its space in the layout.
			phoneNumberErrorLayout.setVisibility(View.INVISIBLE);
			clearPhoneNumber.setVisibility(View.VISIBLE);
			errorTextView.setText(getResources().getString(R.string.err_msg_for_mobile_no));
		}

		return true;
	}

	/**
	 * Requests focus for the view and keeps the soft keyboard visible
	 */
	private void requestFocus(View view)
	{
		// The keyboard is forced visible only when focus was actually taken.
		if (view.requestFocus())
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Checks the entered mobile number with the server before updating the profile
	 */
	private void callCheckMobileNumber()
	{
		progressBarHUD.show();

		WebServiceInterface apiServiceProfile = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
		// Arguments are the device language with its first letter upper-cased, the stored access
		// token, the trimmed prefix joined to the trimmed number (for example "966" and
		// "501234567" give "966501234567"), and the constant "mover".
		Call<ResponseBody> call = apiServiceProfile.checkMobileNumberForUpdate(
				HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()),
				new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF").getValue("ACCESS_TOKEN"),
				spinnerCountryCode.getSelectedItem().toString().trim() + numberEnteredEditText.getText().toString().trim(), "mover");

		// Logs the request line, headers and body for debugging before the call is queued.
		PrintLog.v("", "---------------------------------------------------------------------------------");
		PrintLog.v("CALLING URL For Mobile Number For Update : ", "" + call.request().toString());
		PrintLog.v("CALLING URL For Mobile Number For Update : ", "" + call.request().headers());
		PrintLog.v("CALLING URL For Mobile Number For Update  ", " " + HelperMethods.bodyToString(call.request().body()));
		PrintLog.v("", "----------------------------------------------------------------------------------");


		// enqueue runs the call off the main thread, and Retrofit on Android delivers both
		// callbacks back on the main thread, so they can touch views directly.
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				HelperMethods.closeKeyBoard(PhoneEditActivity.this);
				if (progressBarHUD != null)
				{
					progressBarHUD.dismiss();
				}
				if (response.isSuccessful())
				{
					try
					{
						JSONObject jsonObjectIsSuccessFul = new JSONObject(HelperMethods.responseYesSuccessful(response));
						// org.json's getString turns a boolean true into "true", so both a string
						// and a boolean flag match. A missing "success" key throws and ends in the
						// JSONException catch.
						if ((jsonObjectIsSuccessFul.getString("success")).equals("true"))
						{
							PrintLog.e("Retrofit", " Response is successful and in true case ");
							numberEnteredEditText.clearFocus();
							HelperMethods.closeKeyBoard(PhoneEditActivity.this);

							// Only a "data" value that is the boolean true moves on; an array, an
							// object, false or a missing key leaves the user on this screen.
							if (!jsonObjectIsSuccessFul.has("data"))
							{

							}
							else
							{
								PrintLog.e("Retrofit", " Response is having  !!!data ");

								Object json = jsonObjectIsSuccessFul.get("data");
								if (json instanceof JSONArray)
								{
									// It's an array
								}
								else if (json instanceof JSONObject)
								{
									if (jsonObjectIsSuccessFul.getJSONObject("data").has("message") == true)
									{

									}
								}
								else if (json instanceof Boolean)
								{
									if (json.equals(true))
									{
										/*	IF DATA is TRUE	*/
										Intent intent = new Intent(PhoneEditActivity.this, ProfileOneTimePassword.class);
										// The OTP screen gets the same full number that was
										// checked, and COMING_FOR tells it which flow it is
										// serving.
										intent.putExtra("MOBILE_NO_SIGN_UP", spinnerCountryCode.getSelectedItem().toString().trim() +
												numberEnteredEditText.getText().toString().trim());

										intent.putExtra("COMING_FOR", "VERIFY_PHONE_UPDATE_PROFILE");
										startActivityForResult(intent, REQ_CODE_UPDATE_PHONE);
										HelperMethods.animateRightToLeft(PhoneEditActivity.this);
									}
								}
							}

						}
						else if ((jsonObjectIsSuccessFul.getString("success")).equals("false"))
						{
							HelperMethods.closeKeyBoard(PhoneEditActivity.this);
							PrintLog.v("Retrofit", " Response is successful and in false case ");
							PrintLog.e("Retrofit", " Response is successful and in false case ");
							numberEnteredEditText.clearFocus();
							JSONObject error = null;
							String message = "";

							// "error" may be an array, whose first object is used, or a single
							// object. Any other type leaves message as "" and shows an empty
							// error, and an empty array throws into the catch.
							Object json = jsonObjectIsSuccessFul.get("error");
							if (json instanceof JSONArray)
							{
								error = jsonObjectIsSuccessFul.getJSONArray("error").getJSONObject(0);
								message = error.getString("message");
							}
							else if (json instanceof JSONObject)
							{
								error = jsonObjectIsSuccessFul.getJSONObject("error");
								message = error.getString("message");
							}

							phoneNumberErrorLayout.setVisibility(View.VISIBLE);
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText(message);
							errorTextView.setVisibility(View.VISIBLE);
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
					HelperMethods.closeKeyBoard(PhoneEditActivity.this);
					numberEnteredEditText.clearFocus();

					// REQUEST IS NOT SUCCESSFUL
					JSONObject jsonObjectIsNOTSuccessFul = null;
					try
					{
						// Non-2xx responses are read through responseNotSuccessful but handled
						// like the success path: "true" is only logged, and "false" shows the
						// server's message.
						jsonObjectIsNOTSuccessFul = new JSONObject(HelperMethods.responseNotSuccessful(response));
						if ((jsonObjectIsNOTSuccessFul.getString("success")).equals("true"))
						{
							PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
						}
						else if ((jsonObjectIsNOTSuccessFul.getString("success")).equals("false"))
						{
							HelperMethods.closeKeyBoard(PhoneEditActivity.this);
							numberEnteredEditText.clearFocus();
							PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

							JSONObject error = null;
							String message = "";

							Object json = jsonObjectIsNOTSuccessFul.get("error");
							if (json instanceof JSONArray)
							{
								error = jsonObjectIsNOTSuccessFul.getJSONArray("error").getJSONObject(0);
								message = error.getString("message");
							}
							else if (json instanceof JSONObject)
							{
								error = jsonObjectIsNOTSuccessFul.getJSONObject("error");
								message = error.getString("message");
							}

							phoneNumberErrorLayout.setVisibility(View.VISIBLE);
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText(message);
							errorTextView.setVisibility(View.VISIBLE);
						}
					}
					catch (JSONException e)
					{
						PrintLog.v("Retrofit", "Some Error " + e.toString());
						e.printStackTrace();
					}
				}

			}

			// Called when no HTTP response was received at all; the generic failure text is shown
			// instead of a server message.
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				HelperMethods.closeKeyBoard(PhoneEditActivity.this);
				if (progressBarHUD != null)
				{
					progressBarHUD.dismiss();
				}
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText(getResources().getString(R.string.message_on_retrofit_failure));

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches report back to the caller with the same result code and differ only in the
		// extras; the OTP screen's result decides which branch runs.
		if ((requestCode == REQ_CODE_UPDATE_PHONE) && (resultCode == RES_CODE_UPDATE_PHONE_NOTHING_DONE))
		{
			Intent returnIntentEDIT_NOTHING = new Intent();
			returnIntentEDIT_NOTHING.putExtra("IS_ANYTHING_CHANGED", "NO");
			setResult(ProfileEditActivity.RES_CODE_PHONE_NUMBER, returnIntentEDIT_NOTHING);
			finish();
			HelperMethods.animateLeftToRight(PhoneEditActivity.this);
		}
		else if ((requestCode == REQ_CODE_UPDATE_PHONE) && (resultCode == RES_CODE_UPDATE_PHONE_SUCCESS))
		{
			Intent returnIntentEDIT_SUCCESS = new Intent();
			returnIntentEDIT_SUCCESS.putExtra("IS_ANYTHING_CHANGED", "YES");
			// Relies on the OTP screen returning a data intent that carries the verified number
			// under MOBILE_NO_SIGN_UP.
			returnIntentEDIT_SUCCESS.putExtra("MOBILE_NO_SIGN_UP", (data.getStringExtra("MOBILE_NO_SIGN_UP")).trim());
			setResult(ProfileEditActivity.RES_CODE_PHONE_NUMBER, returnIntentEDIT_SUCCESS);
			finish();
			HelperMethods.animateLeftToRight(PhoneEditActivity.this);
		}
	}

	/**
	 * Screen Click Listener
	 */
	View.OnClickListener listenersForScreen = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// Clearing the text fires afterTextChanged, so validatePhoneNo then shows the
				// empty-number error and hides this button.
				case R.id.clearPhoneNumber:
				{
					numberEnteredEditText.setText("");
				}
				break;
				case R.id.continueButton:
				{
					// Blank input shows the error and stops here, so no request is sent.
					if (!validatePhoneNo())
					{
						return;
					}

					callCheckMobileNumber();
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * TextWatcher on Text Change of edit Text
	 */
	public class MyTextWatcher implements TextWatcher
	{
		/**
		 * The watched view is kept so afterTextChanged can switch on its id; only
		 * numberEnteredEditText triggers validation.
		 */
		private View view;

		private MyTextWatcher(View view)
		{
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			switch (view.getId())
			{
				case R.id.numberEnteredEditText:
				{
					validatePhoneNo();
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		moveBack();
	}

	/**
	 * Back Press Handling
	 */
	private void moveBack()
	{
		// No setResult is called here, so the caller receives Activity.RESULT_CANCELED with no
		// extras.
		finish();
		HelperMethods.animateLeftToRight(this);
	}

}
