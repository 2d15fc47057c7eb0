/*
 * Stand-in for FirebaseMessagingService of Firebase Cloud Messaging. Firebase is an outside
 * SDK (Google's push service, its own repository and a google-services setup), so this small
 * version is compiled with the app. Written from the app's callers: a plain Service whose
 * onMessageReceived is overridden by the app; the host or a test delivers a message by calling
 * it. The push service itself is not rebuilt.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
