/*
 * Stand-in for FirebaseInstanceId of Firebase Instance ID. Firebase is an outside SDK (Google's
 * push service), so this small version is compiled with the app. Written from the app's
 * callers: it hands out one token per process, made here from a random UUID; no push server is
 * contacted.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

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
            token = "stand-in-" + UUID.randomUUID().toString();
        }
        return token;
    }
}
