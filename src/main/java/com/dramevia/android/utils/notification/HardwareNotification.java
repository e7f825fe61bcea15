/*
 * Posts one notification naming the missing device capability, picked from CompatibilityStatus
 * flags, and clears it after 30 seconds.
 */
package com.dramevia.android.utils.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dramevia.android.compatibility.CompatibilityStatus;
import com.taxionfly.android.R;

public class HardwareNotification extends BaseNotification {

	protected HardwareNotification(Context context) {
		super(context);
	}	
	public static HardwareNotification getInstance(Context context) {
		return new HardwareNotification(context);
	}
	public void show() {
		setNotificationId();
		clearNotification(30L);
		
		int messageId = obtainMessage();
		NotificationCompat.Builder notificationBuilder = createNotificationBuilder(R.string.smth_get_wrong_title, messageId);
		// Overrides the icon set in the base builder.
		notificationBuilder.setSmallIcon(R.drawable.ic_info);
		Notification notification = notificationBuilder.build();		
		
		showNotification(notification);
	}
	
	private int obtainMessage() {
		// Flags are checked in order and the first false one wins: with NETWORK true and GPS false
		// the result is no_gps. If all three are true, the generic title string is used as the
		// message.
		return (!CompatibilityStatus.NETWORK) ? R.string.no_internet :
			(!CompatibilityStatus.GPS) ? R.string.no_gps :
			(!CompatibilityStatus.NETWORK_PROVIDER) ? R.string.no_network_provider_driver_alert :
			R.string.smth_get_wrong_title;
	}
}
