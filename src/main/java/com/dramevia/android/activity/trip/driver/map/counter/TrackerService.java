/*
 * Runs the driver's messaging subscription through its superclass and, beside it, owns the GPS
 * listener wrapper, two timers and the foreground notification. A start intent with no action
 * takes the subscribe path and makes sure tracking runs. A start with an action is a command that
 * onCommand routes to create, replace or stop one component. The order-cleared local broadcast
 * stops the order's timers and reporting, and onDestroy tears down every component.
 */
package com.dramevia.android.activity.trip.driver.map.counter;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.activity.trip.broadcast.RootActivityBroadcastReceiver;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.LocationServiceWrapper;
import com.dramevia.android.activity.trip.driver.map.counter.landing.timer.ToLandingTimeTimer;
import com.dramevia.android.activity.trip.driver.map.counter.timer.TripTimer;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.key.NotificationKey;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.utils.LocationAccuracy;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.taxionfly.android.R;

/**
 * The driver's messaging and tracking service. On top of the Pubnub subscription it owns the GPS
 * listeners, the trip timer, the time-to-passenger timer and the foreground notification. A start
 * intent without an action subscribes and starts tracking; TrackerServiceClient sends the other
 * commands as start intents with one of the actions below.
 */
public class TrackerService extends PubnubService {

    /**
     * These are the command actions; TrackerServiceClient puts one on each command intent and adds
     * the order container as extras for the trip-to-passenger and timer commands.
     */
    public static final String ACTION_START_FOREGROUND = "com.dramevia.android.tracker.START_FOREGROUND";
    public static final String ACTION_STOP_FOREGROUND = "com.dramevia.android.tracker.STOP_FOREGROUND";
    public static final String ACTION_START_LANDING_TIMER = "com.dramevia.android.tracker.START_LANDING_TIMER";
    public static final String ACTION_STOP_LANDING_TIMER = "com.dramevia.android.tracker.STOP_LANDING_TIMER";
    public static final String ACTION_START_TRIP_TO_PASSENGER = "com.dramevia.android.tracker.START_TRIP_TO_PASSENGER";
    public static final String ACTION_START_TIMER = "com.dramevia.android.tracker.START_TIMER";
    public static final String ACTION_STOP_TIMER = "com.dramevia.android.tracker.STOP_TIMER";
    public static final String ACTION_STOP_COMPONENTS = "com.dramevia.android.tracker.STOP_COMPONENTS";

    /**
     * Created on demand by startTracking and set back to null only by stopComponents, so a command
     * after a full stop builds a new one.
     */
    private LocationServiceWrapper locationServiceWrapper;
    private TripTimer tripTimer;
    private ToLandingTimeTimer toLandingTimeTimer;
    /**
     * Volatile, so a fix stored by onLastAccurateLocation is seen by a reader on another thread;
     * it stays null until the first fix good enough to keep.
     */
    private volatile Location lastAccurateLocation;

