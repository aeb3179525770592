// Stand-in for Google Play Services GCM (com.google.android.gms.gcm): registration hands out a
// local id; no pushes arrive through it, the push receiver handles whatever broadcast carries the
// push extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** Message type of an ordinary push carrying the app's extras. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    /**
     * Returns a new registration id made of the sender ids and a random UUID. Fails without a
     * sender id.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
            throw new IOException("No sender id");
        }
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }

    /**
     * The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
