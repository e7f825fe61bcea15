/*
 * Runs the driver's map stage while the passenger is on board: it lays out the trip information
 * bar and a two-page slider, draws the driver marker and the route to the destination, and feeds
 * counter updates for time, distance and price to the information bar and the action bars. The
 * owner must call the setters (order container, tracker client, action bar, markers, navigation
 * toggle) and initViews before start. Live locations and counters are kept in fields so that start
 * can replay them when the stage is shown again. Stopping the trip loads the final counter in the
 * background and then sends the completed order.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger;

import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache.UnstableGPSConnectionCache;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.counter.price.PriceCalculator;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.actionbar.ToPassengerActionBar;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.adapter.TripSliderAdapter;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment.EmptyPartOfSlider;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment.PartWithSlider;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.actionbar.WithPassengerActionBar;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.background.EndTripObservable;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.background.EndTripObserver;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.cache.StepRefuseCache;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.callback.RouteToEndCallback;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.part.DriverTripInformationBar;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.rest.OrderCompletedListener;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.slider.OnStartTripListener;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.slider.OnTripEndListener;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.cache.instantestate.CounterInstanceState;
import com.dramevia.android.cache.text.OrderCompletedCache;
import com.dramevia.android.cache.text.driver.DriverInActionCache;
import com.dramevia.android.cache.text.driver.DriverNavigationModeCache;
import com.dramevia.android.compatibility.CompatibilityStatus;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.CompletedOrder;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

import de.congrace.exp4j.InvalidCustomFunctionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.observables.AndroidObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithPassengerStage implements StageInterface {

	/**
	 * Request code passed to the stop confirmation dialog in showEndDialog; onSearchingToPoint
	 * acts only on a result that carries this code.
	 */
	private static final int CALLBACK_STOP_CONFIRMATION = 555;
	private final DriverRootActivity activity;
	private DriverTripInformationBar tripInformationBar;
	private ViewPager tripSlider;
	private final TripSliderAdapter sliderAdapter;
	private ToggleButton navigationMode;

	private DriverMarkers driverMarkers;
	/**
	 * Options supplied by the owner are reused for every redraw of the driver marker; drawMarker
	 * overwrites their position each time.
	 */
	private MarkerOptions lastTripDriverMarkerOptions;
	private Marker driverMarker;
	/**
	 * Position used for the driver marker and the default zoom, taken from the live location or,
	 * before any fix arrives, from preferences.
	 */
	private LatLng lastPosition;
	/**
	 * Set after the first getLastPosition call so that the position saved in preferences is read
	 * at most once.
	 */
	private boolean isSecondUpdate;
	private Location lastLocation;
	/**
	 * Latest counter, kept so that start can show time, distance and price again when the stage is
	 * re-entered.
	 */
	private Counter lastCounterValue;
	private float lastBearing;
	private OrderContainer orderContainer;
	private TrackerServiceClient trackerServiceClient;
	private ToPassengerActionBar toPassengerActionBar;
	private LinearLayout unstableGpsBackground;
	private LinearLayout unstableInternetBackground;
	private final WithPassengerActionBar withPassengerActionBar;
	private final GoogleMap map;
	private PriceCalculator priceCalculator;
	private DriverRootMap fragment;

	/**
	 * The fragment's activity is cast to DriverRootActivity, so this stage can only be hosted
	 * there; the map is read once here and kept.
	 */
	public WithPassengerStage(DriverRootMap fragment) {
		this.fragment = fragment;
		this.map = fragment.getMap();
		this.activity = (DriverRootActivity) fragment.getActivity();
		this.sliderAdapter = new TripSliderAdapter(fragment.getFragmentManager());

		Class<?>[] classes = fillWithFragments();
		sliderAdapter.setFragments(classes);

		withPassengerActionBar = new WithPassengerActionBar(activity);
	}

	/**
	 * When slider behind black block it is contain next fragments:
	 * @return all fragment
	 */
	private Class<?>[] fillWithFragments() {
		// Page 0 is empty and page 1 holds the active slider; setCurrentItem(1) elsewhere relies
		// on this order.
		Class<?>[] classes = {
                // Empty view
                EmptyPartOfSlider.class,
                // Active
                PartWithSlider.class
        };
		return classes;
	}

	@Override
	public void start() {
		// trackerServiceClient and toPassengerActionBar are used without null checks, so their
		// setters must already have run.
		TripStageToPassengerCache.getInstance(activity).reset();
		trackerServiceClient.stopToLandingTimer();

		if (activity.getLastSelectedEndPointByDriver() != null) {
			toPassengerActionBar.setEndPoint(activity.getLastSelectedEndPointByDriver());
			withPassengerActionBar.setEndPoint(activity.getLastSelectedEndPointByDriver());
		}

		if (DriverNavigationModeCache.get(activity)) {
			fragment.setNavigationModeOn();
		}

		// The container is set before init so that the action bar can read the order as it
		// initialises.
		toPassengerActionBar.setOrderContainer(orderContainer);
		toPassengerActionBar.init();

		setInterfaceVisible(View.VISIBLE);
		initPriceCalculator();

		tripInformationBar.createBlackBlock();
		tripInformationBar.initPriceCalculator(orderContainer);
		tripInformationBar.restoreInformation(lastCounterValue, orderContainer);
		setUpSlider();
		// The map is cleared before the driver marker, route and end marker are drawn, so nothing
		// left from the previous stage stays on screen.
		fragment.getMap().clear();

		showDriverMarker();
		showPathToEndPoint();

		// A trip that is already in progress or completed switches straight to the on-board action
		// bar and the end-of-trip slider listener.
		if (DriverInActionCache.get(activity) || OrderCompletedCache.getInstance(activity).get()) {
			startTrip();
		}

		// Replays the cached counter and location so that a re-entered stage shows current values
		// at once.
		if (lastCounterValue != null) {
			onUpdateTime(lastCounterValue);
		}

		if (lastLocation != null) {
			updateCarLocation(lastLocation);
		}

		StepRefuseCache.getInstance(activity).save(1);

		// The timer runs only while the order is not completed; a completed order reloads its
		// final counter through loadLastCounter instead.
		if (!OrderCompletedCache.getInstance(activity).get()) {
			startTripTimer();
		} else {
			loadLastCounter();
		}

		// Restores the warning overlays when the GPS or connection problem is still flagged.
		if (UnstableGPSConnectionCache.getInstance(activity).get()) {
			unstableGpsBackground.setVisibility(View.VISIBLE);
		}

		if (CompatibilityStatus.isAppAlreadyLocked) {
			unstableInternetBackground.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If the rate formula is rejected, the exception is printed and priceCalculator keeps its
	 * earlier value, which is null when none was built before.
	 */
	private void initPriceCalculator() {
		try {
			priceCalculator = new PriceCalculator(orderContainer.getOrder().getOrderRate());
		} catch (InvalidCustomFunctionException e) {
			e.printStackTrace();
		}
	}

	private void startTripTimer() {
		trackerServiceClient.startTimer(orderContainer);
	}

	/**
	 * Clearing the adapter before setting it again makes the pager rebuild its pages; it then
	 * opens on the active page 1.
	 */
	private void setUpSlider() {
		tripSlider.removeAllViews();
		tripSlider.setAdapter(null);
		tripSlider.setAdapter(sliderAdapter);
		tripSlider.setCurrentItem(1);

		ViewPager.OnPageChangeListener listener = createSliderListener();
		tripSlider.setOnPageChangeListener(listener);
	}

	/**
	 * The route is requested only when both the pickup point and the destination pass validation;
	 * otherwise the camera centres on the driver.
	 */
	private void showPathToEndPoint() {
		OrderDao order = orderContainer.getOrder();
		Coordinates toCoordinate = getToCoordinate(order);

		if (isZoomCoordinatesValid(toCoordinate, order.getFrom())) {
			LatLng from = LocationUtils.coordinatesToLatLng(order.getFrom());
			LatLng to = LocationUtils.coordinatesToLatLng(toCoordinate);
			buildPath(to, from);

		} else {
			defaultZoom();
		}
	}

	/**
	 * The order's own destination comes first; when it is null, the end point the driver picked is
	 * used, and without that the result is null.
	 */
	private Coordinates getToCoordinate(OrderDao order) {
		Coordinates coordinatesTo = order.getTo();
		if (coordinatesTo == null) {
			if (activity.getLastSelectedEndPointByDriver() != null) {
				coordinatesTo = activity.getLastSelectedEndPointByDriver().getDriverCoordinate();
			} else {
				coordinatesTo = null;
			}

		}
		return coordinatesTo;
	}

	/**
	 * The route arrives asynchronously through RouteToEndCallback, while the end marker is added
	 * at once; in navigation mode the camera is left to follow the driver.
	 */
	private void buildPath(LatLng to, LatLng from) {
		try {
			fragment.getDrameViaApplication().getRouteManagerStoF().getRouteInfo(new RouteToEndCallback(fragment), from, to, fragment.TAG);
			addEndMarker(to);
			
			if (!DriverNavigationModeCache.get(activity)) {
				MapZooming.toPoints(to, from, fragment);
			}

		} catch (InterruptedException e) { e.printStackTrace(); }
	}

	/**
	 * Unlike showPathToEndPoint, this checks only the order's own destination, so an end point
	 * picked by the driver alone leads to the default zoom.
	 */
	public void restoreInNormalModeZoomAndMarker() {
		OrderDao order = orderContainer.getOrder();
		if (isZoomCoordinatesValid(order.getTo(), order.getFrom())) {
			LatLng to = LocationUtils.coordinatesToLatLng(order.getTo());
			LatLng from = LocationUtils.coordinatesToLatLng(order.getFrom());
		
			MapZooming.toPoints(to, from, fragment);
		} else {
			defaultZoom();
		}

		if (lastLocation != null) {
			driverMarkers.moveToPoint(driverMarker, lastLocation);
		}
	}

	private boolean isZoomCoordinatesValid(Coordinates to, Coordinates from) {
		return LocationUtils.isCoordinateValid(from) && LocationUtils.isCoordinateValid(to);
	}

	private void addEndMarker(LatLng latLng) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_end));
		
		fragment.getMap().addMarker(markerOptions);
	}

	/**
	 * getLastPosition is evaluated first and updates lastPosition and lastBearing as a side
	 * effect, even when no marker options are set.
	 */
	private void showDriverMarker() {
		if (getLastPosition() != null && lastTripDriverMarkerOptions != null) {
			drawMarker();
		}
	}

	private void drawMarker() {
		lastTripDriverMarkerOptions.position(lastPosition);
		driverMarker = fragment.getMap().addMarker(lastTripDriverMarkerOptions);
	}

	/**
	 * Centres at zoom 17 with no tilt; skipped in navigation mode and when no position is known
	 * yet.
	 */
	private void defaultZoom() {
		if (lastPosition != null && !navigationMode.isChecked()) {
			CameraPosition cameraPosition = new CameraPosition.Builder().target(lastPosition).zoom(17).tilt(0).build();
			MapZooming.centerInPosition(fragment, cameraPosition);
		}
	}

	/**
	 * Without a live location the saved preference position is used, but only on the first call;
	 * after that lastPosition keeps whatever it last held, while the bearing is read again from
	 * preferences.
	 */
	private LatLng getLastPosition() {
		if (lastLocation == null) {
			loadSavePosition();
		} else {
			getCurrentPosition();
		}

		isSecondUpdate = true;
		return lastPosition;
	}

	private void loadSavePosition() {
		if (!isSecondUpdate) {
			lastPosition = PrefUtils.getCurDriverLocation(activity);
		}

		lastBearing = PrefUtils.getCurDriverBearing(activity);
	}

	private void getCurrentPosition() {
		lastPosition = LocationUtils.locToLatLng(lastLocation);
		lastBearing = lastLocation.getBearing();
	}

	/**
	 * Hides everything this stage showed; start must run again to rebuild it.
	 */
	@Override
	public void end() {
		withPassengerActionBar.reset();
		tripInformationBar.removeBlackBlock();
		
		setInterfaceVisible(View.GONE);
	}

	private void setInterfaceVisible(int visibility) {
		tripInformationBar.setVisibility(false, visibility);
		tripSlider.setVisibility(visibility);
	}

	@Override
	public void initViews() {
		tripInformationBar = new DriverTripInformationBar(activity);

		tripSlider = (ViewPager) activity.findViewById(R.id.trip_slider);
		unstableGpsBackground = (LinearLayout) activity.findViewById(R.id.unstable_gps_background);
		unstableInternetBackground = (LinearLayout) activity.findViewById(R.id.unstable_internet_background);
	}

	/**
	 * While the driver is marked in action, swiping ends the trip; otherwise swiping starts it.
	 */
	private ViewPager.OnPageChangeListener createSliderListener() {
		return (DriverInActionCache.get(activity)) ? new OnTripEndListener(this) : new OnStartTripListener(tripSlider, this);
	}

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

	public void setDriverMarkers(DriverMarkers driverMarkers) {
		this.driverMarkers = driverMarkers;
	}

	public void setLastTripDriverMarker(MarkerOptions lastTripDriverMarkerOptions) {
		this.lastTripDriverMarkerOptions = lastTripDriverMarkerOptions;
	}

	/**
	 * The counter is read from the intent extras; only distance and price are refreshed here,
	 * while time is refreshed through onUpdateTime.
	 */
	public void onUpdateDistance(Intent intent) {
		lastCounterValue = CounterInstanceState.obtain(intent.getExtras());
		showDistance(lastCounterValue);
		updatePrice(lastCounterValue);
	}

	public void onUpdateTime(Counter counter) {
		lastCounterValue = counter;
		updateOrderInfoComponents(counter);
	}

	/**
	 * Action bars that have not been initialised are skipped; the information bar always gets the
	 * cost together with the currency code.
	 */
	private void updatePrice(Counter counter) {
		if (withPassengerActionBar.isInit()) {
			withPassengerActionBar.onPriceChanged(counter);
		}

		if (toPassengerActionBar.isInit()) {
			toPassengerActionBar.onPriceChanged(counter);
		}

		tripInformationBar.showTripCost(counter, getUnit());
	}

	/**
	 * Returns an empty unit while no order container has been set.
	 */
	private String getUnit() {
		return (orderContainer == null) ? "" : orderContainer.getOrder().getOrderRate().getCurrency().getCode();
	}

	private void showDistance(Counter counter) {
		tripInformationBar.showTripDistance(counter);
	}

	private void showTime(Counter counter) {
		tripInformationBar.showTripTime(counter);
	}

	/**
	 * Swaps the to-passenger bar for the on-board bar and resets the slider to page 1 with an
	 * end-of-trip listener. Analytics are sent on every call, including the calls made from start
	 * when an in-progress trip is restored.
	 */
	public void startTrip() {
		toPassengerActionBar.reset();

		withPassengerActionBar.setOrderContainer(orderContainer);
		withPassengerActionBar.init();

		tripSlider.removeAllViews();
		tripSlider.setAdapter(null);
		tripSlider.setAdapter(sliderAdapter);
		tripSlider.setCurrentItem(1);
		// The old listener is removed before the pager is touched again, so a start-trip listener
		// cannot fire on the page change.
		tripSlider.setOnPageChangeListener(null);

		OnTripEndListener listener = new OnTripEndListener(this);
		tripSlider.setOnPageChangeListener(listener);
		sendAnalytics();
	}

	private void sendAnalytics() {
		sendOrderFlurry();
		sendGoogle();
	}

	private void sendOrderFlurry() {
		Map<String, String> infoMap =  new HashMap<String, String>();
		infoMap.put("driver email", PrefUtils.getEmail(activity));
		// String.valueOf turns a null passenger email into the text "null" instead of failing.
		infoMap.put("passenger email", String.valueOf(orderContainer.getUser().getEmail()));
		infoMap.put("city name", PrefUtils.loadCity(activity));
		infoMap.put("driver rate", String.valueOf(orderContainer.getOrder().getOrderRate().getRate()));
		infoMap.put("time of a day", AnalyticIntervalsHandler.getStartTimeInterval());

		FlurryAgent.logEvent("driver order start", infoMap);
	}

	private void sendGoogle() {
		activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Driver accept an order")
				.setAction("driver order start")
				.build());

		GoogleAnalyticsScreenWrapper.send(activity.getDrameViaApplication(), "DriverOrderStartActivity");
	}

	/**
	 * The tracker client may not be set yet, hence the check; clearing the in-action flag makes a
	 * later start pick the start-trip listener again.
	 */
	public void stopTrip() {
        if (trackerServiceClient != null) {
            trackerServiceClient.stopTimer();
        }

		DriverInActionCache.reset(activity);
		ProgressDialogActivity.startProgressDialog(activity, getClass().getSimpleName());
		tripInformationBar.stopProgressAnimation();

		loadLastCounter();
	}

	/**
	 * EndTripObservable runs on the io scheduler and EndTripObserver receives its result on the
	 * main thread. The subscription is bound to the fragment and handed to it.
	 */
	private void loadLastCounter() {
		EndTripObservable observable = new EndTripObservable(activity);
		Observable<Counter> source = Observable.create(observable);
		Subscription subscribe = AndroidObservable.bindFragment(fragment, source)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new EndTripObserver(this));
		fragment.setSubscription(subscribe);
	}

	/**
	 * Shows the final time, distance and price, then reports the order as completed.
	 */
	public void onEndTripCounterLoaded(Counter counter) {
		updateOrderInfoComponents(counter);
		sendCompleteOrder(counter);
	}

	private void updateOrderInfoComponents(Counter counter) {
		showTime(counter);
		showDistance(counter);
		updatePrice(counter);
	}

	/**
	 * The completed flag is saved before the request is made, so a start that runs afterwards
	 * reloads the counter rather than restarting the timer.
	 */
	private void sendCompleteOrder(Counter counter) {
		OrderCompletedCache.getInstance(activity).saveTrue();

		double price = priceCalculator.calculateTotalPrice(counter);
		CompletedOrder completedOrder = createOrderCompleted(counter);
		OrderCompletedListener listener = new OrderCompletedListener(price, this, completedOrder);
		fragment.getRestHelper().orderCompleted(fragment.TAG, listener, completedOrder);
	}

	/**
	 * Drops the cached location and counter so that the next trip does not replay them.
	 */
	public void clearTrip() {
		DriverTripState.clearState(fragment.getDrameViaApplication());
		navigationMode.setVisibility(View.GONE);
		lastLocation = null;
		lastCounterValue = null;
		activity.clearLastSelectedEndPointByDriver();
	}

	/**
	 * A missing destination address is replaced by the geocoded current address, and a null
	 * counter by a fresh Counter.
	 */
	private CompletedOrder createOrderCompleted(Counter counter) {
		OrderDao order = orderContainer.getOrder();

		String addressTo = order.getAddressTo();

		if (addressTo == null || addressTo.equals("")) {
			addressTo = getCurrentAddress();
		}

		Coordinates coordinates = createEndCoordinates();

		if (counter == null) {
			counter = new Counter();
		}

		// Distances in kilometres, times in minutes
		float distance = counter.getDistance() / 1000f;
		// For example, a counter with 2500 distance, 90 time and 30 downtime gives 2.5 km, 1.5
		// minutes of trip and 0.5 minutes of waiting.
		double time = counter.getTime() / (double) 60;
		double waitTime = counter.getDowntimeWithAdditionalLowSpeedDownTime() / (double) 60;

		float outsideDistance = counter.getDistanceOutside() / 1000f;
		double outsideTime = counter.getTimeOutside() / (double) 60;

        return new CompletedOrder(order.getId(), distance, time, waitTime, outsideDistance, outsideTime, coordinates, addressTo);
    }

	/**
	 * Geocodes the live location or, when there is none, the driver marker, asking for a single
	 * result. Up to three non-null address lines are joined with ", ", so lines "Main St 1" and
	 * "Springfield" give "Main St 1, Springfield". The no_correct_address text is returned when
	 * there is no point, no result, an IOException or no lines.
	 */
	private String getCurrentAddress() {
		List<Address> addresses = null;
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

		try {
			if (lastLocation == null) {
				if (driverMarker != null) {
					addresses = geocoder.getFromLocation(driverMarker.getPosition().latitude, driverMarker.getPosition().longitude, 1);
				}
			} else {
				addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
			}

		} catch (IOException e) { e.printStackTrace(); }

		String result;
		if (addresses != null && !addresses.isEmpty()) {
			String firstLine = addresses.get(0).getAddressLine(0);
			String secondLine = addresses.get(0).getAddressLine(1);
			String thirdLine = addresses.get(0).getAddressLine(2);
		
			StringBuilder builder = new StringBuilder();
			for (String line : new String[] {firstLine, secondLine, thirdLine}) {
				if (line != null) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append(line);
				}
			}
			result = builder.length() > 0 ? builder.toString() : activity.getResources().getString(R.string.no_correct_address);
		} else {
			result = activity.getResources().getString(R.string.no_correct_address);
		}

		return result;
	}

	/**
	 * The end point is the driver's live location; with no fix it falls back to the order's pickup
	 * point.
	 */
	private Coordinates createEndCoordinates() {
		Coordinates coordinates;

		if (lastLocation == null) {
			coordinates = orderContainer.getOrder().getFrom();
		} else {
			coordinates = new Coordinates();
			coordinates.setLatitude(lastLocation.getLatitude());
			coordinates.setLongitude(lastLocation.getLongitude());
		}

		return coordinates;
	}

	/**
	 * Set last location, use in end trip method
	 */
	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}

	public void setToPassengerActionBar(ToPassengerActionBar toPassengerActionBar) {
		this.toPassengerActionBar = toPassengerActionBar;
	}

	public void onPressBack() {
		if (toPassengerActionBar.isInit()) {
			toPassengerActionBar.onPressBack();
		}

		if (withPassengerActionBar.isInit()) {
			withPassengerActionBar.onPressBack();
		}
	}

	public void setNavigationMode(ToggleButton navigationMode) {
		this.navigationMode = navigationMode;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void setTrackerServiceClient(TrackerServiceClient trackerServiceClient) {
		this.trackerServiceClient = trackerServiceClient;
	}

	/**
	 * Stops the trip only when the dialog returns "ok" as true. The slider goes back to page 1 in
	 * every case, so a cancelled swipe springs back.
	 */
	public void onSearchingToPoint(int requestCode, int resultCode, Intent data) {
		if (requestCode == CALLBACK_STOP_CONFIRMATION && data != null) {
			boolean isOk = data.getBooleanExtra("ok", false);
			if (isOk) {
				stopTrip();
			}
		}
		
		tripSlider.setCurrentItem(1);
	}

	/**
	 * The first location to arrive may be what lets the driver marker be drawn at all; the marker
	 * then moves only once both the marker and the marker helper exist.
	 */
	public void updateLocation(Location location) {
		this.lastLocation = location;

		if (driverMarker == null) {
			showDriverMarker();
		}

		if (isDriverMarkerExist()) {
			updateCarLocation(location);
		}
	}

	/**
	 * Navigation mode moves the marker without turning it; normal mode also applies the bearing
	 * and moves the camera.
	 */
	private void updateCarLocation(Location location) {
		this.lastLocation = location;

		if (DriverNavigationModeCache.get(activity)) {
			moveMarkerWithoutBearing(location);
		} else {
			updateInNormalMode(location);
		}
	}

	public void moveMarkerWithoutBearing(Location location) {
		if (isDriverMarkerExist()) {
			driverMarkers.moveToPointWithoutBearing(driverMarker, location);
		}
	}

	private boolean isDriverMarkerExist() {
		return driverMarkers != null && driverMarker != null;
	}

	/**
	 * The camera fits both the car and the destination when there is one, and otherwise centres on
	 * the car.
	 */
	private void updateInNormalMode(Location location) {
		driverMarkers.moveToPoint(driverMarker, location);
		if (hasEndPoint()) {
			MapZooming.toPoints(location, getToCoordinates(), fragment);
		} else {
			MapZooming.center(location, fragment);
		}
	}

	/**
	 * True when the order has a valid destination or the driver picked one; getToCoordinates uses
	 * the same order of precedence.
	 */
	private boolean hasEndPoint() {
		return LocationUtils.isCoordinateValid(orderContainer.getOrder().getTo()) || activity.getLastSelectedEndPointByDriver() != null;
	}

	private Coordinates getToCoordinates() {
		return LocationUtils.isCoordinateValid(orderContainer.getOrder().getTo()) ? orderContainer.getOrder().getTo() : activity.getLastSelectedEndPointByDriver().getDriverCoordinate();
	}

	/**
	 * The answer comes back through onSearchingToPoint under CALLBACK_STOP_CONFIRMATION.
	 */
	public void showEndDialog() {
		Resources resources = activity.getResources();
		DialogUtils.showDialogWithTwoOptions(activity, resources.getString(R.string.attention),
				resources.getString(R.string.dialog_order_completed_title),
				resources.getString(R.string.button_ok),
				resources.getString(R.string.button_cancel), 
				CALLBACK_STOP_CONFIRMATION);
	}

	public OrderContainer getOrderContainer() {
		return orderContainer;
	}

	public DriverRootActivity getActivity() {
		return activity;
	}

	/**
	 * Returns the fragment's marker helper, not the one stored by setDriverMarkers.
	 */
	public DriverMarkers getDriverMarkers() {
		return fragment.getDriverMarkers();
	}
}
