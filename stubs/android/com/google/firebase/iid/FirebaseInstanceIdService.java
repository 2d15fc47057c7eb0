/*
 * Stand-in for FirebaseInstanceIdService of Firebase Instance ID. Firebase is an outside SDK
 * (Google's push service), so this small version is compiled with the app. Written from the
 * app's callers: a plain Service whose onTokenRefresh is overridden by the app; the host or a
 * test calls it when a token should be (re)sent.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
