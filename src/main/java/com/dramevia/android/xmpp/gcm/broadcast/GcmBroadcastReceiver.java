package com.dramevia.android.xmpp.gcm.broadcast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dramevia.android.xmpp.gcm.service.GCMIntentService;

/**
 * Receives GCM messages and hands them to GCMIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}
}
