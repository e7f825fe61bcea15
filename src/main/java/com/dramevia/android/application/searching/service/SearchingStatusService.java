/*
 * Android service that, once bound with an order id in the intent, starts a timer which keeps
 * checking that order's status with the server; onDestroy stops the timer.
 */
package com.dramevia.android.application.searching.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dramevia.android.application.searching.binder.SearchingStatusBinder;
import com.dramevia.android.application.searching.service.timer.SearchingStatusTimer;

public class SearchingStatusService extends Service {
    private SearchingStatusBinder binder;
    private SearchingStatusTimer reachableTimer;

    @Override
    public IBinder onBind(Intent intent) {
        String orderId = intent.getStringExtra("order_id");
        reachableTimer = new SearchingStatusTimer(this, orderId);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is built in onCreate, which the system runs before onBind, so onBind has a
        // binder to return.
        binder = new SearchingStatusBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
        // is killed; starting does no other work.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (reachableTimer != null) {
            reachableTimer.stop();
        }
        super.onDestroy();
    }
}
