/*
 * Second step of password reset. It receives the email through the "EMAIL" extra, lets the user
 * type the emailed code, and forwards that code to CreatePassword with "COMING_FOR" set to
 * "RESET_PASS". Here the code is only checked for being non-empty, both after each edit and on
 * Continue. Continue shows the progress HUD for two seconds before moving on. Resend repeats the
 * OTP-generation request of the previous screen with the stored email and reports the result in a
 * snackbar. One shared click listener serves the clear, resend and continue views.
 */
package com.mivinix.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordEnterOtpByEmail extends AppCompatActivity
{
	EditText           otpForResetPassEditText;
	private CustomTextView resendOTP;
	private Button     continueToReset, clearOtpEntered;
	private FrameLayout         errorPasswordLayout;
	private CustomTextView      errorTextView;
	private String              emailToReset;

	private LineProgressBar     progressBarHUD;
	private boolean             isComingOTPReSent;

	private String enteredOtp;
	/**
	 * Starts as "" and is overwritten in getValuesFromIntent. getStringExtra returns null when the
	 * "EMAIL" extra is absent.
	 */
	private String emailToResetPassword = "";

	private Timer timer;

	private int totalTimeInSeconds      = 20;
	private int timeInMilliSeconds;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_forgot_password_enter_otp_by_email);
		// Runs before any listener is attached, so emailToResetPassword is set before a resend
		// click can use it.
		getValuesFromIntent ();

		progressBarHUD = LineProgressBar.show (this);

		otpForResetPassEditText = (EditText) findViewById (R.id.otpForResetPassEditText);
		otpForResetPassEditText.addTextChangedListener (new MyTextWatcher (otpForResetPassEditText));

		clearOtpEntered = (Button) findViewById (R.id.clearOtpEntered);
		clearOtpEntered.setOnClickListener (onClickListener);

		errorPasswordLayout = (FrameLayout) findViewById (R.id.errorPasswordLayout);
		// INVISIBLE keeps the layout's space, so showing the error later does not shift the views
		// below. validateOTP hides it the same way.
		errorPasswordLayout.setVisibility (View.INVISIBLE);

		errorTextView = (CustomTextView) findViewById (R.id.errorTextView);

		resendOTP = (CustomTextView) findViewById (R.id.resendOTP);
		resendOTP.setOnClickListener (onClickListener);

		continueToReset = (Button) findViewById (R.id.continueToReset);
		continueToReset.setOnClickListener (onClickListener);

	}

	private void getValuesFromIntent ()
	{
		if (getIntent () != null)
		{
			emailToResetPassword = getIntent ().getStringExtra ("EMAIL");
		}
	}

	private void callForgotPasswordWebService ()
	{
		// A resend is only attempted when CheckInternet reports a connection. Otherwise a snackbar
		// says the internet is not working.
		if (CheckInternet.isInternetOn (this))
		{
			WebServiceInterface wsi = ApiFactory.getRetrofitClient ().create (WebServiceInterface.class);
			Map<String, String> params = new HashMap<> ();
			// Uses the email from the intent, not any field on this screen.
			params.put ("email", emailToResetPassword);
			params.put ("role", "mover");

			Call<ResponseBody> call = wsi.driverForgotPasswordGenerateOTP (HelperMethods.makeFirstLetterUpperCase (Locale.getDefault ().getLanguage ()), params);
			PrintLog.v ("Profile Activity ", "CALLING URL For Forgot Password EMAIL : " + call.request ().toString ());
			PrintLog.v ("Profile Activity ", "CALLING URL For Forgot Password EMAIL headers : "
					+ call.request ().headers ());

			call.enqueue (new Callback<ResponseBody> ()
			{
				@Override
				public void onResponse (Call<ResponseBody> call, Response<ResponseBody> response)
				{
					if (response.isSuccessful ())
					{
						try
						{
							// The body is turned into a string by
							// HelperMethods.responseYesSuccessful and then parsed. A "true" reply
							// shows the message_reset_pass text in a snackbar.
							JSONObject jsonObject = new JSONObject (HelperMethods.responseYesSuccessful (response));
							if (jsonObject.getString ("success").equals ("true"))
							{
								PrintLog.v ("Retrofit", " Response is " +
										"successful and in true case ");
								String message = getResources ().getString (R.string.message_reset_pass);
								SnackBarConstant.showMessage (ForgotPasswordEnterOtpByEmail.this, message);
							}
							else if (jsonObject.getString ("success").equals ("false"))
							{
								PrintLog.v ("Retrofit", " Response is " +
										"successful and in false case ");
								// Same guard as on the email screen: only an array-form "error"
								// with at least one element produces a snackbar.
								if (jsonObject.get ("error") instanceof JSONArray)
								{
									JSONArray jsonArrayError = jsonObject.getJSONArray ("error");
									if (jsonArrayError.length () > 0)
									{
										JSONObject errorObject = jsonArrayError.getJSONObject (0);
										String message = errorObject.getString ("message");
										SnackBarConstant.showMessageCameFromServer (ForgotPasswordEnterOtpByEmail.this,message);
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

						try
						{
							JSONObject jsonObject = new JSONObject (HelperMethods.responseNotSuccessful (response));
							if (jsonObject.getString ("success").equals ("true"))
							{
								PrintLog.v ("Retrofit", " Response is " +
										"NOT successful and in true case ");


							}
							else if (jsonObject.getString ("success").equals ("false"))
							{
								PrintLog.v ("Retrofit", " Response is " +
										"NOT successful and in false case ");
								// Unlike the success branch, this one has no shape check. If
								// "error" is not an array or is empty, getJSONArray or
								// getJSONObject(0) throws a JSONException, which the catch below
								// logs.
								JSONArray jsonArrayError = jsonObject.getJSONArray ("error");
								JSONObject errorObject = jsonArrayError.getJSONObject (0);
								String message = errorObject.getString ("message");
								SnackBarConstant.showMessageCameFromServer (ForgotPasswordEnterOtpByEmail.this,message);
							}
						}
						catch (JSONException e)
						{
							PrintLog.v ("Retrofit", "Some Error " + e.toString ());
							e.printStackTrace ();
						}
					}
				}

				@Override
				public void onFailure (Call<ResponseBody> call, Throwable t)
				{
					SnackBarConstant.showMessageOnRetrofitFailure (ForgotPasswordEnterOtpByEmail.this);
				}
			});
		}
		else
		{
			SnackBarConstant.showInternetNotWorking (this);
		}

	}


	View.OnClickListener onClickListener = new View.OnClickListener ()
	{
		@Override
		public void onClick (View v)
		{
			switch (v.getId ())
			{
				case R.id.clearOtpEntered:
					// Setting empty text fires the watcher, so validateOTP then hides the clear
					// button and shows the error layout.
					otpForResetPassEditText.setText ("");
					break;

				case R.id.resendOTP:
					callForgotPasswordWebService ();
					break;

				case R.id.continueToReset:
					if (! validateOTP ())
						return;

					// The Handler is created on the main thread, so the posted runnable runs there
					// after 2000 ms. That lets it dismiss the HUD and start the next activity.
					HelperMethods.closeKeyBoard (ForgotPasswordEnterOtpByEmail.this);
					progressBarHUD.show ();
					new Handler ().postDelayed (new Runnable ()
					{
						@Override
						public void run ()
						{
							progressBarHUD.dismiss ();

							// the server checks the code when the new password is sent
							moveToNextScreen ();
						}
					}, 2000);

					break;
			}
		}
	};

	private void requestFocus (View view)
	{
		if (view.requestFocus ())
		{
			getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}


	/**
	 * Switches on the attached view's id. Only the OTP field triggers validateOTP.
	 */
	class MyTextWatcher implements TextWatcher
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
				case R.id.otpForResetPassEditText:
					validateOTP ();
					break;

			}
		}
	}

	/**
	 * Checks only that the trimmed text is non-empty. For example, "  " fails and "1234" passes,
	 * with no length or digit check. On failure it also focuses the field and hides the clear
	 * button.
	 */
	private boolean validateOTP ()
	{
		if (otpForResetPassEditText.getText ().toString ().trim ().isEmpty ())
		{
			requestFocus (otpForResetPassEditText);
			clearOtpEntered.setVisibility (View.GONE);
			errorPasswordLayout.setVisibility (View.VISIBLE);
			return false;
		}
		else
		{
			clearOtpEntered.setVisibility (View.VISIBLE);
			errorPasswordLayout.setVisibility (View.INVISIBLE);
			return true;
		}
	}


	private void moveToNextScreen ()
	{
		// The typed code, trimmed, is passed under the key "OTP_FROM_SERVER_SIGN_UP", alongside
		// "COMING_FOR" set to "RESET_PASS", for CreatePassword to read.
		enteredOtp = otpForResetPassEditText.getText ().toString ().trim ();
		// in case to reset password
		Intent intent = new Intent (this, CreatePassword.class);
		intent.putExtra ("COMING_FOR", "RESET_PASS");
		intent.putExtra ("OTP_FROM_SERVER_SIGN_UP", enteredOtp);
		startActivity (intent);
		HelperMethods.animateRightToLeft (this);
	}


	@Override
	public void onBackPressed ()
	{
		// Finishes this screen and then calls HelperMethods.animateLeftToRight, the same back
		// handling as the email screen.
		finish ();
		HelperMethods.animateLeftToRight (this);
	}
}
