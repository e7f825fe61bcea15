/*
 * Drives the passenger side of a trip from XMPP messages. A search ends either with car not found
 * or with an accepted order whose id becomes the stored order, and later messages for location,
 * arrival, outside mode and trip details act only when their order id matches that stored id.
 * Results reach the screens as broadcasts sent both system-wide within the package and through
 * LocalBroadcastManager. Order completion stores the trip figures and broadcasts a rating built
 * from them, which restoreRating can later rebuild from the stored strings. clearState is the
 * shared reset, and a static player holds the one-shot arrival sound.
 */
package com.dramevia.android.activity.trip.state;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.passenger.map.stage.driving.cache.DriverIsRunningCache;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.searching.cache.SearchingOrderIdCache;
import com.dramevia.android.cache.text.CarHereDialogCache;
import com.dramevia.android.cache.text.MessageToDriver;
import com.dramevia.android.cache.text.OrderIdCache;
import com.dramevia.android.cache.text.OrderIdTipCache;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.cache.text.ShowPassengerTripInformationCache;
import com.dramevia.android.cache.text.outside.CurrentOutsideModeCache;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.cache.text.passenger.PassengerLastRatingCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderCanceledDialogActivity;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Rating;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.notification.TripNotification;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.dramevia.android.xmpp.dao.OrderCompletedDao;
import com.dramevia.android.xmpp.message.OutsideModeMessage;
import com.dramevia.android.xmpp.parser.TYPE;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

public class PassengerTripState extends TripStage {

    public static final int ROOT_SCREEN_CALLBACK = 110;

    /**
     * Created by playSound on first use and set back to null by stopSoundNotification, which also
     * runs when the sound finishes.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * It does not touch SearchingOrderIdCache or PassengerLastRatingCache, so a pending search and
     * the saved rating figures survive the reset.
     */
    public static void clearState(DrameViaApplication application) {
        finishOrderFlowActivities();
        OrderTypeCache.reset(application);
        stopSoundNotification();
        OrderIdCache.reset(application);
        MessageToDriver.reset(application);
        resetOrderContainerCache(application);
        CarHereDialogCache.getInstance(application).reset();
        ShowPassengerTripInformationCache.getInstance(application).reset();
        DriverOutsideCache.getInstance(application).reset();
        DriverIsRunningCache.getInstance(application).reset();
        TripStageToPassengerCache.getInstance(application).reset();
    }

    public static void handleXmppMessage(XmppMessage message, DrameViaApplication application) {
        // Only these three types overwrite the stored order type; location, outside and detail
        // updates leave it as it was.
        if (message.getType() == TYPE.ORDER_ACCEPT || message.getType() == TYPE.CAR_ARRIVED || message.getType() == TYPE.ORDER_COMPLETE) {
            OrderTypeCache.saveIntent(message.getType(), application);
        }
        switch (message.getType()) {
            case CAR_NOT_FOUND:
                // A car-not-found message counts only while a search id is stored, so a repeat
                // after the search ended does nothing.
                if (SearchingOrderIdCache.getInstance(application).exist()) {
                    // A visible app shows the result through a broadcast; in the background the
                    // trip state is cleared and a system notification is posted instead.
                    if (DrameViaApplication.isActivityVisible()) {
                        sendBroadCast(application, "com.dramevia.android.CAR_NOT_FOUND");
                    } else {
                        clearState(application);
                        TripNotification.getInstance(application).createNotification(TYPE.CAR_NOT_FOUND, new OrderContainer());
                    }
                    // The search id is dropped in both branches, which also makes any repeat of
                    // this message a no-op.
                    SearchingOrderIdCache.getInstance(application).reset();
                    sendAnalytics(application);
                    if (application.getStatusClient() != null) {
                        application.getStatusClient().stop();
                    }
                }
                break;
            case ORDER_ACCEPT:
                // Acceptance needs an open search and no current order; example: a second
                // ORDER_ACCEPT after the first stored its id fails hasNoId and is ignored.
                if (SearchingOrderIdCache.getInstance(application).exist() && OrderIdCache.hasNoId(application)) {
                    finishOrderFlowActivities();
                    SearchingOrderIdCache.getInstance(application).reset();
                    OrderContainer orderContainer = message.getOrderContainer();
                    int orderId = message.getOrderContainer().getOrder().getId();
                    // The id goes to both the trip cache and the tip cache; clearState resets only
                    // the first, so the tip id outlives the trip.
                    OrderIdCache.saveId(orderId, application);

                    OrderIdTipCache.saveId(orderId, application);
                    // Uses the same action the driver side sends for a new proposal, carrying the
                    // accepted order container.
                    sendBroadcast(application, orderContainer, "com.dramevia.android.NEW_ORDER_PROPOSAL_ONLY_DATA");
                    if (application.getStatusClient() != null) {
                        application.getStatusClient().stop();
                    }
                }
                break;
            case ORDER_DRIVER_LOCATION:
                if (OrderIdCache.isIdEqual(application, message.getOrderId())) {
                    sendNewDriverLocationBroadcast(application, message);
                }
                break;
            case CAR_ARRIVED:
                if (OrderIdCache.isIdEqual(application, message.getOrderId())) {
                    carArrived(application);
                }
                break;
            // Cancels are acted on without comparing the order id, unlike the cases around them.
            case ORDER_CANCEL:
                clearState(application);
                showOrderCanceledActivity();
                break;

            case ORDER_TRIP_OUTSIDE_CHANGE:
                OutsideModeMessage outsideModeMessage = message.getOutsideModeMessage();
                // The order id here comes from the embedded outside-mode message rather than from
                // the message itself.
                if (OrderIdCache.isIdEqual(application, outsideModeMessage.getOrderId())) {
                    updateOutsideMode(outsideModeMessage.isOutsideMode(), application);
                }
                break;

            case ORDER_TRIP_DETAILS:
                if (OrderIdCache.isIdEqual(application, message.getOrderId())) {
                    orderTripDetails(application, message);
                }
                break;

        }

        if (message.getType() == TYPE.ORDER_COMPLETE) {
            // ORDER_COMPLETE messages must arrive as OrderCompletedDao, or this cast throws
            // ClassCastException.
            OrderCompletedDao orderCompleted = (OrderCompletedDao) message;

            int orderIdRaitingFromServer = orderCompleted.getOrder().getId();
            // Local state is cleared only for the stored order and only while an activity is
            // visible; the rating below is broadcast in every case.
            if (OrderIdCache.hasId(application) && OrderIdCache.isIdEqual(application, orderIdRaitingFromServer) && DrameViaApplication.isActivityVisible()) {
                clearState(application);
            }
            Rating colculatedRaiting = createRating(orderCompleted);
            // Any non-zero promo discount on the completed order overwrites the saved promo code.
            if (colculatedRaiting.getPromoCodeDiscount() != 0.d) {
                PrefUtils.saveCorrectPromoCode(application.getApplicationContext(), "");
            }
            showRatingActivity(application, orderCompleted);
        }
    }

