/*
 * Hands out one shared Retrofit instance for Constants.BASE_URL with 30-second timeouts, built on
 * first request and reused afterwards. build is open to the package for other URLs or timeouts,
 * and every instance it makes posts callbacks of enqueued calls to the main thread through
 * MAIN_THREAD.
 */
package com.mivinix.webservice;

import android.os.Handler;
import android.os.Looper;

import com.mivinix.helper.Constants;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The Retrofit client for the app's server; callbacks run on the main thread, as the screens expect. */
public class ApiFactory {

    private static Retrofit retrofit;

    /**
     * Posting each callback to a Handler on the main Looper runs it on the UI thread, so a
     * callback may touch views directly.
     */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getRetrofitClient() {
        if (retrofit == null) {
            retrofit = build(Constants.BASE_URL, 30);
        }
        return retrofit;
    }

    static Retrofit build(String baseUrl, int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in "/", throwing
        // IllegalArgumentException here.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(MAIN_THREAD).build();
    }
}
