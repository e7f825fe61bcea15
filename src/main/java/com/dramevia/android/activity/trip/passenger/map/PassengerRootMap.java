package com.dramevia.android.activity.trip.passenger.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;
import com.dramevia.android.activity.trip.passenger.map.actionbar.OrderStageActionBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.TripStageActionBar;
import com.dramevia.android.activity.trip.passenger.map.callback.OnMapLoadedListener;
import com.dramevia.android.activity.trip.passenger.map.configurator.DefaultMapConfigurator;
import com.dramevia.android.activity.trip.passenger.map.stage.driving.DrivingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.order.OrderingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.CenterLocationButton;
import com.dramevia.android.activity.trip.passenger.map.stage.searching.SearchingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.waiting.WaitingStage;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.cache.text.passenger.PassengerOrderFilterCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.dramevia.android.xmpp.parser.TYPE;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Map fragment that owns the four passenger stages: ordering (TYPE.UNKNOWN), searching, waiting
 * for the driver (ORDER_ACCEPT) and riding (CAR_ARRIVED). currentStage decides which stage gets
 * the map, location and trip updates; the stage the trip is in is read back from OrderTypeCache
 * when the screen starts.
 */
public class PassengerRootMap extends SupportBaseMapFragment implements GoogleMap.OnCameraChangeListener, PhotoLoaderInterface {

	private OrderingStage orderingStage;
	private SearchingStage searchingStage;
	private WaitingStage waitingStage;
	private DrivingStage drivingStage;
	private PassengerMarker passengerMarker;
	private DriverMarkers driverMarkers;
	private CenterLocationButton centerLocationButton;
	private TYPE currentStage = TYPE.UNKNOWN;
	/**
	 * True while the ordering stage polls for nearby cars; its locator must be stopped once.
	 */
	private boolean orderingRunning;
	private boolean restored;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BaseActivity activity = (BaseActivity) getActivity();
		// One trip action bar is shared by the waiting and the driving stage.
		OrderStageActionBar orderStageActionBar = new OrderStageActionBar(activity);
		TripStageActionBar tripStageActionBar = new TripStageActionBar(activity);

		driverMarkers = new DriverMarkers(this);
		passengerMarker = new PassengerMarker(this);
		passengerMarker.initUserPhoto(this);
		centerLocationButton = new CenterLocationButton(this);
		centerLocationButton.initViews();
		centerLocationButton.initSearchingUserLocation();

		orderingStage = new OrderingStage(this);
		orderingStage.setPassengerMarker(passengerMarker);
		orderingStage.setCenterLocationButton(centerLocationButton);
		orderingStage.setDriverMarkers(driverMarkers);
		orderingStage.setActionBar(orderStageActionBar);
		orderingStage.initViews();
		orderingStage.initDriverLocator();
		// A tap on the pin's time window moves the ordering stage to destination and payment.
		passengerMarker.setInfoWindowListener(orderingStage);

		searchingStage = new SearchingStage(this);
		searchingStage.setPassengerMarker(passengerMarker);
		searchingStage.initViews();

		waitingStage = new WaitingStage(this);
		waitingStage.setPassengerMarker(passengerMarker);
		waitingStage.setDriverMarker(driverMarkers);
		waitingStage.setActionBar(tripStageActionBar);
		waitingStage.initViews();

		drivingStage = new DrivingStage(this);
		drivingStage.setDriverMarkers(driverMarkers);
		drivingStage.setActionBar(tripStageActionBar);
		drivingStage.initViews();

