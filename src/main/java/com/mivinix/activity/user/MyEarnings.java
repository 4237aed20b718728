/*
 * Shows the earnings screen by inflating its layout when the activity is created; the class also
 * implements the graph library's data-point tap callback, whose body is empty.
 */
package com.mivinix.activity.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivinix.R;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

public class MyEarnings extends AppCompatActivity implements OnDataPointTapListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
    }

    private void initViews() {
    }

    @Override
    public void onTap(Series series, DataPointInterface dataPoint) {
    }


}
