/*
 * Stand-in for the Firebase class com.google.firebase.messaging.FirebaseMessagingService.
 * A plain Service whose onMessageReceived a subclass overrides; no push host is reached, so a
 * caller (such as a test) hands the RemoteMessage to the service itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
