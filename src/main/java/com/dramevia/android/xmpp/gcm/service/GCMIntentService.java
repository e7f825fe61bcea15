/*
 * Handles push intents passed on by GcmBroadcastReceiver. Only regular messages with a non-empty
 * "message" extra are used. Such a message is shown as a system notification, stripped of one
 * leading and one trailing double quote, and sent as a local broadcast with action
 * "com.dramevia.android.NOTIFICATION" for in-app listeners. The finally block always hands the
 * intent to GcmBroadcastReceiver.completeWakefulIntent, even when showing throws.
 */
package com.dramevia.android.xmpp.gcm.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.xmpp.gcm.SimpleGCMNotification;
import com.dramevia.android.xmpp.gcm.broadcast.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {

    public static final String MESSAGE = "message";

    /**
     * IntentService needs a no-argument constructor so the system can create it; the class's
     * simple name becomes the worker name.
     */
    public GCMIntentService() {
        this(GCMIntentService.class.getSimpleName());
    }

    public GCMIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            showMessageIfExist(intent);
        } finally {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }


    private void showMessageIfExist(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Bundle extras = intent.getExtras();
        if (messageExist(extras) && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            showNotification(extras);
        }
    }

    private void showNotification(Bundle extras) {
        String message = extras.getString(MESSAGE);
        // The notification gets the raw text with its quotes; only the broadcast gets the stripped
        // text. For example, "\"Driver here\"" becomes Driver here.
        SimpleGCMNotification.getInstance(getApplication()).showGCMNotification(message);
        // messageExist has already rejected empty text, so substring(0, 1) always has a character
        // to read.
        if (message.substring(0, 1).equals("\"")) {
            message = message.substring(1);
        }
        if (message.endsWith("\"")) {
            message = message.substring(0, message.length() - 1);
        }
        showNotificationDialog(message);
    }


    private void showNotificationDialog(String message) {
        Intent intent = new Intent();
        intent.putExtra(MESSAGE, message);
        intent.setAction("com.dramevia.android.NOTIFICATION");
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    private boolean messageExist(Bundle extras) {
        // Rejects a null bundle, an empty bundle, and a missing or empty message.
        return extras != null && !extras.isEmpty() && extras.getString(MESSAGE) != null && !extras.getString(MESSAGE).isEmpty();
    }

}
