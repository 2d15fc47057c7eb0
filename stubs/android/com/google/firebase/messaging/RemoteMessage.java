/*
 * Stand-in for RemoteMessage of Firebase Cloud Messaging. Firebase is an outside SDK (Google's
 * push service), so this small version is compiled with the app. Written from the app's
 * callers: a notification title and body plus a data map. The public constructor lets the host
 * or a test build a message to deliver.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = new Notification(title, body);
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    // Never null: the app reads the title and body directly.
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
