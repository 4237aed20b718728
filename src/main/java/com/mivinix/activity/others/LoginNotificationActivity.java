/*
 * Shows a single screen with one button; tapping it opens NewHomeActivity with the extra "from"
 * set to "Notification", closes this screen and plays a right-to-left transition.
 */
package com.mivinix.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mivinix.R;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.helper.HelperMethods;

public class LoginNotificationActivity extends Activity implements View.OnClickListener{

    private Button btn_notification_enable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call has
        // to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_notification);


        initView();
    }

    private void initView(){


        btn_notification_enable = (Button) findViewById(R.id.btn_notification_enable);

        btn_notification_enable.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        nextIntent();
    }


    private void nextIntent(){

        Intent intent = new Intent(LoginNotificationActivity.this, NewHomeActivity.class);
        intent.putExtra("from", "Notification");
        startActivity(intent);
        // Finishing here drops this screen from the back stack, so pressing back on the home
        // screen does not return to it.
        finish();
        HelperMethods.animateRightToLeft(this);

    }
}
