/*
 * Collects an email address, checks it on every edit and on Continue, and posts it with role
 * "mover" to the OTP-generation call through Retrofit. The text watcher and the Continue click
 * share validateReEmail, which toggles the clear button and the error layout and decides whether a
 * request may start. When the JSON reply has "success" equal to "true", moveToNext opens the OTP
 * screen with the trimmed email. When it is "false", the first server error message is shown under
 * the field. The field is disabled while the request is in flight and is enabled again on the
 * "false", HTTP-error and network-failure paths.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordEnterEmail extends AppCompatActivity implements View.OnClickListener
{
	private EditText     enterEmailEditText;
	private Button       clearEmail, continueButton;
	private FrameLayout errorEmailLayout;
	private CustomTextView textViewError;
	/**
	 * Created once in initView and reused, so the request method can show it when a call starts
	 * and hide it from the response callbacks.
	 */
	private LineProgressBar progressBarHUD;
	private ProgressBar                                                   progressBarReset;
	private LinearLayout                                                  layoutProgressBar;
	private LinearLayout                                                  layoutProgressBarReset;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_forgot_password_enter_email);
		initView ();
	}

	private void initView ()
	{

		progressBarHUD = LineProgressBar.show (this);

		enterEmailEditText = findViewById (R.id.enterEmailEditText);
		// The watcher re-runs validation after each edit, so the error layout and clear button
		// follow the text as it is typed.
		enterEmailEditText.addTextChangedListener (new MyTextWatcher (enterEmailEditText));
		clearEmail = findViewById (R.id.clearEmail);
		clearEmail.setOnClickListener (this);
		textViewError = (CustomTextView) findViewById (R.id.textViewError);
		errorEmailLayout = (FrameLayout) findViewById (R.id.errorEmailLayout);

		continueButton = findViewById (R.id.continueButton);
		continueButton.setOnClickListener (this);
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId ())
		{
			case R.id.continueButton:
				// A request is only made when validation passes. Otherwise the error stays visible
				// and focus returns to the field.
				if (  ! validateReEmail ())
					return;
				callOTPForResetPasswordWebService ();
				break;

			case R.id.clearEmail:
				// Setting empty text fires afterTextChanged, which runs validateReEmail on "".
				// That hides the clear button and shows the error layout.
				enterEmailEditText.setText ("");
				break;


		}

	}

	private boolean validateReEmail ()
	{
		String email = enterEmailEditText.getText ().toString ().trim ();

		if (email.isEmpty ())
		{
			clearEmail.setVisibility (View.GONE);
			errorEmailLayout.setVisibility (View.VISIBLE);
			requestFocus (enterEmailEditText);
			return false;
		}
		else if ( !  isValidEmail (email))
		{
			requestFocus (enterEmailEditText);
			clearEmail.setVisibility (View.VISIBLE);
			errorEmailLayout.setVisibility (View.VISIBLE);
			return false;
		}
		else
		{
			clearEmail.setVisibility (View.VISIBLE);
			errorEmailLayout.setVisibility (View.GONE);
			return true;
		}
	}

	private static boolean isValidEmail (String email)
	{
		// TextUtils.isEmpty is true for both null and "", so the pattern matcher never receives
		// null.
		return ! TextUtils.isEmpty (email) && Patterns.EMAIL_ADDRESS.matcher (email).matches ();
	}
	private void requestFocus (View view)
	{
		// The keyboard is forced visible only when the focus request actually succeeds.
		if (view.requestFocus ())
		{
			getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}


	@Override
	public void onBackPressed ()
	{
		finish ();
		HelperMethods.animateLeftToRight (this);
	}

	/**
	 * Keeps the view it was attached to, so afterTextChanged can switch on that view's id. Only
	 * the email field's id is handled.
	 */
	public class MyTextWatcher implements TextWatcher
	{

		private View view;

		private MyTextWatcher (View view)
		{
			this.view = view;
		}

		public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2)
		{

		}

		public void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
		{
		}

		public void afterTextChanged (Editable editable)
		{
			switch (view.getId ())
			{
				case R.id.enterEmailEditText:
					validateReEmail ();
					break;

			}
		}
	}

	private void callOTPForResetPasswordWebService ()
	{

		// Disabling the field keeps its text equal to the email that was sent. This matters
		// because moveToNext reads the field again to build the extra.
		enterEmailEditText.setEnabled (false);

		progressBarHUD.show ();

		WebServiceInterface wsi = ApiFactory.getRetrofitClient ().create (WebServiceInterface.class);
		Map<String, String> params = new HashMap<> ();
		params.put ("email", enterEmailEditText.getText ().toString ().trim ());
		params.put ("role", "mover");
		// The first argument is the device language code, such as "en" from Locale.getDefault(),
		// passed through HelperMethods.makeFirstLetterUpperCase. The second is the email/role map.
		Call<ResponseBody> call = wsi.driverForgotPasswordGenerateOTP (HelperMethods.makeFirstLetterUpperCase (Locale.getDefault ().getLanguage ()), params);
		PrintLog.v ("", "--------------------------------------------------------------------------------------------------------------");
		PrintLog.v ("CALLING URL Generate OTP BY EMAIL AND ROLE : ", "" + call.request ().toString ());
		PrintLog.v ("CALLING URL Generate OTP BY EMAIL AND ROLE : ", "" + call.request ().headers ());
		PrintLog.v ("CALLING URL Generate OTP BY EMAIL AND ROLE : ", " " + HelperMethods.bodyToString (call.request ().body ()));
		PrintLog.v ("", "--------------------------------------------------------------------------------------------------------------");
		// Retrofit runs the call off the main thread and delivers these callbacks on Android's
		// main thread. That is why the views can be changed directly inside them.
		call.enqueue (new Callback<ResponseBody> ()
		{
			@Override
			public void onResponse (Call<ResponseBody> call, Response<ResponseBody> response)
			{
				BufferedReader reader = null;
				StringBuilder  sb     = null;
				if (response.isSuccessful ())
				{
					String line = null;
					String responseString = null;
					try
					{
						// Reads the body line by line and appends "\n" after each line. A one-line
						// body such as {"success":true} becomes that text plus a newline, and
						// JSONObject accepts the trailing whitespace.
						reader = new BufferedReader (new InputStreamReader (response.body ().byteStream ()));

						sb = new StringBuilder ();
						while ((line = reader.readLine ()) != null)
						{
							sb.append (line + "\n");
						}
						responseString = sb.toString ();
					}
					catch (IOException e)
					{
						PrintLog.v ("", "IO IOException" + e.toString ());
					}

					PrintLog.v ("Retrofit", "Response is Successful ");
					PrintLog.v ("Retrofit", "Got Status Code retrofit " + response.code ());
					PrintLog.v ("Retrofit", "Got Response String retrofit " + responseString);
					String otpGenerateString = responseString;

					try
					{
						JSONObject jsonObject = new JSONObject (otpGenerateString);
						// getString turns a JSON boolean into its text, so both true and "true"
						// match here. Any other value, or a missing key, takes neither branch or
						// goes to the catch.
						if (jsonObject.getString ("success").equals ("true"))
						{
							// The field stays disabled because the flow moves on to the next
							// screen with this email.
							enterEmailEditText.setEnabled (false);
							progressBarHUD.hide ();
							PrintLog.v ("Retrofit", "" +
									" Success true case  EMAIL ID  is registered with acme driver and OTP IS SENT TO EMAIL ID ");
							moveToNext ();
						}
						else if (jsonObject.getString ("success").equals ("false"))
						{
							// The field is enabled again so the user can correct the address and
							// retry.
							enterEmailEditText.setEnabled (true);
							progressBarHUD.hide ();
							PrintLog.v ("Retrofit", "" +
									" Success false case  error came from server" + otpGenerateString);
							// Only an array-form "error" is shown. The "message" of its first
							// element replaces the error text, and the error layout is made
							// visible. An empty array changes nothing on screen.
							if (jsonObject.get ("error") instanceof JSONArray)
							{
								JSONArray jsonArrayError = jsonObject.getJSONArray ("error");
								if (jsonArrayError.length () > 0)
								{
									errorEmailLayout.setVisibility (View.VISIBLE);
									JSONObject errorObject=jsonArrayError.getJSONObject (0);
									String messageString=errorObject.getString ("message");
									textViewError.setText (messageString);
								}
							}
						}
					}
					catch (JSONException e)
					{
						PrintLog.v ("Retrofit", "Some Error " + e.toString ());
						e.printStackTrace ();
					}
				}
				else if ( ! response.isSuccessful ())
				{
					// For a non-2xx reply, the error body is read the same way and checked for the
					// same "success":"false" shape.
					enterEmailEditText.setEnabled (true);


					progressBarHUD.hide ();
					String line = null;
					String responseString = null;
					try
					{
						reader = new BufferedReader (new InputStreamReader (response.errorBody ().byteStream ()));

						sb = new StringBuilder ();
						while ((line = reader.readLine ()) != null)
						{
							sb.append (line + "\n");
						}
						responseString = sb.toString ();
					}
					catch (IOException e)
					{
						PrintLog.v ("Retrofit", "IO IOException" + e.toString ());
					}

					PrintLog.v ("Retrofit", "Response is not Successful ");
					PrintLog.v ("Retrofit", "Got Status Code retrofit " + response.code ());

					PrintLog.v ("Retrofit", "Got Response String retrofit " + responseString);
					String otpGenerateString = responseString;
					enterEmailEditText.setEnabled (true);
					progressBarHUD.hide ();
					try
					{
						JSONObject jsonObject = new JSONObject (otpGenerateString);
						if (jsonObject.getString ("success").equals ("false"))
						{
							enterEmailEditText.setEnabled (true);
							progressBarHUD.hide ();
							PrintLog.v ("Retrofit", "" +
									" Success false case  error came from server" + otpGenerateString);
							if (jsonObject.get ("error") instanceof JSONArray)
							{
								JSONArray jsonArrayError = jsonObject.getJSONArray ("error");
								if (jsonArrayError.length () > 0)
								{
									errorEmailLayout.setVisibility (View.VISIBLE);
									JSONObject errorObject=jsonArrayError.getJSONObject (0);
									String messageString=errorObject.getString ("message");
									textViewError.setText (messageString);
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace ();
					}
				}
			}

			@Override
			public void onFailure (Call<ResponseBody> call, Throwable t)
			{
				// Only the text of textViewError is set here. The visibility of errorEmailLayout
				// is left as it was.
				enterEmailEditText.setEnabled (true);
				textViewError.setText (getResources ().getString (R.string.message_on_retrofit_failure));
				progressBarHUD.hide ();
			}
		});
	}

	/**
	 * Passes the trimmed email as "EMAIL", which ForgotPasswordEnterOtpByEmail reads in
	 * getValuesFromIntent. This activity is not finished, so it stays on the back stack.
	 */
	private void moveToNext ()
	{
		Intent intent = new Intent (this, ForgotPasswordEnterOtpByEmail.class);
		intent.putExtra ("EMAIL", enterEmailEditText.getText ().toString ().trim ());
		startActivity (intent);
		HelperMethods.animateRightToLeft (this);
	}
}
