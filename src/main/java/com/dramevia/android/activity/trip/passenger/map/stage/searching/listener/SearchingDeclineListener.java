/*
 * Handles the passenger's cancel tap while an order is being searched for. A click sends a cancel
 * request for the stored order id with an empty comment. A successful reply clears the passenger
 * trip state, and a failed one shows an error toast. setOrderId must run before the click, or the
 * int field's default of 0 is sent as the order id.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.searching.listener;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Message;
import com.taxionfly.android.R;

public class SearchingDeclineListener extends ErrorListenerCF implements View.OnClickListener, Response.Listener<Message> {

    private PassengerRootMap fragment;
    private int orderId;
    private final RestHelper restHelper;

    public SearchingDeclineListener(PassengerRootMap fragment) {
        this.fragment = fragment;
        restHelper = fragment.getRestHelper();
    }

    @Override
    public void onClick(View v) {
        // The listener serves as both success and error callback, and the fragment's TAG goes with
        // the request as its tag.
        restHelper.cancelOrder(fragment.TAG, this, this, orderId, "");
    }

    @Override
    public void onResponse(Message response) {
        PassengerTripState.clearState(fragment.getDrameViaApplication());
    }

    /**
     * On failure the order is still open on the server, so the trip state is kept and the passenger
     * stays in searching and can try again.
     */
    @Override
    public void onErrorResponse(CFRestError error) {
        Toast.makeText(fragment.getActivity(), R.string.msg_request_error, Toast.LENGTH_LONG).show();
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
