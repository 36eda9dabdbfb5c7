// Stand-in for Firebase Cloud Messaging's RemoteMessage: a received message holding a sender,
// an id, a type, a data map and an optional notification (title, body, tag). It has public
// constructors so tests can build messages.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final String messageId;
    private final String messageType;
    private final Map<String, String> data;
    private final Notification notification;

    /** Any argument may be null; a null data map reads as empty. */
    public RemoteMessage(String from, String messageId, String messageType,
                         Map<String, String> data, Notification notification) {
        this.from = from;
        this.messageId = messageId;
        this.messageType = messageType;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    /** Never null. */
    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message carries no notification. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;

        public Notification(String title, String body, String tag) {
            this.title = title;
            this.body = body;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }
}
