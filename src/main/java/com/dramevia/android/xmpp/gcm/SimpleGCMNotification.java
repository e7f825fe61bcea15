/*
 * Shows a push message as a notification titled with the app name, using the TripNotification base
 * for the id, clearing and display.
 */
package com.dramevia.android.xmpp.gcm;

import android.content.Context;

import com.dramevia.android.utils.notification.TripNotification;
import com.taxionfly.android.R;

public class SimpleGCMNotification extends TripNotification {

    protected SimpleGCMNotification(Context context) {
        super(context);
    }

    /**
     * Sets a fresh notification id and passes 60L to clearNotification before showing, in that
     * order.
     */
    public void showGCMNotification(String message) {
        String title = getContext().getResources().getString(R.string.app_name);
        super.setNotificationId();
        super.clearNotification(60L);
        super.showNotification(title, message);
    }

    /**
     * Each call builds a new instance; nothing is cached or shared between calls.
     */
    public static SimpleGCMNotification getInstance(Context context) {
        return new SimpleGCMNotification(context);
    }
}
