/*
 * Chooses the passenger or driver root screen from the current flow and starts it, loading any
 * cached order first so the root screen can resume it.
 */
package com.dramevia.android.activity.main;

import android.content.Intent;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.login.callback.RestoreOrderContainerCallback;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.OrderIdCache;

/**
 * A screen from which the root screen of the current flow starts. A running order is fetched
 * first and handed to the root screen.
 */
public class BaseMainPointActivity extends BaseActivity {

    public void startRootFlow() {
        Intent intent = getCurrentFlow() == Flow.PASSENGER
                ? new Intent(this, PassengerRootActivity.class) : new Intent(this, DriverRootActivity.class);
        // With a cached order id, the root screen waits for the order to load;
        // RestoreOrderContainerCallback receives the prepared intent.
        if (OrderIdCache.hasId(this)) {
            ProgressDialogActivity.startProgressDialog(this);
            String orderId = String.valueOf(OrderIdCache.getId(this));
            getRestHelper().getOrderContainer(TAG, new RestoreOrderContainerCallback(this, intent), orderId);
        } else {
            startRoot(intent);
        }
    }

    public void startRoot(Intent intent) {
        startActivity(intent);
        // Finishing removes this screen, so going back from the root screen does not return to it.
        finish();
    }
}
