package com.dramevia.android.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.compatibility.CompatibilityHelper;

/**
 * RESTART opens the start screen in a new task, dropping every open screen. The server's
 * (un)reachable state goes on to the root screens as a stable or unstable internet connection.
 */
public class ApplicationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dramevia.android.RESTART".equals(action)) {
            Intent start = new Intent(context, StartResolverActivity.class);
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(start);
        } else {
            String status = "com.dramevia.android.SERVER_REACHABLE".equals(action)
                    ? CompatibilityHelper.STABLE_INTERNET_CONNECTION : CompatibilityHelper.UNSTABLE_INTERNET_CONNECTION;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(status));
        }
    }
}
