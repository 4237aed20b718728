/*
 * Fires a Retrofit call on an AsyncTask worker and only logs the outcome, the URL with its HTTP
 * code or the failure. The answer's body is neither read nor handed back.
 */
package com.mivinix.webservice;

import android.os.AsyncTask;

import com.mivinix.helper.PrintLog;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/** Runs a copy of a call in the background and logs its outcome. */
public class AppCall extends AsyncTask<Void, Void, Void> {

    private final Call<ResponseBody> call;

    public AppCall(Call<ResponseBody> call) {
        this.call = call;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // A Call runs only once, so clone() runs a fresh copy and leaves the stored call
            // unexecuted; request() still reads its URL for the log.
            Response<ResponseBody> response = call.clone().execute();
            PrintLog.v("AppCall", call.request().url() + " -> " + response.code());
        } catch (IOException e) {
            PrintLog.e("AppCall", call.request().url() + " failed: " + e);
        }
        return null;
    }
}
