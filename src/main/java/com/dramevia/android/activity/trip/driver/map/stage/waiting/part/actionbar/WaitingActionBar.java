/*
 * Custom action bar for the waiting stage whose switch puts the driver online or offline. init
 * binds views from the action bar and the activity, restores the switch from DriverOnlineCache and
 * only then attaches the listener. Going on resets order caches, keeps the screen on, sends the
 * online request, records analytics and a start time, cancels the ongoing "inactive" notification
 * and starts the tracker's foreground mode. Going off reads that start time for analytics, sends
 * the offline request silently, clears markers and the online cache, shows the map blackout, stops
 * the update timer and foreground mode, and posts the notification again.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.actiobar.BaseCustomActionbar;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.cache.FirstOrderCache;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.cache.AtLastOneOrderCache;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.listener.DriverStatusListener;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.marker.LatestOrderMarkers;
import com.dramevia.android.cache.text.OrderIdCache;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.callback.SilentRestResponseCallback;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.PrefUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

import org.jraf.android.backport.switchwidget.Switch;

public class WaitingActionBar extends BaseCustomActionbar implements CompoundButton.OnCheckedChangeListener {

    private DriverRootMap fragment;
    private TextView titleIndicator;
    private Switch switcherIndicator;
    private FrameLayout mapContainerBlackout;
    private LatestOrderMarkers latestOrderMarkers;
    private BaseActivity activity;

    public WaitingActionBar(DriverRootMap fragment, LatestOrderMarkers latestOrderMarkers) {
        // The fragment must already be attached to a BaseActivity, since both the action bar and
        // the activity are taken from getActivity() here.
        super(((BaseActivity) fragment.getActivity()).getSupportActionBar());
        this.fragment = fragment;
        this.latestOrderMarkers = latestOrderMarkers;
        activity = (BaseActivity) fragment.getActivity();
    }

    @Override
    public void init() {
        super.init();
        getActionBar().setCustomView(R.layout.actionbar_root_driver);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        titleIndicator = (TextView) getActionBar().getCustomView().findViewById(R.id.title_indicator);
        switcherIndicator = (Switch) getActionBar().getCustomView().findViewById(R.id.switcher_indicator);
        // The blackout view is looked up in the activity layout, not in the custom action bar
        // view.
        mapContainerBlackout = (FrameLayout) activity.findViewById(R.id.map_container_blackout);
        setInitialState();
        // The listener is attached after the initial state is set, so restoring the checked state
        // from the cache does not run toOnMode and resend the online request.
        initListeners();
    }

    private void setInitialState() {
        // When the cached status is online, the switch, title and foreground mode are restored;
        // when offline, the ongoing inactive notification is posted unless this is the first app
        // start.
        if (DriverOnlineCache.get(activity)) {
            switcherIndicator.setChecked(true);
            showOnTitle();
            ((TrackerServiceClient)  activity.getDrameViaApplication().getXmppManager()).startForeground();
        } else {
            if (!PrefUtils.isFirstStart(activity))
                getNotificationManager(activity).notify(778, createNotification());
        }
    }

    private void initListeners() {
        switcherIndicator.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Both views are set only by init, so changes that arrive before init is called are
        // ignored.
        if(switcherIndicator != null && titleIndicator != null) {
            if (checked)
                toOnMode();
            else
                toOffMode();
        }
    }

    public void toOnMode() {
        AtLastOneOrderCache.getInstance(activity).reset();
        // The stored order id is kept only when an order screen still has to be restored;
        // otherwise it is cleared.
        if (!OrderScreenCache.needToRestoreScreen(activity))
            OrderIdCache.reset(activity);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DriverStatusListener driverStatusListener = new DriverStatusListener(fragment, this);
        // The same DriverStatusListener serves as both the success and the error callback of the
        // online request.
        activity.getRestHelper().getOnline(fragment.TAG, driverStatusListener, driverStatusListener);
        sendFlurryWithMap("driver tap ON", "driver email", PrefUtils.getEmail(activity));
        sendGoogleTapOn();
        // Saves the start time under the key that sendFlurry and sendGoogleTarOff read back when
        // the driver goes offline.
        AnalyticIntervalsHandler.saveStartPeriod(activity, "driver_online_start_period");
        // Uses the same id 778 as the notify calls, so this removes the inactive notification
        // posted earlier.
        getNotificationManager(activity).cancel(778);
        ((TrackerServiceClient) activity.getDrameViaApplication().getXmppManager()).startForeground();
    }

    private void toOffMode() {
        // Analytics run first so that the online period and completed-order count are read before
        // anything else changes.
        sendFlurry();
        sendGoogleTarOff();
        if (!OrderScreenCache.needToRestoreScreen(activity))
            OrderIdCache.reset(activity);
        // When the cache reports that no order was received during this online period, an extra
        // "no order" alert event is logged.
        if (!AtLastOneOrderCache.getInstance(activity).get())
            sendFlurryAnalytics();
        // The offline request uses silent callbacks, so the UI switches to the offline state
        // whatever the server answers.
        activity.getRestHelper().getOffline(fragment.TAG, new SilentRestResponseCallback<>(), new SilentErrorRestCallback());
        showOffTitle();
        latestOrderMarkers.clearMarkers();
        DriverOnlineCache.reset(activity);
        showBlackout();
        fragment.stopUpdateTimer();
        ((TrackerServiceClient) activity.getDrameViaApplication().getXmppManager()).stopForeground();
        getNotificationManager(activity).notify(778, createNotification());
    }

    private Notification createNotification() {
        Intent notificationIntent = new Intent(activity, DriverRootActivity.class);
        // Tapping the notification opens DriverRootActivity, with request code 0 and no
        // PendingIntent flags.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
        // setOngoing keeps the notification from being swiped away, so it stays until cancelled by
        // id 778 in toOnMode.
        Notification notification = new NotificationCompat.Builder(activity)
                .setContentTitle(activity.getString(R.string.app_name))
                .setTicker(activity.getString(R.string.driver_mode_inactive))
                .setContentText(activity.getString(R.string.driver_mode_inactive))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(notificationPendingIntent)
                .setOngoing(true)
                .build();
        return notification;
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    private void sendFlurry() {
        Map<String, String> pairs = new HashMap<>();
        String compOrders = String.valueOf(FirstOrderCache.getInstance(activity).get());
        pairs.put("completed orders", compOrders);
        pairs.put("driver email", PrefUtils.getEmail(activity));
        String timeOnline = AnalyticIntervalsHandler.getOnlinePeriod(activity, "driver_online_start_period");
        // The time-online parameter is added only when the helper does not return the
        // "convert_error" marker.
        if (!timeOnline.equals("convert_error"))
            pairs.put("time online", timeOnline);
        FlurryAgent.logEvent("driver tap OFF", pairs);
        // The completed-order counter is reset to 0 only after its value has been put into this
        // event.
        FirstOrderCache.getInstance(activity).save(0);
    }

    public void sendFlurryWithMap(final String key, final String parameterName, final String parameterData) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put(parameterName, parameterData);
        FlurryAgent.logEvent(key, articleParams);
    }

    private void sendFlurryAnalytics() {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("no order", String.valueOf(1));
        FlurryAgent.logEvent("alert messages", pairs);
    }

    private void sendGoogleTapOn() {
        Tracker mTracker = activity.getDrameViaApplication().getTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Driver accept an order")
                .setAction("driver tap ON")
                .build());
    }

    private void sendGoogleTarOff() {
        // The online period in seconds is parsed into a long and sent as the event value, so it
        // has to be a numeric string.
        String timeOnline = AnalyticIntervalsHandler.getOnlinePeriodInSec(activity, "driver_online_start_period");

        Tracker mTracker = activity.getDrameViaApplication().getTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Driver accept an order")
                .setAction("driver tap OFF")
                .setLabel("time from off to on")
                .setValue(Long.parseLong(timeOnline))
                .build());
    }

    public void switchToOff(){
        if (switcherIndicator != null) {
            // The listener is detached while the switch is unchecked, so toOffMode does not run
            // and no offline request or analytics are sent; the listener is then attached again.
            switcherIndicator.setOnCheckedChangeListener(null);
            switcherIndicator.setChecked(false);
            switcherIndicator.setOnCheckedChangeListener(this);
        }
    }

    public void showOffTitle() {
        // Clearing the keep-screen-on flag undoes the flag added in toOnMode.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleIndicator.setText(R.string.driver_inactive);
    }

    public void showOnTitle() {
        // When the views are not bound yet, init is run instead and the title is set only if the
        // cached status is online.
        if(titleIndicator == null)
            init();
        else
            titleIndicator.setText(R.string.driver_active);
    }

    public void hideBlackout() {
        // When the views are not bound yet, only init runs and the blackout visibility is left as
        // it is.
        if (mapContainerBlackout == null)
            init();
        else
            mapContainerBlackout.setVisibility(View.GONE);
    }

    public void showBlackout() {
        // Assumes init has already bound the blackout view.
        mapContainerBlackout.setVisibility(View.VISIBLE);
    }

}
