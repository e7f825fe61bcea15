/*
 * Routes broadcast intents by action to the owning root activity. A proposal action rebuilds the
 * order container from the extras, and a finish action closes the activity. A clear action drops
 * the order container and empties the trip counter, and a rating action opens the rating screen
 * for a result. A notification action either caches a payment message or shows it as an alert.
 * Subclasses share the protected activity reference and may override the proposal and rating
 * handlers.
 */
package com.dramevia.android.activity.trip.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.rating.RatingActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.cache.text.PaymentCardResultCache;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Rating;
import com.dramevia.android.utils.DialogUtils;
import com.taxionfly.android.R;

public abstract class RootActivityBroadcastReceiver extends BroadcastReceiver {

    /**
     * Request code passed to the alert dialog for plain notifications.
     */
    public static final int EMPTY_CALLBACK = 777;
    public static final String NOTIFICATION = "com.dramevia.android.NOTIFICATION";
    public static final String CLEAR_ORDER_CONTAINER_CACHE = "com.dramevia.android.CLEAR_ORDER_CONTAINER_CACHE";
    public static final String ACTION_FINISH_ROOT_ACTIVITY = "com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY";
    public static final String RATING = "com.dramevia.android.RATING";
    /**
     * Request code for the rating screen; DriverRootActivity.onActivityResult compares against it
     * to pick up the selected address.
     */
    public static final int RATING_CALLBACK = 888;
    public static final String NEW_ORDER_PROPOSAL_ONLY_DATA = "com.dramevia.android.NEW_ORDER_PROPOSAL_ONLY_DATA";
    public static final String ACTION_FINISH = "com.dramevia.android.ACTIVITY_FINISH";
    protected RootBaseActivity activity;

    protected RootActivityBroadcastReceiver(RootBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The actions are checked with separate ifs rather than else-ifs, but an intent carries
        // one action, so at most one branch runs per broadcast.
        if (intent.getAction().equals(NEW_ORDER_PROPOSAL_ONLY_DATA)) {
            onProposal(intent);
        }
        if (intent.getAction().equals(ACTION_FINISH_ROOT_ACTIVITY)) {
            activity.finish();
        }
        if (intent.getAction().equals(NOTIFICATION)) {
            createNotification(intent);
        }
        if (intent.getAction().equals(CLEAR_ORDER_CONTAINER_CACHE)) {
            activity.setOrderContainer(null);
            // Clearing the container alone would leave the stored trip counter behind, so both are
            // reset together.
            deleteTripCounter();
        }
        if (intent.getAction().equals(RATING)) {
            startRatingActivity(intent);
        }
    }

    private void deleteTripCounter() {
        activity.getDBHelper().getTripCounter().clear();
    }

    private void createNotification(Intent intent) {
        String message = intent.getStringExtra("message");
        // Payment results are told apart from ordinary notifications by exact string equality. For
        // example, in the DRIVER flow only the two driver payment strings match, so a passenger
        // payment string would be shown as an alert instead of cached.
        if (checkPaymentMessage(message)) {
            PaymentCardResultCache.getInstance(activity).save(message);
        } else {
            showNotification(message);
        }
    }

    private boolean checkPaymentMessage(String message) {
        DrameViaApplication application = DrameViaApplication.getAppReference();
        // Checks the application's current flow: DRIVER uses the driver strings, and every other
        // flow uses the passenger strings.
        return application.getCurrentFlow() == Flow.DRIVER ? checkDriverPaymentMessage(application, message) : checkPassengerPaymentMessage(application, message);
    }

    private boolean checkDriverPaymentMessage(DrameViaApplication application, String message) {
        return message.equals(application.getString(R.string.order_payment_for_driver_error)) || message.equals(application.getString(R.string.order_payment_for_driver));
    }

    private boolean checkPassengerPaymentMessage(DrameViaApplication application, String message) {
        return message.equals(application.getString(R.string.order_payment_for_passenger_error)) || message.equals(application.getString(R.string.order_payment_for_passenger));
    }

    private void showNotification(String message) {
        // When the activity is not visible the message is not shown or stored, so it is lost.
        if (activity.isActivityVisible()) {
            DialogUtils.showAlert(activity, activity.getString(R.string.notification), message, EMPTY_CALLBACK);
        }
    }

    protected void onProposal(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The order container is rebuilt from the broadcast's extras bundle and replaces whatever
        // the activity held.
        OrderContainer orderContainer = OrderContainerInstanceState.obtain(bundle);
        activity.setOrderContainer(orderContainer);
    }

    protected void startRatingActivity(Intent intent) {
        // The rating is forwarded under the same extra key it arrived with, so RatingActivity
        // reads it from the same key.
        Rating rating = intent.getParcelableExtra("extra_raiting");
        Intent intentRating = new Intent(activity, RatingActivity.class);
        intentRating.putExtra("extra_raiting", rating);
        activity.startActivityForResult(intentRating, RATING_CALLBACK);
    }

    public OrderContainer getOrderContainer() {
        return activity.getOrderContainer();
    }
}
