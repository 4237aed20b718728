/*
 * Stand-in for the Firebase class com.google.firebase.messaging.RemoteMessage.
 * Here it is made from a Bundle: its "from" entry is the sender, and its other string entries are
 * the message's data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String KEY_FROM = "from";

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> entries = new HashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null && !KEY_FROM.equals(key)) {
                entries.put(key, value);
            }
        }
        this.from = bundle.getString(KEY_FROM);
        this.data = Collections.unmodifiableMap(entries);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }
}
