/*
 * Receives Firebase instance ID token refreshes, reads the current token and writes it to the log.
 */
package com.mivinix.service.firebasemessenging;

import com.mivinix.helper.PrintLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyAndroidFireBaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MyAndroidFCMIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is only logged here. It is not stored or passed on.
        PrintLog.v("Notification ", "MyAndroidFireBaseInstanceIdService :-> Refreshed token: " + refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }
}
