package com.mivinix.helper.graph;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the chart screens (MyEarningsNew); it adds nothing to AppCompatActivity.
 */
public class DemoBase extends AppCompatActivity {
}
