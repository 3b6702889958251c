// Stand-in for Firebase Cloud Messaging's RemoteMessage: holds the values the app reads and is
// made from them by a run or test.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String messageId;
    private final String from;
    private final Notification notification;

    /** Any argument may be null (a null data map is an empty one). */
    public RemoteMessage(Map<String, String> data, String messageId, String from, Notification notification) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.messageId = messageId;
        this.from = from;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
