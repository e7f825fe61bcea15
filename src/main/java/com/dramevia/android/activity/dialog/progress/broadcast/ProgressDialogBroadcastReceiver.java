/*
 * Finishes the ProgressDialogActivity it was built with, setting RESULT_OK, whenever it receives a
 * broadcast. The action constant gives senders and registrants a shared name.
 */
package com.dramevia.android.activity.dialog.progress.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;

public class ProgressDialogBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_PROGRESS_DIALOG_FINISH = "com.dramevia.android.ACTION_PROGRESS_DIALOG_FINISH";
	private ProgressDialogActivity activity;

	public ProgressDialogBroadcastReceiver(ProgressDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The result is set before finish() so that it is the result the activity returns. The
		// intent's action and extras are not checked.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
