/*
 * A single-thread scheduler calls run, which only enqueues a server-time request through the
 * application's rest helper. The rest helper delivers the answer to onResponse or onErrorResponse.
 * Both callbacks feed push, which remembers the last state in reachable and broadcasts only on a
 * change.
 */
package com.dramevia.android.application.reachable.client;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.entity.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Asks the server for its time every DELAY seconds and broadcasts SERVER_REACHABLE or
 * SERVER_UNREACHABLE locally when the answer changes from the last one.
 */
public class ReachableClient implements Runnable, Response.Listener<Message>, Response.ErrorListener {
    /**
     * In seconds. It is both the first delay and the pause between the end of one run and the
     * start of the next.
     */
    public static final int DELAY = 30; // sek

    private final Context context;
    /**
     * Polling starts from the constructor. After stop the executor is shut down for good, so
     * polling needs a new client.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null until the first answer, so the first result is always broadcast.
     */
    private Boolean reachable;

    public ReachableClient(Context context) {
        this.context = context;
        executor.scheduleWithFixedDelay(this, DELAY, DELAY, TimeUnit.SECONDS);
    }

    public void stop() {
        executor.shutdown();
    }

    @Override
    public void run() {
        DrameViaApplication application = DrameViaApplication.getAppReference();
        if (application != null && application.getRestHelper() != null) {
            application.getRestHelper().getServerTime(ReachableClient.class.getSimpleName(), this, this);
        }
    }

    @Override
    public void onResponse(Message message) {
        push(true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any answer, even one that is not a Message, means the server is there.
        push(!(error instanceof NoConnectionError || error instanceof TimeoutError));
    }

    /**
     * Example: the answers true, true, false broadcast SERVER_REACHABLE once and then
     * SERVER_UNREACHABLE once.
     */
    private void push(boolean isReachable) {
        if (reachable == null || reachable != isReachable) {
            reachable = isReachable;
            Intent intent = new Intent(isReachable ? "com.dramevia.android.SERVER_REACHABLE" : "com.dramevia.android.SERVER_UNREACHABLE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
