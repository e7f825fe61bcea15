package com.dramevia.android.activity.dialog.progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dramevia.android.activity.dialog.progress.broadcast.ProgressDialogBroadcastReceiver;
import com.dramevia.android.utils.CFLog;
import com.taxionfly.android.R;

/**
 * Shows a titleless spinner dialog as its own activity, started and dismissed through the static
 * startProgressDialog and removeProgressDialog methods. Dismissal is sent as a local broadcast to
 * the receiver that each instance registers in onCreate. Because startActivity is asynchronous, a
 * remove can arrive before the activity exists. The static closeOnCreate flag covers that case: it
 * is cleared on start and set on remove, and onCreate finishes at once when it is set. Back
 * presses and outside touches do not close the dialog.
 */
public class ProgressDialogActivity extends Activity {
    private ProgressDialogBroadcastReceiver broadcastReceiver;
    /**
     * Shared by every instance. Example: a start followed by a remove before onCreate leaves this
     * true, the broadcast finds no receiver, and onCreate finishes the new activity.
     */
    private static boolean closeOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        if (android.os.Build.VERSION.SDK_INT > 10) {
            this.setFinishOnTouchOutside(false);
        }

        startAnimation();

        // The dialog may already have been dismissed before it was created
        if (hasToClose()) {
            finish();
        }

        // Registered even after finish(), so onDestroy always has a receiver to unregister.
        registerBroadcastReceiver();
    }

    private boolean hasToClose() {
        return closeOnCreate;
    }

    private void startAnimation() {
        ImageView indicator = (ImageView) findViewById(R.id.progressBar);
        Animation rotationAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.rotation_tour_indicator);
        indicator.startAnimation(rotationAnimation);
    }

    private void registerBroadcastReceiver() {
        broadcastReceiver = new ProgressDialogBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.dramevia.android.ACTION_PROGRESS_DIALOG_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    public static void startProgressDialog(final Context context) {
        resetCloseOnCreate();
        Intent i = new Intent(context, ProgressDialogActivity.class);
        // REORDER_TO_FRONT brings a running instance forward instead of stacking another, and
        // NEW_TASK lets a non-activity context start it.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startProgressDialog(final Context context, final String message) {
        startProgressDialog(context);
    }

    public static void removeProgressDialog(final Context context) {
        // The flag is set before broadcasting so that an instance not yet created still closes.
        setCloseOnCreate();

        Intent intent = new Intent("com.dramevia.android.ACTION_PROGRESS_DIALOG_FINISH");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private static void setCloseOnCreate() {
        closeOnCreate = true;
    }

    private static void resetCloseOnCreate() {
        closeOnCreate = false;
    }

    @Override
    public void onBackPressed() {
        CFLog.d("Back press");
    }
}