    /**
     * Reports car not found to both Flurry and Google Analytics.
     */
    private static void sendAnalytics(DrameViaApplication application) {
        sendFlurry();
        sendGoogle(application);
    }

    private static void sendFlurry() {
        Map<String, String> params = new HashMap<>();
        params.put("car not found", String.valueOf(1));
        FlurryAgent.logEvent("alert messages", params);
    }

    private static void sendGoogle(DrameViaApplication application) {
        application.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Passenger order a car")
                        .setAction("car not found")
                        .build()
        );
    }

    private static void orderTripDetails(DrameViaApplication application, XmppMessage message) {
        // Trip details also carry the outside flag, so outside mode is updated before the details
        // are forwarded.
        boolean outsideMode = message.getRouteContainer().isOutsideMode();
        updateOutsideMode(outsideMode, application);
        sendBroadcastOrderTripDetails(application, message);
    }

    private static void updateOutsideMode(boolean outsideMode, DrameViaApplication application) {
        // Acts only on a change. Example: cached false and message true shows the notification,
        // saves 1 and broadcasts; a second true then does nothing.
        if (DriverOutsideCache.getInstance(application).get() != outsideMode) {
            TripNotification.getInstance(application).showOutsideModeNotification(outsideMode);
            if (outsideMode) {
                CurrentOutsideModeCache.getInstance(application).save(1);
            } else {
                CurrentOutsideModeCache.getInstance(application).save(2);
            }
            sendBroadCast(application, "com.dramevia.android.OUTSIDE_MODE_CHANGED");
            // Saved last, so the comparison above sees the old value through the whole update.
            DriverOutsideCache.getInstance(application).save(outsideMode);
        }
    }

    private static void carArrived(DrameViaApplication application) {
        // The screen broadcast goes out first, then the sound, which respects the ringer mode.
        sendBroadCast(application, "com.dramevia.android.CAR_ARRIVED");
        startSoundNotification(application);
    }

    private static void sendBroadcastOrderTripDetails(Application app, XmppMessage message) {
        // A NullPointerException while building or sending is printed and swallowed, so the
        // message handler continues without it.
        try {
            Intent intent = createOrderTripIntent(message);
            intent.setPackage(app.getPackageName());

            app.sendBroadcast(intent);
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static Intent createOrderTripIntent(XmppMessage message) {
        RouteStatistic mRouteStatistic = message.getRouteContainer();
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.ORDER_TRIP_DETAILS");
        {
            // Intent extras accept only supported types, so RouteStatistic must be one of them,
            // such as Serializable or Parcelable.
            intent.putExtra("routeStatistic", mRouteStatistic);
        }
        return intent;
    }

    /**
     * Carries only an action, restricted to this package, to both global and local receivers.
     */
    public static void sendBroadCast(Context context, String Action) {
        Intent intent = new Intent();
        intent.setAction(Action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void sendNewDriverLocationBroadcast(DrameViaApplication application, XmppMessage message) {
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.ORDER_DRIVER_LOCATION");
        // The cast means ORDER_DRIVER_LOCATION messages must be DriverLocationMsg instances.
        intent.putExtra("message", (DriverLocationMsg) message);
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static void showRatingActivity(Application application, OrderCompletedDao orderCompleted) {
        // Figures are kept as strings so getLastRating can parse them back when the rating must be
        // shown again.
        PassengerLastRatingCache.getInstanceId(application).save(orderCompleted.getOrder().getId());
        PassengerLastRatingCache.getInstanceTotalPrice(application).save(String.valueOf(orderCompleted.getOrder().getTotalPrice()));
        PassengerLastRatingCache.getInstanceTime(application).save(String.valueOf(orderCompleted.getOrder().getTime()));
        PassengerLastRatingCache.getInstanceDownTime(application).save(String.valueOf(orderCompleted.getOrder().getDownTime()));
        PassengerLastRatingCache.getInstanceDistance(application).save(String.valueOf(orderCompleted.getOrder().getDistance()));
        PassengerLastRatingCache.getInstanceDiscount(application).save(String.valueOf(orderCompleted.getOrder().getOrderRate().getPromoDiscount()));

        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.RATING");
        Rating rating = createRating(orderCompleted);
        // Receivers read the rating under this key, the same one restoreRating uses.
        intent.putExtra("extra_raiting", rating);
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Takes ids, trip figures, currency code and promo discount from the order, and photo and
     * names from the user, with the passenger role.
     */
    private static Rating createRating(OrderCompletedDao orderCompleted) {
        return new Rating(orderCompleted.getOrder().getId(), orderCompleted.getOrder().getPassengerId(),
                orderCompleted.getOrder().getDriverId(), 0.0, "",
                orderCompleted.getUser().getPhotoUrl(), orderCompleted.getUser().getFirstName(),
                orderCompleted.getUser().getLastName(), orderCompleted.getOrder().getDistance(), orderCompleted.getOrder().getTime(),
                orderCompleted.getOrder().getDownTime(), orderCompleted.getOrder().getTotalPrice(),
                orderCompleted.getOrder().getOrderRate().getCurrency().getCode(), Role.PASSENGER, orderCompleted.getOrder().getOrderRate().getPromoDiscount());
    }

    /**
     * Adds SINGLE_TOP to the flags the driver side uses, so a dialog already on top is reused
     * rather than stacked.
     */
    public static void showOrderCanceledActivity() {
        Intent intent = new Intent(DrameViaApplication.getAppReference(), OrderCanceledDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        DrameViaApplication.getAppReference().startActivity(intent);
    }

    private static void startSoundNotification(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playSound();
        }
    }

    private static void playSound() {
        int id = DrameViaApplication.getAppReference().getResources().getIdentifier("car_here_src", "raw", DrameViaApplication.getAppReference().getPackageName());
        // A player left from an earlier call is reused rather than created again.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(DrameViaApplication.getAppReference(), id);
        }
        // The sound plays once: on completion the player is stopped, released and set to null.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSoundNotification();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * Unlike the driver version, this stops and releases whether or not the player is playing.
     */
    public static void stopSoundNotification() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Sends the same action and extra as showRatingActivity, so receivers handle a restored rating
     * like a fresh one.
     */
    public static void restoreRating(DrameViaApplication application, OrderContainer orderContainer) {
        Intent intent = new Intent();
        intent.setAction("com.dramevia.android.RATING");
        Rating rating = getLastRating(application, orderContainer);
        intent.putExtra("extra_raiting", rating);
        intent.setPackage(application.getPackageName());
        application.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Trip figures come from the strings saved by showRatingActivity, while ids, user and currency
     * come from the given container, so both must refer to the same order for a consistent rating.
     */
    private static Rating getLastRating(DrameViaApplication application, OrderContainer orderContainer) {
        double distance = Double.parseDouble(PassengerLastRatingCache.getInstanceDistance(application).get());
        double totalPrice = Double.parseDouble(PassengerLastRatingCache.getInstanceTotalPrice(application).get());
        double time = Double.parseDouble(PassengerLastRatingCache.getInstanceTime(application).get());
        double downTime = Double.parseDouble(PassengerLastRatingCache.getInstanceDownTime(application).get());
        double discount = Double.parseDouble(PassengerLastRatingCache.getInstanceDiscount(application).get());
        return new Rating(orderContainer.getOrder().getId(), orderContainer.getOrder().getPassengerId(),
                orderContainer.getOrder().getDriverId(), 0.0, "",
                orderContainer.getUser().getPhotoUrl(), orderContainer.getUser().getFirstName(),
                orderContainer.getUser().getLastName(), distance, time,
                downTime, totalPrice,
                orderContainer.getOrder().getOrderRate().getCurrency().getCode(), Role.PASSENGER, discount);
    }
}
