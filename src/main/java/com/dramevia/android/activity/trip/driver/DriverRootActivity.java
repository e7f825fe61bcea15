/*
 * Hosts the driver's trip screen. It builds the driver map and drawer, supplies a tracker service
 * client as the notification client, and starts the tracker service with the current order
 * container. Its public methods, such as startAccepting, updateLocation and updateTime, pass
 * updates on to the map fragment. It also controls screen waking: wake locks created in onCreate
 * are acquired in onPause and wakeDevice, both are released in onResume, and only the partial one
 * is released in onDestroy. startAccepting calls wakeDevice, which also disables the keyguard.
 */
package com.dramevia.android.activity.trip.driver;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dramevia.android.activity.account.login.cache.IsAlreadyLoggedCache;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.activity.trip.BaseDrawerFragment;
import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.broadcast.RootActivityBroadcastReceiver;
import com.dramevia.android.activity.trip.driver.broadcast.DriverRootBroadcastReceiver;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerService;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.navigation.DriverDrawerFragment;
import com.dramevia.android.activity.trip.driver.navigation.DriverNavigationDrawer;
import com.dramevia.android.activity.trip.driver.navigation.DriverNavigationImpl;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.notification.TripNotification;
import com.dramevia.android.xmpp.TripStageLauncher;
import com.dramevia.android.xmpp.interfaces.NotificationClientInterface;
import com.dramevia.android.xmpp.parser.TYPE;
import com.flurry.android.FlurryAgent;
import com.taxionfly.android.R;

public class DriverRootActivity extends RootBaseActivity<DriverRootMap> {

    private PowerManager.WakeLock partialWakeLock;
    private TrackerServiceClient trackerServiceClient;
    private PowerManager.WakeLock fullWakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Address chosen on the rating screen; set in onActivityResult and cleared by
     * clearLastSelectedEndPointByDriver.
     */
    private PrefAddress lastSelectedEndPointByDriver;

    @Override
    public int getContentView() {
        return R.layout.activity_driver_root;
    }

    @Override
    public DriverRootMap onRootMapFragmentInit() {
        return new DriverRootMap();
    }

    @Override
    public BaseDrawerFragment onDrawerFragment() {
        return new DriverDrawerFragment();
    }

    @Override
    protected NotificationClientInterface onXMPPManager() {
        // This is the only place trackerServiceClient is assigned, so startTrackerService and
        // onDestroy depend on this override having run first.
        trackerServiceClient = new TrackerServiceClient(this);
        return trackerServiceClient;
    }

    @Override
    public void onAttachedToWindow() {
        // Window.setFlags changes only the bits named in the mask, which here are the three
        // lock-screen flags. They let the window show over and dismiss the keyguard and turn the
        // screen on.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpNavigationDrawer();
        registerBroadcast();
        // Must follow the creation of trackerServiceClient in onXMPPManager, because the client is
        // dereferenced without a null check.
        startTrackerService();
        // The locks must exist before onResume, because restoreWakeLock calls isHeld on them
        // without a null check.
        createWakeLocks();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    protected void createWakeLocks() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the full lock turn the screen on, while the
        // partial lock keeps only the CPU running.
        fullWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG);
        partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    private void startTrackerService() {
        // The current order container is packed into a bundle so the service starts with the same
        // order state as the activity.
        Bundle bundle = OrderContainerInstanceState.createOrderContainer(getOrderContainer());
        Intent intent = new Intent(this, TrackerService.class);
        intent.putExtras(bundle);
        trackerServiceClient.start(intent);
    }

    private void setUpNavigationDrawer() {
        DriverNavigationImpl navigationImpl = new DriverNavigationImpl(this);
        drawer.setNavigationDelegate(navigationImpl);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new DriverNavigationDrawer(this, drawerLayout, (DriverDrawerFragment) drawer);
        drawerLayout.setDrawerListener(drawerToggle);
        // The drawer starts locked closed, so it cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        addNavigationDrawer(drawer);
    }

    private void registerBroadcast() {
        // Registration goes through LocalBroadcastManager, so only in-process broadcasts reach the
        // receiver. The list covers all five actions that the base onReceive handles;
        // ACTION_FINISH and the string-literal actions have no branch there. The receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dramevia.android.DRIVER_POSITION_WAITING");
        intentFilter.addAction(RootActivityBroadcastReceiver.ACTION_FINISH_ROOT_ACTIVITY);
        intentFilter.addAction(RootActivityBroadcastReceiver.ACTION_FINISH);
        intentFilter.addAction(RootActivityBroadcastReceiver.NEW_ORDER_PROPOSAL_ONLY_DATA);
        intentFilter.addAction(RootActivityBroadcastReceiver.RATING);
        intentFilter.addAction(RootActivityBroadcastReceiver.NOTIFICATION);
        intentFilter.addAction(RootActivityBroadcastReceiver.CLEAR_ORDER_CONTAINER_CACHE);
        intentFilter.addAction("com.dramevia.android.LOCATION_ACTION");
        intentFilter.addAction("com.dramevia.android.UPDATE_DISTANCE_ACTION");
        intentFilter.addAction("com.dramevia.android.UPDATE_TIME_ACTION");
        intentFilter.addAction("com.dramevia.android.UPDATE_LANDING_TIME_ACTION");
        intentFilter.addAction("com.dramevia.android.UNSTABLE_GPS_CONNECTION");
        intentFilter.addAction("com.dramevia.android.STABLE_GPS_CONNECTION");
        intentFilter.addAction("com.dramevia.android.UNSTABLE_INTERNET_CONNECTION");
        intentFilter.addAction("com.dramevia.android.STABLE_INTERNET_CONNECTION");
        broadcastReceiver = new DriverRootBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        CurrentRegistrationStageCache.getInstance(this).reset();
        // If the cached flag says the user is not logged in, the trip stage launcher logs out
        // instead of leaving the driver screen open.
        checkUserIsAlreadyLogged();
    }

