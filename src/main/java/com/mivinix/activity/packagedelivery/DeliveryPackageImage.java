/*
 * Shows a package photo full screen. The photo's URI string comes from the "PACKAGE_DETAILS"
 * intent extra and is loaded by Glide with no placeholder, no error image and no animation. The
 * close layout and the back button both finish the screen with a left-to-right transition.
 */
package com.mivinix.activity.packagedelivery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivinix.R;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.bumptech.glide.Glide;

public class DeliveryPackageImage extends AppCompatActivity implements View.OnClickListener
{

	private ImageView packageImage;
	private LinearLayout closeScreen;
	private String packageImageURI;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_package_image);

		packageImage = (ImageView) findViewById(R.id.packageImage);
		closeScreen = (LinearLayout) findViewById(R.id.closeScreen);
		closeScreen.setOnClickListener(this);

		packageImageURI = getIntent().getStringExtra("PACKAGE_DETAILS");

		PrintLog.v("package image uri DeliveryPackageImage  ", packageImageURI.toString());

		// Any exception while setting up the Glide load is swallowed, leaving the image view
		// empty.
		try
		{
			Glide.with(this)
					.load(packageImageURI)
					.placeholder(null)
					.error(null)
					.dontAnimate()
					.into(packageImage);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.closeScreen:
				moveBack();
				break;
		}
	}

	/**
	 * Finishes first and then applies the transition animation for leaving.
	 */
	private void moveBack() {
		finish();
		HelperMethods.animateLeftToRight(this);
	}

	@Override
	public void onBackPressed() {
		moveBack();
	}
}
