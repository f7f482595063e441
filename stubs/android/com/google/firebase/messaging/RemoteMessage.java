// Plain stand-in for Firebase Cloud Messaging's RemoteMessage: not the real library.
// Built by the app's own code or tests: sender, data payload and an optional notification body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** body null means the message has no notification payload. */
    public RemoteMessage(String from, Map<String, String> data, String body) {
        this.from = from;
        this.data = data != null ? data : new HashMap<String, String>();
        this.notification = body != null ? new Notification(body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
