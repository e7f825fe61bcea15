/*
 * Runs the passenger's ordering screen in two order stages: stage 0 shows the filter bar and
 * center button over nearby drivers, and stage 1, entered by switchStage, shows the order bar,
 * destination field and payment panel. The fragment injects the passenger marker, driver markers,
 * center button and action bar through setters; initViews and initDriverLocator must then run
 * before start, update or camera callbacks, which dereference these parts. Picker results return
 * through onSearchingAddress, keyed by request code, and choosing a destination draws an end
 * marker, pins the passenger marker and requests a route. onPressBack and end return to stage 0.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.payment.card.CardListActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.actionbar.OrderStageActionBar;
import com.dramevia.android.activity.trip.passenger.map.stage.order.cache.EmptyCalculateCache;
import com.dramevia.android.activity.trip.passenger.map.stage.order.cache.LastPaymentIsCreditCache;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.client.DriverLocatorClient;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.AddressBar;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.CenterLocationButton;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.FilterBar;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.OrderBar;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.callback.DefaultCardCallback;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.EditPromoCodeDialog;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.PromoCodeErrorDialog;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.listener.DirectionsResponseListener;
import com.dramevia.android.cache.text.CardPaymentEnabledCache;
import com.dramevia.android.cache.text.passenger.PassengerOrderFilterCache;
import com.dramevia.android.compatibility.CompatibilityHelper;
import com.dramevia.android.compatibility.cache.LostConnectionGpsCache;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.dramevia.android.xmpp.parser.TYPE;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

public class OrderingStage implements View.OnClickListener, LocationManagerInterface, StageInterface {

	/**
	 * Intent extra keys read in onSearchingAddress: SELECTED_ADDRESS carries a PrefAddress and
	 * SELECTED_PAYMENT a CreditCardModel.
	 */
	public static final String SELECTED_ADDRESS = "selected_address";
	public static final String SELECTED_PAYMENT = "selected_payment";
	private GoogleMap map;
	private FilterBar filterBar;
	private AddressBar addressBar;
	private OrderBar orderBar;
	private PassengerMarker passengerMarker;
	private CenterLocationButton centerLocationButton;
	private DriverMarkers driverMarkers;
	private DriverLocatorClient driverLocatorClient;
	private PrefAddress lastAddressTo;
	private RouteResponse lastRouteResponse;
	private PassengerRootMap fragment;
	/**
	 * Latest passenger position, taken from a location fix or else from the visible map center; it
	 * is refreshed on every camera change and serves as the fallback in obtainLastPosition.
	 */
	private LatLng lastLatLng;
	private Activity activity;
	private final RestHelper restHelper;
	/**
	 * Set after a pickup is chosen from the address book, so that the next onCameraChange skips
	 * reverse geocoding; that same call clears it again.
	 */
	private boolean blockGeocode;
	/**
	 * 0 is the filter stage and 1 the order stage; setOrderStage keeps the filter bar and
	 * passenger marker in step with this value.
	 */
	private int orderStage;
	/**
	 * Last nearby-cars result from update; resetRoute reuses it to redraw the driver markers after
	 * the map is cleared.
	 */
	private CarsNearby cars;
	/**
	 * Pickup chosen from the address book; getLastAddressFrom prefers it over the address bar's
	 * value until the next camera change clears it.
	 */
	private PrefAddress lastAddressFromAddressBook;
	/**
	 * Car type seen on the previous update, compared with the cached filter to detect a type
	 * change while in stage 1.
	 */
	private CarType lastSearchedCarType;
	private int lastCityId;
	private OrderStageActionBar actionBar;

	private TextView cardNumber;
	private LinearLayout paymentCards;
	private Button paymentPromoCodes;
	private ImageView cardTypeImage;
	/**
	 * Card currently shown in the payment panel; each switchStage first replaces it with a fresh
	 * model.
	 */
	private CreditCardModel creditCard;
	private LinearLayout tripPayment;

	public OrderingStage(PassengerRootMap fragment) {
		this.fragment = fragment;
		activity = fragment.getActivity();
		restHelper = fragment.getRestHelper();
	}

	public void setCenterLocationButton(CenterLocationButton centerLocationButton) {
		this.centerLocationButton = centerLocationButton;
	}

	@Override
	public void onLocation(Location loc) {
		// When the fix cannot be converted, the visible map center is used instead, so centering
		// still has a target; map must already have been set by initViews.
		this.lastLatLng = LocationUtils.locToLatLng(loc);
		if (lastLatLng == null) {
			lastLatLng = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
		}
		MapZooming.center(lastLatLng, fragment);
		passengerMarker.loadPhoto();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passenger_marker_info_window:
			// Tapping the passenger marker's info window moves the screen to the order stage.
			switchStage();
			break;
		case R.id.payment_cards:
			Intent intent = new Intent(activity, CardListActivity.class);
			// onSearchingAddress matches request code 7 together with RESULT_OK to read the chosen
			// card.
			activity.startActivityForResult(intent, 7);
			break;
		case R.id.payment_promocodes:
			showEditCode();
			break;
		default:
			break;

		}

	}

	@Override
	public void initViews() {
		passengerMarker.disable();
		filterBar = new FilterBar(fragment);
		addressBar = new AddressBar(fragment);
		orderBar = new OrderBar(fragment, this);
		map = fragment.getMap();
		cardTypeImage = (ImageView) activity.findViewById(R.id.card_type_image);

		addressBar.setAddToIconVisible(View.GONE);

		tripPayment = (LinearLayout) activity.findViewById(R.id.trip_payment);
		paymentCards = (LinearLayout) activity.findViewById(R.id.payment_cards);
		paymentPromoCodes = (Button) activity.findViewById(R.id.payment_promocodes);
		cardNumber = (TextView) activity.findViewById(R.id.card_number);
		paymentCards.setOnClickListener(this);
		paymentPromoCodes.setOnClickListener(this);
		tripPayment.setVisibility(View.GONE);
	}

	public void initDriverLocator() {
		driverLocatorClient = new DriverLocatorClient(activity);
	}

	public void setOrderStage(int i) {
		orderStage = i;
		filterBar.setOrderStage(i);
		passengerMarker.setOrderStage(i);
	}

	public void setLastSearchedCarType(CarType lastSearchedCarType) {
		this.lastSearchedCarType = lastSearchedCarType;
	}

	/**
	 * Requires initDriverLocator and setCenterLocationButton to have run, since the locator and
	 * the button are used without null checks.
	 */
	public void stop() {
		passengerMarker.cancelPhotoLoading();
		driverLocatorClient.stop();
		centerLocationButton.stopSearchingAndShow();
	}

	public void updateToNoService() {
		passengerMarker.setNoService();
		// In the order stage the back path runs first, so the screen returns to stage 0 before the
		// drivers are cleared and the filter bar is hidden.
		if (orderStage == 1)
			onPressBack();
		driverMarkers.clear();
		filterBar.gone();
	}

	public int getOrderStage() {
		return orderStage;
	}

	/**
	 * Returns to stage 0: the destination and route response are dropped, the order bar and
	 * payment panel are hidden, and the filter bar is restored. Clearing the map also removes the
	 * end marker and route line that buildPath added.
	 */
	public void onPressBack() {
		resetAddressTo();
		addressBar.setAddressToVisibility(View.GONE);
		addressBar.setAddToIconVisible(View.GONE);
		orderBar.setVisibility(View.GONE);
		tripPayment.setVisibility(View.GONE);
		filterBar.setFilterBarVisibility(View.VISIBLE);
		filterBar.setFilterBarMockHeight(R.dimen.passenger_bottom_bar_filter_stage);
		centerLocationButton.changeBottomMargin(R.dimen.passenger_center_map_bottom_margin_filter_stage);
		driverMarkers.clear();
		passengerMarker.setInfoWindowVisibility(View.VISIBLE);
		passengerMarker.show();
		setOrderStage(0);
		fragment.getMap().clear();
		actionBar.reset();
	}

	/**
	 * Does anything only while the my-location layer is on. The location is read before the map is
	 * cleared; drivers are redrawn only when both cars and driverMarkers exist, and the camera
	 * recenters only when a location is known.
	 */
	public void resetRoute() {
		if (fragment.getMap().isMyLocationEnabled()) {

			Location lastPassengerLocation = fragment.getMap().getMyLocation();

			resetAddressTo();
			fragment.getMap().clear();
			passengerMarker.show();
			passengerMarker.setInfoWindowVisibility(View.GONE);
			if (cars != null && driverMarkers != null) {
				updateDrivers(cars);
			}
			if (lastPassengerLocation != null) {
				MapZooming.center(lastPassengerLocation, fragment);
			}
		}
	}

	/**
	 * The type-change check runs before setLastSearchedCarType, so it compares with the previous
	 * update's type. For example, previous type A, cached filter now B and stage 1 leads to
	 * onPressBack, and then B is stored. An empty car list in stage 1 also goes back; otherwise
	 * the car details dialog is unblocked.
	 */
	public void update(CarsNearby cars) {
		this.cars = cars;
		if (cars.getCars().size() == 0 && orderStage == 1) {
			onPressBack();
		} else {
			filterBar.unblockCarDetailsDialog();
		}
		filterBar.updateMapFilter(cars);

		CarType carType = PassengerOrderFilterCache.get(activity);

		if (isSecondOrderStageAndOrderTypeChanged(carType)) {
			onPressBack();
		}

		setLastSearchedCarType(carType);
		setLastCityId(cars.getCityId());
		orderBar.updateOrderBar(cars, carType);
		passengerMarker.updatePassengerMarker(cars, carType);
	}

	public void updateDrivers(CarsNearby cars) {
		driverMarkers.showFilteredDrivers(cars);

	}

	/**
	 * Compares by reference; a null previous type, as on the first update, never counts as a
	 * change.
	 */
	private boolean isSecondOrderStageAndOrderTypeChanged(CarType carType) {
		return lastSearchedCarType != null && lastSearchedCarType != carType && getOrderStage() == 1;
	}

	/**
	 * Every camera move blocks the car details dialog until update unblocks it, clears the time
	 * estimate, and drops the address-book pickup so getLastAddressFrom falls back to the address
	 * bar. Locator and geocode updates are skipped while the passenger marker has a Google marker.
	 */
	public void onCameraChange() {
		filterBar.blockCarDetailsDialog();
		lastLatLng = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
		passengerMarker.resetTimeEstimate();
		passengerMarker.disable();
		lastAddressFromAddressBook = null;
		if (!passengerMarker.hasGoogleMarker()) {
			driverLocatorClient.setUserLocation(lastLatLng);
		}
		// Geocoding is also skipped once after blockGeocode; the flag is cleared on every call,
		// whether or not it was used.
		if (!passengerMarker.hasGoogleMarker() && !isBlockGeocode()) {
			addressBar.resetGeocode(lastLatLng, fragment.TAG);
		}
		resetBlockGeocode();
		// The center button reappears only in stage 0 and only when it reports a centering change.
		if (orderStage == 0 && centerLocationButton.getIsCenteringChange()) {
			centerLocationButton.show();
		}
	}

	public boolean isBlockGeocode() {
		return blockGeocode;
	}

	private void resetBlockGeocode() {
		blockGeocode = false;
	}

	public void switchStage() {
		// Does nothing when the screen is already in stage 1.
		if (orderStage != 1) {
			actionBar.init();
			filterBar.setFilterBarMockHeight(R.dimen.passenger_bottom_bar_order_stage);
			centerLocationButton.setButtonInVisible();
			addressBar.setAddToIconVisible(View.VISIBLE);
			orderBar.setVisibility(View.VISIBLE);
			filterBar.setFilterBarVisibility(View.GONE);
			passengerMarker.setInfoWindowVisibility(View.GONE);
			boolean isCardPaymentEnabled = CardPaymentEnabledCache.getInstance(activity).get();
			creditCard = new CreditCardModel();
			if (isCardPaymentEnabled) {
				// setOrderStage(1) runs only at the end, so this call passes showCreditCard's
				// guard only when the fragment's current stage is TYPE.UNKNOWN.
				showCreditCard(creditCard);
				if (LastPaymentIsCreditCache.getInstance(activity).get()) {
					// When the last payment was by card, the card list is requested with a
					// DefaultCardCallback bound to this stage; errors go to a silent callback.
					showDefaultCard();
				}
			} else {
				// Without card payment the panel is set to cash but stays hidden.
				showPayCash();
				tripPayment.setVisibility(View.GONE);
			}

			setOrderStage(1);
		}
	}

	private void showDefaultCard() {
		DefaultCardCallback callBack = new DefaultCardCallback(this);
		fragment.getRestHelper().getAllCreditCards(fragment.TAG, callBack, new SilentErrorRestCallback());
	}

	public void showCreditCard(CreditCardModel creditCardModel) {
		// Ignored unless the fragment stage is TYPE.UNKNOWN or this stage is 1. An empty token
		// shows cash; a token shows the mask text plus the card number, loads the card image with
		// Picasso, and makes the panel visible.
		if (fragment.getCurrentStage() == TYPE.UNKNOWN || getOrderStage() == 1) {
			// With an empty token and the last-payment-by-card flag set, the panel's visibility is
			// left as it was.
			if (!LastPaymentIsCreditCache.getInstance(activity).get()) {
				tripPayment.setVisibility(View.VISIBLE);
			}
			creditCard = creditCardModel;

			if (TextUtils.isEmpty(creditCardModel.getToken())) {
				showPayCash();
			} else {
				String cardText = activity.getResources().getString(R.string.mask_card) + " " + creditCardModel.getNumber();
				cardNumber.setText(cardText);
				Picasso.with(cardTypeImage.getContext()).load(creditCardModel.getImageUrl()).into(cardTypeImage);
				tripPayment.setVisibility(View.VISIBLE);
			}
			showCurrentPromoCode();

		}

	}

	private void showPayCash() {
		cardNumber.setText(R.string.cash);
		cardTypeImage.setImageResource(R.drawable.ic_balance_cost);

	}

	public void startDriverLocatorClient() {
		driverLocatorClient.start();
	}

	public void onSearchingAddress(int requestCode, int resultCode, Intent data) {
		// Address results are routed by request code in sendResult. A result without the expected
		// extra is ignored.
		if (data != null && data.hasExtra(SELECTED_ADDRESS)) {
			PrefAddress addressItem = data.getParcelableExtra(SELECTED_ADDRESS);
			if (addressItem != null) {
				sendResult(addressItem, resultCode, requestCode);
			}
		}

		// Independently of the address check, request code 7 with result -1 (Activity.RESULT_OK)
		// shows the chosen payment.
		if (requestCode == 7 && resultCode == -1) {
			showSelectedPayment(data);
		}
	}

	private void showSelectedPayment(Intent data) {
		if (data != null && data.hasExtra(SELECTED_PAYMENT)) {
			CreditCardModel creditCard = data.getParcelableExtra(SELECTED_PAYMENT);
			showCreditCard(creditCard);
		}

	}

	private void sendResult(PrefAddress addressItem, int resultCode, int requestCode) {
		// Code 777 sets the pickup and code 888, the code createAddressTo starts its search with,
		// sets the destination; any other code or a non-OK result does nothing.
		if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
			updateAddressSearchFrom(addressItem);
		}
		if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
			updateAddressSearchTo(addressItem);
		}
	}

	private void updateAddressSearchFrom(PrefAddress data) {
		this.lastAddressFromAddressBook = data;
		addressBar.setAddressFromText(lastAddressFromAddressBook.getName());
		addressBar.setLastAddressFrom(lastAddressFromAddressBook);
		moveToSelected(data);
		// Raising the geocode block keeps the next onCameraChange from reverse geocoding over the
		// chosen name.
		blockGeocode();
	}

	private void updateAddressSearchTo(PrefAddress data) {
		this.lastAddressTo = data;
		addressBar.setAddressToText(data.getName());
		buildPath();
	}

	private void blockGeocode() {
		blockGeocode = true;
	}

	/**
	 * Order matters: addEndMarker needs lastAddressTo, which updateAddressSearchTo sets just
	 * before, and the route request reads both addresses through getLastAddressFrom and
	 * getLastAddressTo.
	 */
	private void buildPath() {
		addEndMarker();
		replacePassengerMarkerTOStatic();
		startRequestForLine();
	}

	private void addEndMarker() {
		LatLng latLngTo;
		Coordinates coordinatesTo = lastAddressTo.getDriverCoordinate();
		latLngTo = LocationUtils.coordinatesToLatLng(coordinatesTo);
		fragment.getMap().addMarker(
				new MarkerOptions().position(latLngTo).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_end)));
	}

	private void replacePassengerMarkerTOStatic() {
		// Hides the movable marker and pins a Google marker at the pickup's coordinates.
		passengerMarker.gone();
		LatLng latLngTo;
		Coordinates coordinatesTo = getLastAddressFrom().getDriverCoordinate();
		latLngTo = LocationUtils.coordinatesToLatLng(coordinatesTo);
		passengerMarker.showGoogle(latLngTo);

	}

	private void startRequestForLine() {
		// Opens a progress dialog, then requests the route from pickup to destination; the same
		// DirectionsResponseListener, bound to this stage, fills both callback parameters.
		ProgressDialogActivity.startProgressDialog(activity);
		DirectionsResponseListener calllback = new DirectionsResponseListener(fragment, this);
		restHelper.getRoute(fragment.TAG, calllback, calllback, getLatitudeLongitudeFrom(),
				getLatitudeLongitudeTo());

	}

	/**
	 * Precondition: a destination must be set (isAddressToExist), since both addresses are read.
	 */
	public void zoomFromTo() {
		MapZooming.toPoints(getLatitudeLongitudeTo(), getLatitudeLongitudeFrom(), fragment);
	}

	private LatLng getLatitudeLongitudeFrom() {
		Coordinates coordinatesFrom = getLastAddressFrom().getDriverCoordinate();
		return LocationUtils.coordinatesToLatLng(coordinatesFrom);
	}

	private LatLng getLatitudeLongitudeTo() {
		Coordinates coordinatesTo = getLastAddressTo().getDriverCoordinate();
		return LocationUtils.coordinatesToLatLng(coordinatesTo);
	}

	public void moveToSelected(PrefAddress data) {
		Coordinates coordinates = data.getDriverCoordinate();
		// Builds the LatLng straight from the coordinate's latitude and longitude, then recenters
		// the camera on it and hides the filter bar.
		LatLng coordinates2 = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
		MapZooming.center(coordinates2, fragment);
		filterBar.gone();
	}

	@Override
	public void start() {

		resetAddressTo();
		addressBar.show();
		fragment.getMap().setMyLocationEnabled(true);
		passengerMarker.show();
		centerLocationButton.changeBottomMargin(R.dimen.passenger_center_map_bottom_margin_filter_stage);
		passengerMarker.setPassengerInfoWindowDisable();
		startDriverLocatorClient();
		fragment.setActionBarTitle(R.string.accept_order);
		if (getOrderStage() == 1) {
			showDefaultCard();
		} else {
			tryRevertMapRotate();
		}
		showCurrentPromoCode();
		// The stable-connection push happens only when the lost-GPS flag is cached and the GPS
		// check passes.
		if (LostConnectionGpsCache.getInstance(activity).get() && CompatibilityHelper.checkGps()) {
			CompatibilityHelper.pushStableConnection();
		}
	}

	private void tryRevertMapRotate() {
		// A missing position is only printed, so start carries on.
		try {
			revertMapRotation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void revertMapRotation() throws Exception {
		LatLng latLong = obtainLastPosition();
		// With a known position, the camera moves there at zoom 17 with bearing 0 and tilt 0,
		// which undoes any rotation or tilt.
		CameraPosition old = new CameraPosition.Builder().target(latLong).zoom(17).bearing(0).tilt(0).build();
		MapZooming.centerInPosition(fragment, old);
	}

	// Throws when neither the current location nor a remembered camera center is known
	private LatLng obtainLastPosition() throws Exception {
		LatLng latLong;
		if (fragment.getMap().getMyLocation() != null) {
			latLong = LocationUtils.locToLatLng(fragment.getMap().getMyLocation());
		} else {
			if (lastLatLng != null) {
				latLong = lastLatLng;
			} else {
				throw new Exception();
			}
		}
		return latLong;
	}

	public void showCurrentPromoCode() {
		// The button shows the stored promo code, or the default promo label when the stored code
		// is empty.
		if (!PrefUtils.getCorrectPromoCode(activity).isEmpty()) {
			paymentPromoCodes.setText(PrefUtils.getCorrectPromoCode(activity));
		} else {
			paymentPromoCodes.setText(activity.getResources().getString(R.string.promo_codes));
		}

	}

	/**
	 * Clears the destination text, the destination and the cached route together, so afterwards
	 * isAddressToExist and getLastRouteResponse both report that nothing is set.
	 */
	private void resetAddressTo() {
		addressBar.setAddressToText("");
		lastAddressTo = null;
		lastRouteResponse = null;
	}

	@Override
	public void end() {
		filterBar.gone();
		passengerMarker.gone();
		addressBar.gone();
		orderBar.gone();
		tripPayment.setVisibility(View.GONE);
		centerLocationButton.setButtonInVisible();
		actionBar.reset();
		setOrderStage(0);
	}

	public void setPassengerMarker(PassengerMarker passengerMarker) {
		this.passengerMarker = passengerMarker;
	}

	public PrefAddress getLastAddressTo() {
		return lastAddressTo;
	}

	public boolean isAddressToExist() {
		return lastAddressTo != null;
	}

	public PrefAddress getLastAddressFrom() {
		return lastAddressFromAddressBook == null ? addressBar.getLastAddressFrom() : lastAddressFromAddressBook;
	}

	public CarType getLastSearchedCarType() {
		return lastSearchedCarType;
	}

	public void setDriverMarkers(DriverMarkers driverMarkers) {
		this.driverMarkers = driverMarkers;
	}

	public void setLastCityId(int lastCityId) {
		this.lastCityId = lastCityId;
	}

	public int getLastCityId() {
		return lastCityId;
	}

	/**
	 * Stores the route for later reads through getLastRouteResponse; the trip calculator dialog
	 * opens only when EmptyCalculateCache is set.
	 */
	public void addLastRouteResponse(RouteResponse routeResponse) {
		lastRouteResponse = routeResponse;

		if (EmptyCalculateCache.getInstance(activity).get()) {
			orderBar.showTripCalculatorDialog();
		}

	}

	public RouteResponse getLastRouteResponse() {
		return lastRouteResponse;
	}

	public CreditCardModel getCreditCard() {
		return creditCard;
	}

	public void showErrorPromoCode() {
		PromoCodeErrorDialog dialog = new PromoCodeErrorDialog();
		dialog.setFragment(fragment);
		dialog.show(fragment.getFragmentManager());
	}

	public void showEditCode() {
		EditPromoCodeDialog dialog = new EditPromoCodeDialog();
		dialog.setActivity(fragment);
		dialog.show(fragment.getFragmentManager());

	}

	public void setActionBar(OrderStageActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void createAddressTo() {
		addressBar.setAddressToVisibility(View.VISIBLE);
		// Request code 888 brings the chosen address back through onSearchingAddress to
		// updateAddressSearchTo.
		addressBar.startAddressSearch(888);
	}
}
