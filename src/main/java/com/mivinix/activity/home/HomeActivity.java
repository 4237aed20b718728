/*
 * Empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.mivinix.activity.home;

import android.support.v4.app.FragmentActivity;

public class HomeActivity extends FragmentActivity {
}
