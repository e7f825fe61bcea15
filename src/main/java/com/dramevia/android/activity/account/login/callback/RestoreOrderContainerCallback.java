/*
 * Whether the order-container request succeeds or fails, the root intent given at construction is
 * launched through startRoot, after the progress dialog is removed.
 */
package com.dramevia.android.activity.account.login.callback;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.main.BaseMainPointActivity;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;

/**
 * Get order container from server and start root activity by passed intent.
 */
public class RestoreOrderContainerCallback extends ErrorListenerCF implements Response.Listener<OrderContainer> {

    private BaseMainPointActivity activity;
    /**
     * Root intent.
     */
    private Intent intent;

    public RestoreOrderContainerCallback(BaseMainPointActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResponse(OrderContainer orderContainer) {
        ProgressDialogActivity.removeProgressDialog(activity);
        // On success, the container is turned into a bundle and merged into the intent's extras.
        // On error, the intent is launched as given, without a container.
        Bundle bundle = OrderContainerInstanceState.createOrderContainer(orderContainer);
        intent.putExtras(bundle);
        activity.startRoot(intent);
    }
    
    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(activity);
        activity.startRoot(intent);
    }
}
