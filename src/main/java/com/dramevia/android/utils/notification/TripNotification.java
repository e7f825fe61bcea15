/*
 * Turns trip events into notifications whose tap opens a screen for the current user role.
 * createNotification starts from a passenger or driver root-activity intent chosen by the app's
 * current flow. The message type then picks the text, sometimes a different target activity, and
 * how many seconds pass before the notification is cleared. showOutsideModeNotification posts a
 * short on/off notice that clears after five seconds. Each call takes a new id before scheduling
 * its clear, so each notification is cancelled on its own.
 */
package com.dramevia.android.utils.notification;

import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.xmpp.parser.TYPE;
import com.taxionfly.android.R;

public class TripNotification extends BaseNotification {
	
	protected TripNotification(Context context) {
		super(context);
	}	
	public static TripNotification getInstance(Context context) {
		return new TripNotification(context);
	}
	public void createNotification(TYPE messageType, OrderContainer orderContainer) {
		Intent notificationIntent = null;
		if (DrameViaApplication.getAppReference().getCurrentFlow() == Flow.PASSENGER) {
			notificationIntent = new Intent(getContext(), PassengerRootActivity.class);
		} else {
			notificationIntent = new Intent(getContext(), DriverRootActivity.class);
		}
		// These flags start the target in a fresh task. The cases below that build a new Intent
		// replace this one and do not carry these flags.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);		
		
		String title = "";
		String message = "";
		// Must run before any clearNotification call in the switch, since the clear captures the
		// current id.
		setNotificationId();
		
		switch (messageType) {
			case ORDER_PROPOSAL:				
				title = getContext().getResources().getString(R.string.notification_proposal_title);
				message = getContext().getResources().getString(R.string.notification_proposal_body);
				
				notificationIntent = new Intent(getContext(), DriverRootActivity.class);				
				// The cast to int happens before the integer division, so a timer value of 45500
				// becomes 45 seconds until the clear.
				clearNotification((int)orderContainer.getServerTimerTime()/1000);
				break;
			case CAR_NOT_FOUND:
				title = getContext().getResources().getString(R.string.notification_not_found_title);
				message = getContext().getResources().getString(R.string.notification_not_found_body);
				notificationIntent = new Intent(getContext(), PassengerRootActivity.class);				
				clearNotification(DEFAULT_CLEAR_NOTIFICATION_TIME);
				break;
			case ORDER_CANCEL:
				// Only the text depends on flow here; the target stays the flow-based intent built
				// above.
				if (DrameViaApplication.getAppReference().getCurrentFlow() == Flow.PASSENGER) {
					title = getContext().getResources().getString(R.string.notification_cancel_title_pas);
					message = getContext().getResources().getString(R.string.notification_cancel_body_pas);
				} else {
					title = getContext().getResources().getString(R.string.notification_cancel_title_driver);
					message = getContext().getResources().getString(R.string.notification_cancel_body_driver);
				}
				clearNotification(DEFAULT_CLEAR_NOTIFICATION_TIME);
				break;
			case ORDER_ACCEPT:
				title = getContext().getResources().getString(R.string.notification_accepted_title);
				message = getContext().getResources().getString(R.string.notification_accepted_body);				
				notificationIntent = new Intent(getContext(), PassengerRootActivity.class);
				clearNotification(DEFAULT_CLEAR_NOTIFICATION_TIME);
				break;
			case CAR_ARRIVED:
				title = getContext().getResources().getString(R.string.notification_arrived_title);
				message = getContext().getResources().getString(R.string.notification_arrived_body);
				notificationIntent = new Intent(getContext(), PassengerRootActivity.class);
				clearNotification(DEFAULT_CLEAR_NOTIFICATION_TIME);
				break;
			case ORDER_COMPLETE:
				title = getContext().getResources().getString(R.string.notification_completed_title);
				message = getContext().getResources().getString(R.string.notification_completed_body);
				clearNotification(DEFAULT_CLEAR_NOTIFICATION_TIME);
				break;
			case LOGOUT:
				notificationIntent = new Intent(getContext(), AppTourActivity.class);
				title = getContext().getResources().getString(R.string.notification_logout_title);
				message = getContext().getResources().getString(R.string.notification_logout_msg);
				// Logout notices stay for 60 seconds instead of the default 20.
				clearNotification(60L);
				break;
			// Other types pick no text and schedule no clear, but a notification is still posted
			// below.
			default:
				break;
		}
		showNotification(notificationIntent, title, message);
	}
	public void showOutsideModeNotification(boolean isOutsideMode) {
		String title = getContext().getResources().getString(R.string.attention);
		String message = obtainOutsideMode(isOutsideMode);
		
		setNotificationId();
		clearNotification(5L);
		// Uses the overload that sets no content intent, so this notice opens no screen.
		showNotification(title, message);
	}
	private String obtainOutsideMode(boolean isOutsideMode) {
		return (isOutsideMode) ? 
				getContext().getResources().getString(R.string.outside_is_on) :
				getContext().getResources().getString(R.string.outside_is_off);
	}

}
