/*
 * Follows a GCM push through the app. The broadcast reaches the receiver, the service it starts is
 * run by hand, and the first notification posted must carry the app's name as title and the
 * message extra as text.
 */
package com.dramevia.android.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.AppTestCase;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GcmMessageTest extends AppTestCase {

	@Test
	public void aGcmMessageHandedToTheReceiverShowsItsNotice() throws Exception {
		// Action and category are set as GCM deliveries carry them, with the category being the
		// app's package name.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(application().getPackageName())
				.putExtra("message", "Free rides this weekend");
		application().sendBroadcast(message);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// Robolectric only records started services, so the intent is taken from the shadow and
		// the IntentService is built and started with it, using flags 0 and start id 1.
		Intent service = shadowOf(application()).getNextStartedService();
		Robolectric.buildIntentService(com.dramevia.android.xmpp.gcm.service.GCMIntentService.class, service)
				.create().startCommand(0, 1);

		final ShadowNotificationManager notices = shadowOf((NotificationManager)
				application().getSystemService(Context.NOTIFICATION_SERVICE));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notices.size() > 0;
			}
		});
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals(application().getString(R.string.app_name), shadowOf(notice).getContentTitle());
		assertEquals("Free rides this weekend", shadowOf(notice).getContentText());
	}
}