		DefaultMapConfigurator.configurePassenger(getMap(), this);
		getMap().setOnMapLoadedCallback(new OnMapLoadedListener(this, centerLocationButton));
	}

	@Override
	public void onStart() {
		super.onStart();
		// A stage that changed while the screen was away (or the first start) is set up again;
		// otherwise only the car polling of the ordering stage comes back.
		TYPE cached = OrderTypeCache.getIntent(getActivity());
		if (!restored || cached != currentStage) {
			restoreStage(cached);
		} else if (currentStage == TYPE.UNKNOWN) {
			orderingStage.startDriverLocatorClient();
			orderingRunning = true;
		}
	}

	@Override
	public void onStop() {
		stopOrdering();
		cancelRequest();
		passengerMarker.cancelPhotoLoading();
		super.onStop();
	}

	private void restoreStage(TYPE type) {
		restored = true;
		switch (type) {
			case SEARCHING:
				restoreSearching();
				break;
			case ORDER_ACCEPT:
				startWaiting();
				break;
			case CAR_ARRIVED:
				startDriving();
				break;
			case ORDER_COMPLETE:
				// The rating screen was already sent for; the finished trip is dropped and the
				// clear brings ordering back.
				PassengerTripState.clearState(getDrameViaApplication());
				startOrdering();
				break;
			default:
				startOrdering();
				break;
		}
	}

	public void startOrdering() {
		finishAllStages();
		setCurrentStage(TYPE.UNKNOWN);
		centerLocationButton.setOnLocation(orderingStage);
		orderingStage.start();
		orderingRunning = true;
		centerLocationButton.requestSingleLocation();
	}

	/**
	 * Sends the order built from the ordering stage's pickup, destination, car class and card.
	 */
	public void startSearching() {
		searchingStage.setLastFromAddress(orderingStage.getLastAddressFrom());
		searchingStage.setLastToAddress(orderingStage.getLastAddressTo());
		searchingStage.setLastCarType(PassengerOrderFilterCache.get(getActivity()));
		searchingStage.setCreditCard(orderingStage.getCreditCard());
		finishAllStages();
		setCurrentStage(TYPE.SEARCHING);
		centerLocationButton.setOnLocation(searchingStage);
		// Closed by the stage when the order answer comes.
		ProgressDialogActivity.startProgressDialog(getActivity());
		searchingStage.start();
	}

	private void restoreSearching() {
		finishAllStages();
		setCurrentStage(TYPE.SEARCHING);
		centerLocationButton.setOnLocation(searchingStage);
		searchingStage.startRestored();
	}

	public void startWaiting() {
		finishAllStages();
		setCurrentStage(TYPE.ORDER_ACCEPT);
		centerLocationButton.resetLocationManagerInterface();
		waitingStage.setOrderContainer(getOrderContainer());
		waitingStage.start();
	}

	public void startDriving() {
		finishAllStages();
		setCurrentStage(TYPE.CAR_ARRIVED);
		centerLocationButton.resetLocationManagerInterface();
		drivingStage.setOrderContainer(getOrderContainer());
		drivingStage.start();
	}

	/**
	 * Every stage is ended and the map cleared, so each start begins from a blank map.
	 */
	private void finishAllStages() {
		stopOrdering();
		orderingStage.end();
		searchingStage.end();
		waitingStage.end();
		drivingStage.end();
		centerLocationButton.gone();
		driverMarkers.clear();
	}

	private void stopOrdering() {
		if (orderingRunning) {
			orderingStage.stop();
			orderingRunning = false;
		}
	}

	private void setCurrentStage(TYPE type) {
		currentStage = type;
		OrderTypeCache.saveCurrent(type, getActivity());
	}

	public TYPE getCurrentStage() {
		return currentStage;
	}

	public OrderingStage getOrderingStage() {
		return orderingStage;
	}

	public void updateOrderState(CarsNearby carsNearby) {
		if (currentStage == TYPE.UNKNOWN) {
			orderingStage.update(carsNearby);
			orderingStage.updateDrivers(carsNearby);
		}
	}

	public void updateOrderStageToNoService() {
		if (currentStage == TYPE.UNKNOWN) {
			orderingStage.updateToNoService();
		}
	}

	public void updateWaitStage(DriverLocationMsg driverLocationMsg) {
		if (currentStage == TYPE.ORDER_ACCEPT) {
			waitingStage.update(driverLocationMsg);
		}
	}

	public void updateDrivingStage(RouteStatistic routeStatistic) {
		if (currentStage == TYPE.CAR_ARRIVED) {
			drivingStage.update(routeStatistic);
		}
	}

	public void showOutsideModeChanged() {
		if (currentStage == TYPE.CAR_ARRIVED) {
			drivingStage.showOutsideMessage();
		}
	}

	/**
	 * Called after the trip information screen was popped; the trip action bar shows its info
	 * icon again.
	 */
	public void onPressBack() {
		if (currentStage == TYPE.ORDER_ACCEPT) {
			waitingStage.onPressBack();
		} else if (currentStage == TYPE.CAR_ARRIVED) {
			drivingStage.onPressBack();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Address and card choices go to ordering; the cancel confirmations go to waiting.
		orderingStage.onSearchingAddress(requestCode, resultCode, data);
		waitingStage.onActivityResult(requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setActionBarTitle(int resId) {
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(resId);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (currentStage == TYPE.UNKNOWN) {
			orderingStage.onCameraChange();
		}
		// The change that answers a centering request has passed; later moves are the user's and
		// bring the centering button back.
		centerLocationButton.setIsCenteringChange(true);
	}

	/**
	 * The user's photo pin: on the map as a marker at the pickup once a destination is chosen,
	 * otherwise on the pin over the map centre.
	 */
	@Override
	public void onLoaded(Bitmap markerIcon) {
		if (orderingStage.isAddressToExist()) {
			passengerMarker.removeGoogleMarker();
			passengerMarker.setGoogleMarkerIcon(markerIcon);
		} else {
			passengerMarker.setImageBitmap(markerIcon);
		}
	}
}
