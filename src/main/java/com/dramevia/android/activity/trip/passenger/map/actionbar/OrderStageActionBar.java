/*
 * Passenger action bar for the order stage. init() installs the custom layout and wires its quit
 * button. A tap on quit broadcasts a finish action rather than closing anything itself.
 * super.init() must run first, because getActionBar() is used right after it.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.actiobar.BaseCustomActionbar;
import com.taxionfly.android.R;

public class OrderStageActionBar extends BaseCustomActionbar implements View.OnClickListener {

    private Context context;

    public OrderStageActionBar(BaseActivity context) {
        super(context.getSupportActionBar());
        this.context = context;
    }

    @Override
    public void init() {
        super.init();
        getActionBar().setCustomView(R.layout.action_bar_order_passenger);
        getActionBar().getCustomView().findViewById(R.id.quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quit:
                pressBack();
                break;
        }
    }

    /**
     * Sends the same intent through both the global and the local broadcast channels, so a
     * receiver registered on either one gets the finish action.
     */
    private void pressBack() {
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.ACTIVITY_FINISH");
        context.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
