package com.dramevia.android.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.TextView;

import com.dramevia.android.activity.dialog.broadcast.FinishBroadcastReceiver;
import com.taxionfly.android.R;

/**
 * Titleless dialog with no buttons that shows a title and message from intent extras. It is closed
 * either by back or by a local broadcast with the FINISH_DIALOG_ACTION action. Its receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
public class WithoutButtonDialogActivity extends Activity {


    public final static String TITLE = "title";
    public final static String MESSAGE = "message";

    private FinishBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_without_button);

        TextView title = (TextView) findViewById(R.id.title);
        TextView message = (TextView) findViewById(R.id.message);

        Intent i = getIntent();

        // Both extras must be present; an empty string keeps the layout's default text.
        if (i.getStringExtra(TITLE).length() > 0) {
            title.setText(i.getStringExtra(TITLE));
        }

        if (i.getStringExtra(MESSAGE).length() > 0) {
            message.setText(i.getStringExtra(MESSAGE));
        }

        registerBroadcast();
    }

    /**
     * Local broadcasts reach only receivers in this app's process; the receiver is given this
     * activity.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.dramevia.android.FINISH_DIALOG_ACTION");
        receiver = new FinishBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }


    /**
     * Unlike the other dialogs, this one closes on back.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
