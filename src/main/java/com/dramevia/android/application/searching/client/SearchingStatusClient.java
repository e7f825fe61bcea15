/*
 * Binding starts in the constructor with the order id as extra "order_id". BIND_AUTO_CREATE
 * creates the service if it is not running. The client never keeps the binder.
 */
package com.dramevia.android.application.searching.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dramevia.android.application.searching.service.SearchingStatusService;

/**
 * Binds the searching status service for one order; the service polls the order while bound.
 */
public class SearchingStatusClient implements ServiceConnection {
    private Context context;
    private boolean bound;

    public SearchingStatusClient(Context context, String orderId) {
        this.context = context;
        Intent intent = new Intent(context, SearchingStatusService.class);
        intent.putExtra("order_id", orderId);
        // This is false when the bind failed, so stop then does nothing.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clearing bound first makes a second stop do nothing.
     */
    public void stop() {
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    /**
     * Left empty on purpose: the binder is not needed, and holding the binding is enough.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
