package com.dramevia.android.activity.dialog.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the dialog activity it was built with when the finish-dialog broadcast reaches it.
 */
public class FinishBroadcastReceiver extends BroadcastReceiver {

	private Activity activity;

	public FinishBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
