/*
 * Posts status-bar notifications through the system NotificationManager and removes each one after
 * a delay. Subclasses first call setNotificationId to take a fresh id, build a notification with
 * createNotificationBuilder and post it with a showNotification overload. clearNotification
 * schedules a ClearNotificationRunnable that cancels that id on a thread pool shared by every
 * instance. The id lives in a field, so its value when clearNotification and showNotification run
 * decides what is posted and later cancelled.
 */
package com.dramevia.android.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dramevia.android.utils.notification.generator.NotificationIDGenerator;
import com.dramevia.android.utils.notification.runnable.ClearNotificationRunnable;
import com.taxionfly.android.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseNotification {

	private int notificationId;
	private Context context;
	private ScheduledExecutorService executor;
	/**
	 * One static pool of four threads serves every instance, so delayed clears from all
	 * notifications queue on the same threads.
	 */
	private static final ScheduledExecutorService SHARED_EXECUTOR = Executors.newScheduledThreadPool(4);
	
	/**
	 * Measured in seconds, as clearNotification expects.
	 */
	public final int DEFAULT_CLEAR_NOTIFICATION_TIME = 20;
	
	protected BaseNotification(Context context) {
		this.context = context;
		executor = SHARED_EXECUTOR;
	}
	protected void showNotification(Intent notificationIntent, String title, String message) {
		// Request code 0 and no flags mean the system may return an existing PendingIntent that
		// matches this intent rather than a new one.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);		
		NotificationCompat.Builder nb = createNotificationBuilder(title, message);
		nb.setContentIntent(notificationPendingIntent);
		Notification notification = nb.build();
		showNotification(notification);
	}
	protected void showNotification(String title, String message) {
		Notification notification = createNotificationBuilder(title, message).build();
		showNotification(notification);		
	}
	protected void showNotification(Notification notification) {
		getNotificationManager(context).notify(notificationId, notification);
	}
	protected NotificationCompat.Builder createNotificationBuilder(String title, String message) {
		// The passed title goes only to the ticker, and the visible title is always the app name.
		// Auto-cancel removes the notification when it is tapped.
		return new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_notification)
			.setAutoCancel(true)
			.setTicker(title)
			.setContentText(message)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(context.getResources().getString(R.string.app_name))					
			.setDefaults(Notification.DEFAULT_VIBRATE);
	}
	protected NotificationCompat.Builder createNotificationBuilder(int titleId, int messageId) {
		String title = getContext().getResources().getString(titleId);
		String message = getContext().getResources().getString(messageId);
		return createNotificationBuilder(title, message);
	}
	/**
	 * @param timeBeforeClear in seconds
	 */
	protected void clearNotification(long timeBeforeClear) {
		// The id is copied into the runnable now, so a later setNotificationId call does not
		// change which notification it cancels.
		ClearNotificationRunnable runnable = new ClearNotificationRunnable(notificationId, context);
		executor.schedule(runnable, timeBeforeClear, TimeUnit.SECONDS);
	}
	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	protected void setNotificationId() {
		this.notificationId = NotificationIDGenerator.getID();
	}
	protected Context getContext() {
		return context;
	}
}
