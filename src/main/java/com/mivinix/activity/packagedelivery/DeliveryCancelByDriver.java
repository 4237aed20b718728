/*
 * Lets a driver cancel a delivery order by choosing one of the cancellation reasons the server
 * returns and adding a comment. onCreate reads the order id from the launching intent and the
 * access token from shared preferences, sets up the two-column reason grid, then requests the
 * reasons. The parsed reasons are appended to the list given to the adapter, and tapping a card
 * makes it the single selected reason. Submit posts order id, reason id and comment. On success
 * the activity finishes with one result code, while close or back finishes with another. Both
 * requests hide the shared progress bar and handle the server's "success" flag and error message
 * the same way.
 */
package com.mivinix.activity.packagedelivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivinix.R;
import com.mivinix.adapter.CancelReasonAdapter;
import com.mivinix.custom.CustomEditText;
import com.mivinix.helper.CheckInternet;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.LineProgressBar;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;
import com.mivinix.helper.dialog.SnackBarConstant;
import com.mivinix.model.CancelReasonItem;
import com.mivinix.webservice.ApiFactory;
import com.mivinix.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryCancelByDriver extends AppCompatActivity
{

	private RelativeLayout closeScreen;
	private RecyclerView recyclerViewCancel;
	private CancelReasonAdapter cancelReasonAdapter;
	private CustomEditText commentByUser;
	private ArrayList<CancelReasonItem> listCancellationReasons;
	private Button submitCancellation;
	/**
	 * Stays null until a grid card is tapped, and submit checks it before sending anything.
	 */
	CancelReasonItem selectedCancelledItem;
	private LineProgressBar progressBarHUD;
	private String accessTokenOfUser, loggedInUserID;
	private SharedPreferenceUtils sharedPreferences;
	/**
	 * Remains null when the launching intent has no "RIDE_ORDER_ID" extra, and that null is what
	 * callCancelDelivery puts under "order_id".
	 */
	private String orderID;//To get the order id from delivery

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_cancel_by_driver);

		getValuesFromIntent();

		// initialize progress lines
		progressBarHUD = LineProgressBar.show(this);
		// Must run before callGETReasonForCancellation because the access token read here goes
		// into its request.
		getValuesFromPreferences();
		// Views, the reason list and the adapter are created before the reasons are requested,
		// since the response handler writes into them.
		initViews();
		callGETReasonForCancellation();
	}

	private void getValuesFromIntent() {
		if (null != getIntent() && null != getIntent().getStringExtra("RIDE_ORDER_ID"))
		{
			orderID = getIntent().getStringExtra("RIDE_ORDER_ID");
		}
	}


	/**
	 * Gets the values from SharedPreferences
	 */
	private void getValuesFromPreferences()
	{
		try
		{
			// checking the SharedPreferences for USER
			sharedPreferences = new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF");

			accessTokenOfUser = sharedPreferences.getValue("ACCESS_TOKEN");
			loggedInUserID = sharedPreferences.getValue("LOGGED_IN_USER_ID");


			// Only the presence of the token is logged, not its value.
			PrintLog.v("ACCESS TOKEN ==> ", accessTokenOfUser != null ? "present" : "null");
			PrintLog.v("LOGGED IN USER ID ==> ", "" + loggedInUserID);
			PrintLog.v("Profile Activity ", "DEVICE_ID_FIRE_BASE  : " + sharedPreferences.getValue("DEVICE_ID_FIRE_BASE"));

		}
		catch (Exception e)
		{
			// On any exception the token and user id stay null, and the later requests are sent
			// with a null token.
			e.printStackTrace();
		}
	}

	/**
	 * One listener is shared by the close layout and the submit button and is routed by view id.
	 */
	View.OnClickListener listenersForScreen = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.closeScreen:
					moveBackToComingScreen();
					break;
				case R.id.submitCancellation:
					// A reason is required before submitting, but the comment is not checked, so
					// an empty comment is accepted.
					if (selectedCancelledItem != null)
					{
						callCancelDelivery();
					}
					else
					{
						SnackBarConstant.showMessage(DeliveryCancelByDriver.this, getResources().getString(R.string.please_select_reason));
					}
					break;
			}
		}
	};

	private void callGETReasonForCancellation() {
		if (CheckInternet.isInternetOn(DeliveryCancelByDriver.this))
		{

			// show progress lines if stopped
			if (progressBarHUD != null)
			{
				progressBarHUD.show();
			}

			WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
			// Sends the device language code through the helper, the user's token and the fixed
			// type "mover".
			Call<ResponseBody> call = webServiceInterface.driverGetCancellationReason(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, "mover");

			PrintLog.v("Profile Activity ", "CALLING URL For GET Reason For Cancellation URL : " + call.request().toString());
			PrintLog.v("Profile Activity ", "CALLING URL For GET Reason For Cancellation : " + call.request().headers());

			call.enqueue(new Callback<ResponseBody>()
			{
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
				{

					if (progressBarHUD != null)
					{
						progressBarHUD.hide();
					}

					// Retrofit treats only HTTP 2xx as successful. The body's "success" field is
					// compared as the string "true" or "false", and any other value is ignored
					// without a message.
					if (response.isSuccessful())
					{
						try
						{
							JSONObject responseObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

							if (responseObject.getString("success").equals("true"))
							{
								PrintLog.v("Retrofit", " Response is successful and in true case ");
								parseTheResponseForCancellation(responseObject);
							}

							else if (responseObject.getString("success").equals("false"))
							{

								// The exact server text "Invalid access token" shows the
								// session-expired message; any other error text is shown to the
								// driver as it is.
								if (responseObject.getJSONObject("error").getString("message").equals("Invalid access token"))
								{

									SnackBarConstant.showSessionExpiredMessage(DeliveryCancelByDriver.this);
								}
								else
								{
									SnackBarConstant.showMessage(DeliveryCancelByDriver.this, responseObject.getJSONObject("error").getString("message"));

								}
								PrintLog.v("Retrofit", " Response is successful and in false case ");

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
						try
						{

							JSONObject responseObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
							if (responseObject.getString("success").equals("true"))
							{
								PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
							}

							else if (responseObject.getString("success").equals("false"))
							{
								PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

								if (responseObject.getJSONObject("error").getString("message").equals("Invalid access token"))
								{
									SnackBarConstant.showSessionExpiredMessage(DeliveryCancelByDriver.this);
								}

								else
								{
									SnackBarConstant.showMessage(DeliveryCancelByDriver.this, responseObject.getJSONObject("error").getString("message"));
								}
							}

						}
						catch (JSONException e)
						{
							PrintLog.v("Retrofit", "Some Error " + e.toString());
							e.printStackTrace();
						}
					}
				}

				// Reached on network or conversion failure, when there is no HTTP response at all.
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t)
				{
					if (progressBarHUD != null)
					{
						progressBarHUD.hide();
					}

					SnackBarConstant.showMessageOnRetrofitFailure(DeliveryCancelByDriver.this);
				}
			});

		}
		else
		{
			SnackBarConstant.showInternetNotWorking(DeliveryCancelByDriver.this);
		}
	}

	private void setOnClickForGrid() {
		cancelReasonAdapter.setOnCardItemClickListener(new CancelReasonAdapter.CustomItemClickListener()
		{

			@Override
			public void onCardItemClick(View v, int position)
			{
				// Exactly one item ends up selected. For example, with three reasons and a tap on
				// position 1, the flags become false, true, false and selectedCancelledItem is
				// item 1.
				for(int i = 0; i< listCancellationReasons.size(); i++){
					if(position == i){
						listCancellationReasons.get(position).setSelected(true);
						selectedCancelledItem = listCancellationReasons.get(position);
					}
					else{
						listCancellationReasons.get(i).setSelected(false);
					}
				}

				// Redraws every card so that the old selection loses its highlight.
				cancelReasonAdapter.notifyDataSetChanged();
			}
		});
	}

	private void parseTheResponseForCancellation(JSONObject response) {
		try
		{
			if (response!=null && response.getString("success").equals("true"))
			{
				// When "data" is missing or "item" is empty, nothing is added, the comment field
				// is not made visible and no click listener is set, so submit keeps asking for a
				// reason.
				if (response.has("data") && response.getJSONObject("data").getJSONArray("item").length()>0)
				{
					commentByUser.setVisibility(View.VISIBLE);
					// Each entry must have string "id" and "reason" keys. A missing key throws and
					// leaves entries already added in the list, but skips the notify and the
					// listener setup.
					for( int i = 0; i< response.getJSONObject("data").getJSONArray("item").length(); i++){
						CancelReasonItem cancelReasonItem = new CancelReasonItem();
						cancelReasonItem.setId(response.getJSONObject("data").getJSONArray("item").getJSONObject(i).getString("id"));
						cancelReasonItem.setReason(response.getJSONObject("data").getJSONArray("item").getJSONObject(i).getString("reason"));
						cancelReasonItem.setSelected(false);
						listCancellationReasons.add(cancelReasonItem);
					}

					cancelReasonAdapter.notifyDataSetChanged();
					// The card click listener is only attached once reasons have actually been
					// added.
					setOnClickForGrid();
				}



			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void initViews() {
		closeScreen = (RelativeLayout) findViewById(R.id.closeScreen);
		closeScreen.setOnClickListener(listenersForScreen);
		// This list is passed to the adapter. The parse step appends to it and then notifies the
		// adapter.
		listCancellationReasons = new ArrayList<>();

		cancelReasonAdapter = new CancelReasonAdapter(this, listCancellationReasons);
		recyclerViewCancel = (RecyclerView) findViewById(R.id.recyclerViewCancel);
		recyclerViewCancel.setAdapter(cancelReasonAdapter);
		commentByUser = (CustomEditText) findViewById(R.id.commentByUser);

		// Lays the reason cards out in two columns.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
		recyclerViewCancel.setLayoutManager(mLayoutManager);

		submitCancellation = (Button)findViewById(R.id.submitCancellation);
		submitCancellation.setOnClickListener(listenersForScreen);

	}

	private void callCancelDelivery() {
		if (CheckInternet.isInternetOn(DeliveryCancelByDriver.this))
		{
			// show progress lines if stopped
			if (progressBarHUD != null)
			{
				progressBarHUD.show();
			}

			WebServiceInterface webServiceInterface = ApiFactory.getRetrofitClient().create(WebServiceInterface.class);
			// The cancel request carries the order id, the selected reason's id and the trimmed
			// comment text.
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("order_id", orderID);
			hashMap.put("reason_id", selectedCancelledItem.getId());
			hashMap.put("comment", commentByUser.getText().toString().trim());

			Call<ResponseBody> call = webServiceInterface.driverCancelDelivery(HelperMethods.makeFirstLetterUpperCase(Locale.getDefault().getLanguage()), accessTokenOfUser, hashMap);

			PrintLog.v("Profile Activity ", "CALLING URL For GET Reason For Cancellation URL : " + call.request().toString());
			PrintLog.v("Profile Activity ", "CALLING URL For GET Reason For Cancellation : " + call.request().headers());

			call.enqueue(new Callback<ResponseBody>()
			{
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
				{

					if (progressBarHUD != null)
					{
						progressBarHUD.hide();
					}

					if (response.isSuccessful())
					{
						try
						{
							JSONObject responseObject = new JSONObject(HelperMethods.responseYesSuccessful(response));

							// Only a "true" flag on a 2xx reply closes the screen. Every other
							// outcome keeps the driver here to retry.
							if (responseObject.getString("success").equals("true"))
							{
								PrintLog.v("Retrofit", " Response is successful and in true case ");
								moveBackAfterCancel();
							}

							else if (responseObject.getString("success").equals("false"))
							{
								PrintLog.v("Retrofit", " Response is successful and in false case ");
								if (responseObject.getJSONObject("error").getString("message").equals("Invalid access token"))
								{
									SnackBarConstant.showSessionExpiredMessage(DeliveryCancelByDriver.this);
								}
								else
								{
									SnackBarConstant.showMessage(DeliveryCancelByDriver.this, responseObject.getJSONObject("error").getString("message"));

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
						try
						{

							JSONObject responseObject = new JSONObject(HelperMethods.responseNotSuccessful(response));
							if (responseObject.getString("success").equals("true"))
							{
								PrintLog.v("Retrofit", " Response is NOT successful and in true case ");
							}

							else if (responseObject.getString("success").equals("false"))
							{
								PrintLog.v("Retrofit", " Response is NOT successful and in false case ");

								if (responseObject.getJSONObject("error").getString("message").equals("Invalid access token"))
								{
									SnackBarConstant.showSessionExpiredMessage(DeliveryCancelByDriver.this);
								}

								else
								{
									SnackBarConstant.showMessage(DeliveryCancelByDriver.this, responseObject.getJSONObject("error").getString("message"));
								}
							}

						}
						catch (JSONException e)
						{
							PrintLog.v("Retrofit", "Some Error " + e.toString());
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t)
				{
					if (progressBarHUD != null)
					{
						progressBarHUD.hide();
					}

					SnackBarConstant.showMessageOnRetrofitFailure(DeliveryCancelByDriver.this);
				}
			});

		}
		else
		{
			SnackBarConstant.showInternetNotWorking(DeliveryCancelByDriver.this);
		}

	}

	private void moveBackAfterCancel() {
		Intent i = new Intent();
		// Result code 112 tells the caller that the cancellation succeeded, and the empty intent
		// carries no extra data.
		setResult(112,i);
		finish();
		HelperMethods.animateLeftToRight(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back is routed through the same path as the close button, so the caller gets the same
		// result code either way.
		moveBackToComingScreen();
	}

	private void moveBackToComingScreen() {
		Intent i = new Intent();
		// Result code 788 is returned when the screen is left without cancelling.
		setResult(788,i);
		finish();
		HelperMethods.animateTopToBottom(this);
	}
}
