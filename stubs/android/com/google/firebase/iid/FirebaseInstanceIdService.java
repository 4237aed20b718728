/*
 * Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceIdService.
 * A plain Service whose onTokenRefresh a subclass overrides; the stand-in never rotates the
 * token itself, so only a caller (such as a test) calls it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
