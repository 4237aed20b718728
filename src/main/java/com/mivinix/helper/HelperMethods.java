/*
 * Static helpers the screens share. They read the text of Retrofit answers and request bodies for
 * logging, play activity transition animations, hide the soft keyboard, measure the distance
 * between two points and build a relative time label. The methods keep no state, and only a failed
 * body read writes to the log, through PrintLog.
 */
package com.mivinix.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivinix.R;

import java.io.IOException;
import java.util.Date;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Response;

public class HelperMethods {

    /** "en" -> "En". */
    public static String makeFirstLetterUpperCase(String text) {
        // A null or empty text comes back unchanged, so substring(0, 1) never runs on a string
        // with no first letter.
        if (text == null || text.isEmpty()) {
            return text;
        }
        // toUpperCase() uses the device's default locale, and only the first character changes;
        // the rest keeps its case.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** The text of a 2xx answer's body. */
    public static String responseYesSuccessful(Response<ResponseBody> response) {
        return text(response.body());
    }

    /** The text of an error answer's body. */
    public static String responseNotSuccessful(Response<ResponseBody> response) {
        return text(response.errorBody());
    }

    /**
     * A missing body and a body whose reading throws both give "". ResponseBody.string() consumes
     * the body's stream, so each answer's body should be read through here only once.
     */
    private static String text(ResponseBody body) {
        try {
            return body == null ? "" : body.string();
        } catch (IOException e) {
            PrintLog.e("Retrofit", "Reading the answer failed: " + e);
            return "";
        }
    }

    /** A request's body as text, for the log. */
    public static String bodyToString(RequestBody body) {
        if (body == null) {
            return "";
        }
        try {
            // Writing the body into an in-memory Buffer and reading that as UTF-8 gives its bytes
            // as text, and an IOException gives "" instead of breaking the log line.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    public static void animateRightToLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.right_to_left_start, R.anim.right_to_left_end);
    }

    public static void animateLeftToRight(Activity activity) {
        activity.overridePendingTransition(R.anim.left_to_right_start, R.anim.left_to_right_end);
    }

    public static void animateTopToBottom(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void closeKeyBoard(Activity activity) {
        // getCurrentFocus() is null when no view has focus, and then there is no window token to
        // hide the keyboard from, so nothing is done.
        View focused = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static Float distanceBetweenTwoLocationsInMetres(Float latitude1, Float longitude1, Float latitude2, Float longitude2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres to results[0], and a one-element
        // array takes only that. Each Float is unboxed, so a null argument throws
        // NullPointerException.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /** "5 minutes ago", "yesterday", ... */
    public static String getTimeAgo(Date date, Context context) {
        // MINUTE_IN_MILLIS sets the label's smallest unit, so it counts minutes and never seconds.
        // A null date throws at getTime().
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
