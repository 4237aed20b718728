/*
 * Stand-in for the Firebase class com.google.firebase.iid.FirebaseInstanceId.
 * Here there is no Firebase server: the token is a random UUID made the first time it is asked
 * for and kept in memory for the rest of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
