/*
 * Forwards the array of latest orders from a rest response straight to the fragment's
 * onLastOrdersResult. It keeps no state beyond the fragment and handles no errors itself.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.listener;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.dao.LatestOrder;

public class LastOrdersListener implements Response.Listener<LatestOrder[]> {

    private DriverRootMap fragment;

    public LastOrdersListener(DriverRootMap fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(LatestOrder[] latestOrders) {
        fragment.onLastOrdersResult(latestOrders);
    }
}
