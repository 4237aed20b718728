package com.mivinix.helper;

import android.util.Log;

/**
 * The app's log: every line goes to logcat.
 */
public class PrintLog {

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /** The driver app's own lines (the web calls' outcomes). */
    public static void forDriver(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
