/*
 * Closes the AppTourActivity it was built with whenever a broadcast reaches it, whatever the
 * context or intent contents; the activity registers it only for ACTION_FINISH_ACTIVITY_SIGN_UP.
 */
package com.dramevia.android.activity.main.prelogin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramevia.android.activity.main.prelogin.AppTourActivity;

public class AppTourBroadcastReceiver extends BroadcastReceiver {

    private AppTourActivity appTourActivity;

    public AppTourBroadcastReceiver(AppTourActivity appTourActivity) {
        this.appTourActivity = appTourActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        appTourActivity.finish();
    }

}