    private void checkUserIsAlreadyLogged() {
        if (!IsAlreadyLoggedCache.getInstance(this).get()) {
            startReLogin();
        }
    }

    private void startReLogin() {
        TripStageLauncher.getInstance(getDrameViaApplication()).performLogout(getDrameViaApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreWakeLock();
    }

    private void restoreWakeLock() {
        // Wake locks are reference counted by default. Because every acquire here is guarded by
        // isHeld, at most one acquire is outstanding, and a single release frees each lock.
        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }
        if (partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopWakeLock();
    }

    private void stopWakeLock() {
        // Keeps the CPU awake while the activity is in the background; onResume releases the lock
        // again.
        if (partialWakeLock != null && !partialWakeLock.isHeld()) {
            partialWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void wakeDevice() {
        if (fullWakeLock != null && !fullWakeLock.isHeld()) {
            fullWakeLock.acquire();
        }
        KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is created once and reused, so repeated calls disable the keyguard
        // through the same handle that onDestroy re-enables.
        if (keyguardLock == null) {
            keyguardLock = kgm.newKeyguardLock(TAG + "1");
        }
        keyguardLock.disableKeyguard();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops broadcasts from reaching the activity while the tracker client
        // and locks are being shut down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        trackerServiceClient.stopTrackerServiceComponents();
        trackerServiceClient.unbound();
        if (partialWakeLock != null && partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    public void onDriverPositionEvery10Seconds(Location location) {
        if (isMapAvailable()) {
            mapFragment.onDriverPositionEvery10Seconds(location);
        }
    }

    public void startAccepting() {
        // The screen is woken before deciding where to show the proposal, so the device is awake
        // for both the map and the notification path.
        wakeDevice();
        if (!DrameViaApplication.isActivityVisible()) {
            showFromBackground();
        }
        if (isMapAvailable()) {
            mapFragment.startAccepting();
        } else {
            TripNotification tripNotification = TripNotification.getInstance(getApplication());
            tripNotification.createNotification(TYPE.ORDER_PROPOSAL, getOrderContainer());
        }
    }

    private void showFromBackground() {
        Intent local = new Intent(getApplication().getApplicationContext(), StartResolverActivity.class);
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        local.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().getApplicationContext().startActivity(local);
    }

    @Override
    public void onBackPressed() {
        // Back handling, in order: a screen that is not the map closes the activity, and a nested
        // fragment pops the back stack. During a trip stage the task moves to the background so
        // the activity stays alive. Otherwise the driver goes offline: the online cache is reset,
        // the activity finishes, notification 778 is cancelled and the tracker client leaves the
        // foreground.
        if (!isMapFragment()) {
            finish();
        } else if (isNotRootFragment()) {
            onPressBackFragment();
        } else if (isUserInTrip()) {
            moveTaskToBack(true);
        } else {
            DriverOnlineCache.reset(this);
            finish();
            getNotificationManager().cancel(778);
            TrackerServiceClient trackerServiceClient = (TrackerServiceClient) getDrameViaApplication().getXmppManager();
            trackerServiceClient.stopForeground();
        }
    }

    public boolean isUserInTrip() {
        // The order proposal and both driving stages count as a trip; any other stage lets back
        // take the driver offline.
        return mapFragment.getCurrentStage() == Screen.ORDER_PROPOSAL
                || mapFragment.getCurrentStage() == Screen.DRIVE_TO_PASSENGER
                || mapFragment.getCurrentStage() == Screen.DRIVE_TO_FINISH_POINT;
    }

    private void onPressBackFragment() {
        getSupportFragmentManager().popBackStack();
        mapFragment.onPressBack();
    }

    public void startWaiting() {
        if (isMapAvailable()) {
            mapFragment.startWaiting();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful rating result with data updates the end point; every result is still
        // forwarded to the map fragment below.
        if (RootActivityBroadcastReceiver.RATING_CALLBACK == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            setEndPoint(data);
        }
        mapFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void setEndPoint(Intent data) {
        lastSelectedEndPointByDriver = data.getParcelableExtra("selected_address");
    }

    public void updateLocation(Location location) {
        if (isMapAvailable()) {
            mapFragment.onUpdateLocationEvery5secInTrip(location);
        }
    }

    public void updateDistance(Intent intent) {
        if (isMapFragment()) {
            mapFragment.updateDistance(intent);
        }
    }

    public void updateTime(Counter counter) {
        if (isMapFragment()) {
            mapFragment.updateTime(counter);
        }
    }

    public void clearLastSelectedEndPointByDriver() {
        lastSelectedEndPointByDriver = null;
    }

    public PrefAddress getLastSelectedEndPointByDriver() {
        return lastSelectedEndPointByDriver;
    }

    public TrackerServiceClient getTrackerServiceClient() {
        return trackerServiceClient;
    }

    public void updateToLandingTime(String toLandingTime) {
        // TextUtils.isEmpty is true for both null and "", so an empty value leaves the map's
        // landing time unchanged.
        if (!TextUtils.isEmpty(toLandingTime)) {
            mapFragment.updateToLandingTime(toLandingTime);
        }
    }
}