    /**
     * An order that ends without the trip being completed (cancelled, expired, a new proposal)
     * clears the order cache; its timers and the position reports to its passenger stop with it.
     */
    private final BroadcastReceiver orderClearedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopLandingTimer();
            stopOrderTracking();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the whole life of the service and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(orderClearedReceiver,
                new IntentFilter(RootActivityBroadcastReceiver.CLEAR_ORDER_CONTAINER_CACHE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no action and no order, so it takes the plain start path.
        String action = intent == null ? null : intent.getAction();
        OrderContainer orderContainer = intent == null ? null : OrderContainerInstanceState.obtain(intent.getExtras());
        if (action == null) {
            startTracking();
            // A redelivered start keeps the passenger informed while the driver is on the way.
            if (orderContainer != null && OrderScreenCache.getIntent(this) == Screen.DRIVE_TO_PASSENGER) {
                locationServiceWrapper.setOrderContainer(orderContainer);
            }
            // Only the plain start returns the superclass's result, and that call handles the
            // subscription.
            return super.onStartCommand(intent, flags, startId);
        }
        onCommand(action, orderContainer);
        // Command starts return START_NOT_STICKY, so the system is not asked to recreate the
        // service for them.
        return START_NOT_STICKY;
    }

    /**
     * An unknown action falls through every branch and does nothing; the action is never null
     * here.
     */
    private void onCommand(String action, OrderContainer orderContainer) {
        if (ACTION_START_FOREGROUND.equals(action)) {
            startForeground(NotificationKey.DRIVER_ACTIVE_ID, createForegroundNotification());
        } else if (ACTION_STOP_FOREGROUND.equals(action)) {
            stopForeground(true);
        } else if (ACTION_START_LANDING_TIMER.equals(action)) {
            // Stopping first means a repeated start command replaces the timer instead of leaving
            // a second one running.
            stopLandingTimer();
            toLandingTimeTimer = new ToLandingTimeTimer(this);
        } else if (ACTION_STOP_LANDING_TIMER.equals(action)) {
            stopLandingTimer();
        } else if (ACTION_START_TRIP_TO_PASSENGER.equals(action)) {
            // Tracking starts first because this command may arrive before any plain start, while
            // the wrapper is still null.
            startTracking();
            locationServiceWrapper.setOrderContainer(orderContainer);
        } else if (ACTION_START_TIMER.equals(action)) {
            startTracking();
            // The old trip timer is stopped, so a repeated start restarts it with the given order.
            stopTripTimer();
            tripTimer = new TripTimer(this, orderContainer);
        } else if (ACTION_STOP_TIMER.equals(action)) {
            // Stops the trip timer and the reports to the passenger, but keeps the GPS listeners
            // and the landing timer.
            stopOrderTracking();
        } else if (ACTION_STOP_COMPONENTS.equals(action)) {
            // Stops everything except the service itself and its subscription.
            stopComponents();
        }
    }

    private void startTracking() {
        // Repeated calls reuse the existing wrapper.
        if (locationServiceWrapper == null) {
            locationServiceWrapper = new LocationServiceWrapper(this);
        }
    }

    private void stopLandingTimer() {
        if (toLandingTimeTimer != null) {
            toLandingTimeTimer.stop();
            toLandingTimeTimer = null;
        }
    }

    private void stopTripTimer() {
        if (tripTimer != null) {
            tripTimer.stop();
            tripTimer = null;
        }
    }

    private void stopOrderTracking() {
        stopTripTimer();
        if (locationServiceWrapper != null) {
            locationServiceWrapper.removeOrderContainer();
            locationServiceWrapper.removeLastLocation();
        }
    }

    private void stopComponents() {
        stopTripTimer();
        stopLandingTimer();
        if (locationServiceWrapper != null) {
            locationServiceWrapper.stop();
            locationServiceWrapper = null;
        }
    }

    /**
     * Tapping the notification opens the driver root screen; FLAG_UPDATE_CURRENT reuses one
     * pending intent for request code 0 on every call.
     */
    private Notification createForegroundNotification() {
        Intent intent = new Intent(this, DriverRootActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification is ongoing, so the user cannot swipe it away while the service runs in
        // the foreground.
        return new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.driver_mode_active))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the components stop, which balances the registration in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderClearedReceiver);
        stopComponents();
        super.onDestroy();
    }

    public RestHelper getRestHelper() {
        // Assumes the application object is a DrameViaApplication; any other class throws
        // ClassCastException.
        return ((DrameViaApplication) getApplication()).getRestHelper();
    }

    public DBHelper getDBHelper() {
        return ((DrameViaApplication) getApplication()).getDBHelper();
    }

    public Location getLastAccurateLocation() {
        // Null until an accurate fix arrives; after that it keeps the last kept fix even when
        // later fixes are rough.
        return lastAccurateLocation;
    }

    /**
     * Fixes rougher than the required accuracy are not kept.
     */
    public void onLastAccurateLocation(Location location) {
        // checkAccuracyNotValid returns true for a rough fix, so only a fix that passes replaces
        // the stored one.
        if (!LocationAccuracy.checkAccuracyNotValid(location)) {
            lastAccurateLocation = location;
        }
    }
}
