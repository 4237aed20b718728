/*
 * The Application keeps a static reference to itself for getInstance() and counts started
 * activities to tell whether the app is in front. It also streams location updates over a raw
 * socket. updateLocation builds the JSON on the caller's thread and queues the write on a single
 * worker. That worker opens the socket on first use and drops it on any IOException, so the next
 * update reconnects. disconnectSocket queues the close on the same worker, so writes queued before
 * it still run first.
 */
package com.mivinix.webservice;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.mivinix.helper.Constants;
import com.mivinix.helper.PrintLog;
import com.mivinix.helper.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application. While a ride is accepted it keeps a socket to the server (the port after the
 * base URL's) and writes each position with the ride's status to it, one JSON object a line.
 */
public class AppController extends Application {

    /**
     * Set in onCreate, so getInstance() returns null only before the Application is created.
     */
    private static AppController instance;
    /**
     * One thread owns socket and writer: updateLocation and disconnectSocket touch them only
     * inside tasks run here, one at a time in submission order, so the fields need no locking.
     */
    private final ExecutorService socketThread = Executors.newSingleThreadExecutor();
    private Socket socket;
    private Writer writer;
    /**
     * The lifecycle callbacks run on the main thread. Going from screen A to B, B starts before A
     * stops, so the count goes 1 to 2 to 1 and never reads 0 during the switch.
     */
    private int startedActivities;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance() works for code that runs after the Application
        // is created.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Whether one of the app's screens is showing (a push then comes to the running app). */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    public void updateLocation(Location location, String orderId, String status, String bearing, String packageImage) {
        final JSONObject update = new JSONObject();
        try {
            // JSONObject.put throws JSONException for a NaN or infinite latitude or longitude;
            // that update is then logged and dropped without reaching the socket.
            update.put("access_token", new SharedPreferenceUtils(this, "BEEPTAB_DRIVER_PREF").getValue("ACCESS_TOKEN"))
                    .put("order_id", orderId).put("status", status)
                    .put("lat", location.getLatitude()).put("lng", location.getLongitude())
                    .put("bearing", bearing).put("package_image", packageImage);
        } catch (JSONException e) {
            PrintLog.e("AppController", e.toString());
            return;
        }
        socketThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null writer means no open connection: on the first update, or after a
                    // failure or disconnectSocket.
                    if (writer == null) {
                        URI server = URI.create(Constants.BASE_URL);
                        // The Socket constructor connects at once, so this worker blocks until the
                        // connection succeeds or fails, and later updates wait in the queue
                        // meanwhile.
                        socket = new Socket(server.getHost(), server.getPort() + 1);
                        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    }
                    // Each update is one JSON object and a newline, flushed at once so the
                    // position leaves without waiting for a buffer to fill.
                    writer.write(update.toString() + "\n");
                    writer.flush();
                } catch (IOException e) {
                    PrintLog.e("AppController", "Sending the position failed: " + e);
                    // Dropping the socket on failure makes the next queued update open a new one.
                    close();
                }
            }
        });
    }

    public void disconnectSocket() {
        socketThread.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Runs only on socketThread. Both fields are nulled even when close() throws, so the next
     * update always reconnects.
     */
    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        socket = null;
        writer = null;
    }
}
