/*
 * The passenger's main screen: it builds on RootBaseActivity by supplying the layout, the
 * PassengerRootMap fragment, the drawer fragment and a Pubnub-based notification client. In
 * onCreate it registers a local broadcast receiver for trip, order and connectivity events, and
 * that receiver then calls the public update and start methods here. Each of those passes the
 * event on to mapFragment only when isMapAvailable holds. For order accept and car arrival it
 * posts a TripNotification instead. onStart sends the one-time analytics, closes any open
 * trip-information fragment and logs out if the logged-in flag is not set.
 */
package com.dramevia.android.activity.trip.passenger;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;

import com.dramevia.android.activity.account.login.cache.IsAlreadyLoggedCache;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.BaseDrawerFragment;
import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.passenger.broadcast.PassengerRootBroadcastReceiver;
import com.dramevia.android.activity.trip.passenger.dialog.CarNotFoundDialogActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.actionbar.PassengerTripInformationFragment;
import com.dramevia.android.activity.trip.passenger.map.stage.order.OrderingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.navigation.PassengerDrawerFragment;
import com.dramevia.android.activity.trip.passenger.navigation.PassengerNavigationDrawer;
import com.dramevia.android.activity.trip.passenger.navigation.PassengerNavigationImpl;
import com.dramevia.android.activity.trip.passenger.tips.callback.TipsCallback;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.CardTokenForTip;
import com.dramevia.android.cache.text.OrderIdTipCache;
import com.dramevia.android.cache.text.passenger.PassengerFirstOnlineCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.notification.TripNotification;
import com.dramevia.android.xmpp.TripStageLauncher;
import com.dramevia.android.xmpp.pubnub.client.PubnubClient;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.dramevia.android.xmpp.interfaces.NotificationClientInterface;
import com.dramevia.android.xmpp.parser.TYPE;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class PassengerRootActivity extends RootBaseActivity<PassengerRootMap> {

	@Override
	public int getContentView() {
		return R.layout.activity_passenger_root;
	}

	@Override
	public PassengerRootMap onRootMapFragmentInit() {
		return new PassengerRootMap();
	}

	@Override
	public BaseDrawerFragment onDrawerFragment() {
		return new PassengerDrawerFragment();
	}

	@Override
	protected NotificationClientInterface onXMPPManager() {
		return new PubnubClient(getDrameViaApplication());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the drawer is set up, so events can reach this
		// activity from the time it is created.
		registerBroadcast();
		setUpNavigationDrawer();
	}

	private void setUpNavigationDrawer() {
		PassengerNavigationImpl passengerNavigation = new PassengerNavigationImpl(this);
		// The drawer field and the drawerLayout and drawerToggle fields come from the base class;
		// the delegate must be set before addNavigationDrawer hands the drawer on.
		drawer.setNavigationDelegate(passengerNavigation);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerToggle = new PassengerNavigationDrawer(this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);
		// Locked closed, so a swipe cannot open the drawer; only code or the toggle can.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		addNavigationDrawer(drawer);
	}

	/**
	 * Each action string must match one that PassengerRootBroadcastReceiver handles; actions not
	 * listed here never reach it, even if broadcast locally.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dramevia.android.CAR_ARRIVED");
		filter.addAction("com.dramevia.android.RATING");
		filter.addAction("com.dramevia.android.NEW_ORDER_PROPOSAL_ONLY_DATA");
		filter.addAction("com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY");
		filter.addAction("com.dramevia.android.ACTIVITY_FINISH");
		filter.addAction("com.dramevia.android.ORDER_DRIVER_LOCATION");
		filter.addAction("com.dramevia.android.NOTIFICATION");
		filter.addAction("com.dramevia.android.ORDER_TRIP_DETAILS");
		filter.addAction("com.dramevia.android.CLEAR_ORDER_CONTAINER_CACHE");
		filter.addAction("com.dramevia.android.DRIVER_LOCATOR_ORDER_STAGE");
		filter.addAction("com.dramevia.android.DRIVER_LOCATOR_NO_SERVICE_ORDER_STAGE");
		filter.addAction("com.dramevia.android.CAR_NOT_FOUND");
		filter.addAction("com.dramevia.android.OUTSIDE_MODE_CHANGED");
		filter.addAction("com.dramevia.android.UNSTABLE_GPS_CONNECTION");
		filter.addAction("com.dramevia.android.STABLE_GPS_CONNECTION");
		filter.addAction("com.dramevia.android.UNSTABLE_INTERNET_CONNECTION");
		filter.addAction("com.dramevia.android.STABLE_INTERNET_CONNECTION");
		broadcastReceiver = new PassengerRootBroadcastReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		// The registration-complete events are sent only while the first-online flag is false;
		// sendFlurry then sets the flag, so later starts skip them.
		if (!PassengerFirstOnlineCache.getInstance(this).get()) {
			sendAnalytics();
		}
        CurrentRegistrationStageCache.getInstance(this).reset();
		// A trip-information fragment left open from an earlier visit is popped, and the map is
		// told about the back step so its state matches the stack.
		closeIfExist();
		checkUserIsAlreadyLogged();
	}

	private void sendAnalytics() {
		sendFlurry();
		sendGoogle();
	}

	private void sendFlurry() {
		Map<String, String> params = new HashMap<>();
		params.put("passenger email", PrefUtils.getEmail(this));
		FlurryAgent.logEvent("passenger registration completed", params);
		PassengerFirstOnlineCache.getInstance(this).saveTrue();
	}

	private void sendGoogle() {
		getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder().setCategory("passenger registration process")
				.setAction("passenger registration completed").build());
		GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), "PassengerRegistrationCompletedActivity");
	}

	private void closeIfExist() {
		Fragment passengerTripInfo = getSupportFragmentManager().findFragmentByTag(PassengerTripInformationFragment.class.getSimpleName());
		if (passengerTripInfo != null) {
			getSupportFragmentManager().popBackStack();
			mapFragment.onPressBack();
		}
	}

	private void checkUserIsAlreadyLogged() {
		// When the logged-in flag is false, the whole session is ended through performLogout
		// rather than just sending the user to a login screen.
		if(!IsAlreadyLoggedCache.getInstance(this).get()){
			startReLogin();
		}
	}

	private void startReLogin() {
		TripStageLauncher.getInstance(getDrameViaApplication()).performLogout(getDrameViaApplication());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Order of checks: the first ordering step handles back itself. Next, a fragment above the
		// root is popped. During searching, an accepted order or an arrived car, the task moves to
		// the background, so the trip screen stays alive. In any other case the activity finishes.
		// With no map fragment or no ordering stage, back always finishes.
		if (isMapFragment() && !hasNoMapFragmentOrderStage()) {
			OrderingStage orderingStage = mapFragment.getOrderingStage();
			int orderStage = orderingStage.getOrderStage();
			if (orderStage == 1) {
				orderingStage.onPressBack();
			} else if (isNotRootFragment()) onPressBackFragment();
			else if (isUserInTrip()) moveTaskToBack(true);
			else finish();
		} else {
			finish();
		}
	}

	public boolean hasNoMapFragmentOrderStage() {
		return mapFragment.getOrderingStage() == null;
	}

	private void onPressBackFragment() {
		// Popping the back stack while the activity is not visible is skipped, since a fragment
		// transaction after state is saved can fail.
		if (isActivityVisible()) {
			getSupportFragmentManager().popBackStack();
			mapFragment.onPressBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A NullPointerException here is logged and swallowed, so the tips check below still
			// runs.
			mapFragment.onActivityResult(requestCode, resultCode, data);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		boolean hasCardToken = !TextUtils.isEmpty(CardTokenForTip.get(this));
		// Tips are requested only when all four hold: request code 888, RESULT_OK, a stored card
		// token, and a result that does not carry a selected address, which would mean an address
		// pick rather than a payment.
		if (requestCode == 888 && resultCode == RESULT_OK && hasCardToken && (data == null || !data.hasExtra(OrderingStage.SELECTED_ADDRESS))) showTips();
	}

	private void showTips() {
		// The progress dialog is started before the request; closing it is left to TipsCallback,
		// which is both the success and the error listener.
		ProgressDialogActivity.startProgressDialog(this);
		TipsCallback tipsCallback = new TipsCallback(this);
		getRestHelper().getTips(TAG, tipsCallback, tipsCallback, String.valueOf(OrderIdTipCache.getId(this)));
	}

	public void startTrip() {
		// When the map cannot show the change, the user gets a system notification for the
		// accepted order instead.
		if (isMapAvailable()) {
			mapFragment.startWaiting();
		} else {
			TripNotification n = TripNotification.getInstance(getApplication());
			n.createNotification(TYPE.ORDER_ACCEPT, getOrderContainer());
		}
	}

	public void startTripWithDriver() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(PassengerTripInformationFragment.class.getSimpleName());
		// An open trip-information fragment is closed first through onBackPressed, so the same
		// back rules decide how it is removed before driving starts.
		if (fragment != null && fragment.isVisible()) onBackPressed();
		if (isMapAvailable()) {
			mapFragment.startDriving();
		} else {
			TripNotification n = TripNotification.getInstance(DrameViaApplication.getAppReference());
			n.createNotification(TYPE.CAR_ARRIVED, getOrderContainer());
		}
	}

	public void startOrdering() {
		if (isMapAvailable()) {
			mapFragment.startOrdering();
		}
	}

	public void updateOrderStageToNoService() {
        if (isMapAvailable())
            mapFragment.updateOrderStageToNoService();
	}

	public void updateOrderState(CarsNearby carsNearby) {
        if (isMapAvailable())
            mapFragment.updateOrderState(carsNearby);
	}

	public void updateWaitStage(DriverLocationMsg driverLocationMsg) {
        if (isMapAvailable())
            mapFragment.updateWaitStage(driverLocationMsg);
	}

	public void updateDrivingStage(RouteStatistic routeStatistic) {
        if (isMapAvailable())
            mapFragment.updateDrivingStage(routeStatistic);
	}

	public boolean isUserInTrip() {
		// Searching, order accepted and car arrived count as being in a trip; onBackPressed uses
		// this to keep the task alive instead of finishing.
		return (mapFragment.getCurrentStage() == TYPE.SEARCHING ||
				mapFragment.getCurrentStage() == TYPE.ORDER_ACCEPT ||
				mapFragment.getCurrentStage() == TYPE.CAR_ARRIVED);
	}

	public void updateCarNotFound() {
		// The stored trip state is cleared before the dialog opens, so a restart does not bring
		// back the failed order.
		PassengerTripState.clearState(getDrameViaApplication());
		Intent intent = new Intent(this, CarNotFoundDialogActivity.class);
		// REORDER_TO_FRONT brings an existing dialog activity forward instead of stacking a second
		// copy when the event repeats.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 77);
	}

	public void showOutsideModeChanged() {
        if (isMapAvailable())
            mapFragment.showOutsideModeChanged();
	}
}
