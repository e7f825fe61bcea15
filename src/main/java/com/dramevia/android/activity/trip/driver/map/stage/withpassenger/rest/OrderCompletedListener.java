/*
 * Handles the server's reply to the request that finishes a trip with a passenger. On success it
 * closes the progress dialog, clears the stage's trip, builds a Rating from the order container's
 * order and user plus the completed order's distance, time and downtime, and sends it as a local
 * broadcast. On error it closes the progress dialog and shows a generic alert, and the trip is not
 * cleared. performOrderFinish runs after stage.clearTrip(), so it expects the container captured
 * at construction still to return a non-null order and user then.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.rest;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.WithPassengerStage;
import com.dramevia.android.activity.trip.rating.RatingActivity;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.CompletedOrder;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.Rating;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.taxionfly.android.R;

public class OrderCompletedListener extends ErrorListenerCF implements Response.Listener<Message> {

    private CompletedOrder completedOrder;
    private double price;
    private WithPassengerStage stage;
    private final DriverRootActivity activity;
    /**
     * Taken from the stage once in the constructor and read again only when a successful response
     * arrives.
     */
    private OrderContainer orderContainer;

    public OrderCompletedListener(double price, WithPassengerStage stage, CompletedOrder completedOrder) {
        this.price = price;
        this.stage = stage;
        this.activity = stage.getActivity();
        this.orderContainer = stage.getOrderContainer();
        this.completedOrder = completedOrder;
    }

    @Override
    public void onResponse(Message setFinishMessage) {
        ProgressDialogActivity.removeProgressDialog(activity);
        // The trip is cleared before the rating is built, so the rating must come from the
        // container and the completedOrder passed in, not from the stage.
        stage.clearTrip();
        performOrderFinish(completedOrder, price);
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        ProgressDialogActivity.removeProgressDialog(activity);
        // The trip stays in place on error, so the finish request can be sent again.
        DialogUtils.showAlert(activity, activity.getString(R.string.error),
                activity.getString(R.string.msg_request_error));
    }

    private void performOrderFinish(CompletedOrder completedOrder, double totalPrice) {
        OrderDao order = orderContainer.getOrder();
        User user = orderContainer.getUser();
        // A new rating starts with score 0.0 and an empty comment; time and downtime are cut by
        // the int cast, so a time of 12.9 becomes 12.
        Rating rating = new Rating(order.getId(), order.getDriverId(), order.getPassengerId(),
                0.0, "", user.getPhotoUrl(), user.getFirstName(),
                user.getLastName(),
                completedOrder.getDistance(), (int) completedOrder.getTime(),
                (int) completedOrder.getDowntime(),
                totalPrice, order.getOrderRate().getCurrency().getCode(),
                orderContainer.getUser().getRole(), order.getOrderRate().getPromoDiscount());
        showRatingActivity(rating);
    }

    public void showRatingActivity(Rating rating){
        Intent intentRating = new Intent(activity, RatingActivity.class);
        intentRating.putExtra("extra_raiting", rating);
        intentRating.setAction("com.dramevia.android.RATING");
        // Goes only to receivers registered with LocalBroadcastManager whose filter matches this
        // action; this call does not start RatingActivity itself.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intentRating);
    }
}
