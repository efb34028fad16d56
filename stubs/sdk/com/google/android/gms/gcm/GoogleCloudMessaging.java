/*
 * Stand-in for the GCM client of Google Play services (com.google.android.gms:play-services-gcm),
 * whose push service cannot be reached from a build or a Robolectric run. Registration gives a
 * registration id kept per sender set in the app's preferences; upstream messages are kept in a
 * list that runs and tests read with getSent().
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFERENCES = "com.google.android.gms.gcm.standin";

    private static final List<SentMessage> sent = new ArrayList<>();

    private static GoogleCloudMessaging instance;

    private final Context context;

    /**
     * One upstream message, as given to send.
     */
    public static class SentMessage {
        public final String to;
        public final String msgId;
        public final Bundle data;

        SentMessage(String to, String msgId, Bundle data) {
            this.to = to;
            this.msgId = msgId;
            this.data = data;
        }

        @Override
        public String toString() {
            return "to=" + to + " msgId=" + msgId + " data=" + data;
        }
    }

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * Gives the registration id of this package for these senders: created on the first call, the
     * same afterwards. Throws IOException("INVALID_SENDER") without a sender id.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        String key = "reg:" + context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        String registrationId = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
        if (registrationId == null) {
            registrationId = "reg-" + UUID.randomUUID();
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, registrationId).commit();
        }
        return registrationId;
    }

    /**
     * The message_type extra of a GCM RECEIVE broadcast, MESSAGE_TYPE_MESSAGE when absent, and
     * null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Sends an upstream message: it is kept, with a copy of data, for getSent().
     */
    public void send(String to, String msgId, Bundle data) throws IOException {
        if (to == null) {
            throw new IllegalArgumentException("Missing 'to'");
        }
        synchronized (sent) {
            sent.add(new SentMessage(to, msgId, data == null ? new Bundle() : new Bundle(data)));
        }
    }

    /**
     * Every upstream message sent in this process, oldest first.
     */
    public static List<SentMessage> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
