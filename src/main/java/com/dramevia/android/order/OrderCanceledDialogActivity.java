/*
 * Shows an order-cancelled notice in a floating, untitled window. It closes on its button, on
 * Back, on a touch outside the window, or when the ACTIVITY_FINISH broadcast arrives; only the
 * broadcast path sets RESULT_OK.
 */
package com.dramevia.android.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taxionfly.android.R;

public class OrderCanceledDialogActivity extends Activity {
    private Button mButton;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private BroadcastReceiver mTerminator = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            OrderCanceledDialogActivity.this.setResult(RESULT_OK);

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Not-touch-modal lets touches outside pass to windows behind, and watch-outside-touch
        // delivers them here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.fragment_dialog_order_canceled);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dramevia.android.ACTIVITY_FINISH");
        registerReceiver(mTerminator, intentFilter);

        mButton = (Button) findViewById(R.id.button_again);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
        }

        // Every touch is consumed, not only the outside one.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (null != mTerminator) {
            unregisterReceiver(mTerminator);
        }

        super.onDestroy();
    }
}
