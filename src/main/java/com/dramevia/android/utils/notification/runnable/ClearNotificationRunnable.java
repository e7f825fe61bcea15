/*
 * Cancels one notification by id when run, serving as the delayed task that removes a posted
 * notification after its display time. Cancelling an id that is no longer shown has no visible
 * effect.
 */
package com.dramevia.android.utils.notification.runnable;

import android.app.NotificationManager;
import android.content.Context;

public class ClearNotificationRunnable implements Runnable {
	private int notificationId;
	private Context context;
	
	public ClearNotificationRunnable(int notificationId, Context context) {
		this.notificationId = notificationId;
		this.context = context;
	}
	
	@Override
	public void run() {
		getNotificationManager(context).cancel(notificationId);
	}
	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
