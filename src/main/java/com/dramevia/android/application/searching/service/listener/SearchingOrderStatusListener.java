/*
 * Handles the server's reply for a polled order by turning two statuses into XmppMessage objects
 * for PassengerTripState.handleXmppMessage. IN_PROGRESS becomes an order-accept message carrying
 * the whole order container. CAR_NOT_FOUND becomes a car-not-found message with only the order id.
 * Any other status, and any error, produces nothing, and the next timer tick asks again.
 */
package com.dramevia.android.application.searching.service.listener;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.searching.service.SearchingStatusService;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.parser.TYPE;

public class SearchingOrderStatusListener extends ErrorListenerCF implements Response.Listener<OrderContainer> {
    private static final String IN_PROGRESS = "IN_PROGRESS";
    private static final String CAR_NOT_FOUND = "CAR_NOT_FOUND";

    private SearchingStatusService service;

    public SearchingOrderStatusListener(SearchingStatusService service) {
        this.service = service;
    }

    /**
     * Failed requests are dropped without effect; polling carries on because the timer runs
     * independently of this listener.
     */
    @Override
    public void onErrorResponse(CFRestError error) {
        // ne delaem
    }

    @Override
    public void onResponse(OrderContainer orderContainer) {
        // The application object comes from the service and is the state PassengerTripState works
        // on; without it the reply is ignored.
        DrameViaApplication application = (DrameViaApplication) service.getApplication();
        if (application != null) {
            // The two checks are separate, but a status can match only one of the two constants.
            String status = orderContainer.getOrder().getStatus();
            if (status.equals(IN_PROGRESS)) {
                startTrip(orderContainer, application);
            }
            if (status.equals(CAR_NOT_FOUND)) {
                stopSearching(orderContainer, application);
            }
        }
    }

    private void startTrip(OrderContainer orderContainer, DrameViaApplication application) {
        XmppMessage xmppMessage = new XmppMessage(orderContainer.getOrder().getId());
        xmppMessage.setType(TYPE.ORDER_ACCEPT);
        xmppMessage.setOrderContainer(orderContainer);
        PassengerTripState.handleXmppMessage(xmppMessage, application);
    }

    private void stopSearching(OrderContainer orderContainer, DrameViaApplication application) {
        XmppMessage xmppMessage = new XmppMessage(orderContainer.getOrder().getId());
        xmppMessage.setType(TYPE.CAR_NOT_FOUND);
        PassengerTripState.handleXmppMessage(xmppMessage, application);
    }
}
