/*
 * Runs the passenger map while a driver is assigned to the order. start() resets the trip-stage
 * flag, takes the order container from the activity if none was set, then draws the destination
 * marker and route, the driver marker and the trip information bar; end() removes these and stops
 * location updates. Route statistics passed to update() and device fixes from the location manager
 * wrapper move the driver marker and the camera. Once the driver is more than 350 from the first
 * reported position, a cached running flag switches the stage toward navigation mode. The driver
 * markers and action bar must be set, and initViews called, before start().
 */
package com.dramevia.android.activity.trip.passenger.map.stage.driving;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.dialog.CarHereDialogActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.actionbar.TripStageActionBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripInformationBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.passenger.map.stage.driving.cache.DriverIsRunningCache;
import com.dramevia.android.activity.trip.passenger.map.stage.driving.callback.BuildPathCallback;
import com.dramevia.android.activity.trip.passenger.map.stage.driving.location.DrivingLocationManagerWrapper;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.cache.text.CarHereDialogCache;
import com.dramevia.android.cache.text.outside.CurrentOutsideModeCache;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

public class DrivingStage implements StageInterface, LocationManagerInterface, RouteResponseCallback {

    private DriverMarkers driverMarkers;
    private final PassengerRootActivity activity;
    private PassengerRootMap fragment;
    private OrderContainer orderContainer;
    /**
     * Origin for the running check; set by the first update() that carries a coordinate and never
     * reset in this class.
     */
    private LatLng firstDriverPosition;

    private TripInformationBar tripInformationBar;
    /**
     * Latest driver location applied by updateDriverPosition; null until the first one, and passed
     * as such to createDriverMarker in start().
     */
    private Location lastLocation;
    private DrivingLocationManagerWrapper drivingLocationManagerWrapper;

    private TripStageActionBar actionBar;
    /**
     * Latest statistic from update(). start() replays it so a restarted stage shows the last known
     * state; it is cleared when the car-arrived dialog is shown.
     */
    private RouteStatistic lastRouteStatistic;

    /**
     * The fragment must already be attached to a PassengerRootActivity, since its activity is cast
     * here; the stage registers itself to receive the wrapper's location fixes.
     */
    public DrivingStage(PassengerRootMap passengerRootMap) {
        this.fragment = passengerRootMap;
        this.activity = (PassengerRootActivity) passengerRootMap.getActivity();
        drivingLocationManagerWrapper = new DrivingLocationManagerWrapper(activity);
        drivingLocationManagerWrapper.setWrapperInterface(this);
    }

    @Override
    public void initViews() {
        this.tripInformationBar = new TripInformationBar(activity);
    }

    @Override
    public void start() {
        // EstimateRouteCallback shows fare estimates only while this flag reads true, so each
        // start begins from a reset flag.
        TripStageToPassengerCache.getInstance(activity).reset();
        drivingLocationManagerWrapper.startLocationManager();
        driverMarkers.clear();
        // A container set through setOrderContainer takes priority over the activity's. If both
        // are null, the saved passenger trip state is cleared and nothing is drawn.
        if (orderContainer == null) {
            orderContainer = activity.getOrderContainer();
        }

        if (orderContainer == null) {
            PassengerTripState.clearState(activity.getDrameViaApplication());
        } else {
            actionBar.init();
            actionBar.setOrderContainer(orderContainer);
            // Showing the dialog saves true to this cache, so later starts skip it while the
            // cached value stays true.
            if (!CarHereDialogCache.getInstance(activity).get()) {
                showCarArrivedDialogAndResetCounter();
            }
            if (CurrentOutsideModeCache.getInstance(activity).exist()) {
                showOutsideMessage();
            }
            initOrderUI();
            showPath();
            showDriverMarker();
            // If the car-arrived dialog was shown just above, this is null and the replay is
            // skipped.
            if (lastRouteStatistic != null) {
                update(lastRouteStatistic);
            }
            // Both the bar's visibility call and its black block take whether the order lacks a
            // destination address.
            tripInformationBar.setVisibility(!hasOrderAddressTo(),View.VISIBLE);
            tripInformationBar.showTripInformation(lastRouteStatistic, orderContainer);
            tripInformationBar.createBlackBlock(!hasOrderAddressTo());
        }
    }

    /**
     * Sends the finish-dialog broadcast before the alert appears, then resets the cache so the
     * same mode change is announced only once.
     */
    public void showOutsideMessage() {
        String message = obtainOutsideStateMessage();
        PassengerTripState.sendBroadCast(activity, "com.dramevia.android.FINISH_DIALOG_ACTION");
        DialogUtils.showAlert(activity, activity.getResources().getString(R.string.attention), message);
        CurrentOutsideModeCache.getInstance(activity).reset();
    }

    /**
     * A cached value of 1 selects the "on" text; any other value selects "off".
     */
    private String obtainOutsideStateMessage() {
        return CurrentOutsideModeCache.getInstance(activity).get() == 1
                ? activity.getResources().getString(R.string.outside_is_on)
                : activity.getResources().getString(R.string.outside_is_off);

    }

    /**
     * Does nothing unless the destination coordinate is valid. Otherwise it adds the end marker,
     * zooms to fit pickup and destination, and requests a pickup-to-destination path for
     * BuildPathCallback. If the request is interrupted, only the stack trace is printed, and the
     * marker and zoom stay.
     */
    private void showPath() {
        final OrderDao order = orderContainer.getOrder();
        Coordinates coordinatesTo = order.getTo();
        final LatLng coordinatesFrom = LocationUtils.coordinatesToLatLng(order.getFrom());
        if (LocationUtils.isCoordinateValid(coordinatesTo)) {
            LatLng finishLocation = LocationUtils.coordinatesToLatLng(coordinatesTo);
            fragment.getMap().addMarker(new MarkerOptions()
                    .position(finishLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_end)));

            MapZooming.toPoints(finishLocation, coordinatesFrom, fragment);

            try {
                BuildPathCallback buildPathCallback = new BuildPathCallback(fragment);
                activity.getDrameViaApplication().getRouteManagerStoF().getRouteInfo(buildPathCallback,
                        coordinatesFrom, finishLocation, fragment.TAG);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasOrderAddressTo() {
        String addressTo = orderContainer.getOrder().getAddressTo();
        return !TextUtils.isEmpty(addressTo);
    }

    private void showCarArrivedDialogAndResetCounter() {
        Intent intent = new Intent(activity, CarHereDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        CarHereDialogCache.getInstance(activity).save(true);
        lastRouteStatistic = null;
        FlurryAgent.logEvent("passenger message driver ready");
        activity.getDrameViaApplication().getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Passenger order a car")
                        .setAction("passenger message driver ready")
                        .build());
    }

    /**
     * Unlike showPath, requires both the pickup and the destination to be valid, and passes this
     * stage as the route callback.
     */
    private void initOrderUI() {
        try {
            OrderDao order = orderContainer.getOrder();
            if (LocationUtils.isCoordinateValid(order.getFrom()) && LocationUtils.isCoordinateValid(order.getTo())) {
                activity.getDrameViaApplication().getRouteManagerStoF().getRouteInfo(this, new LatLng(order.getFrom().getLatitude(), order.getFrom().getLongitude()),
                        new LatLng(order.getTo().getLatitude(), order.getTo().getLongitude()), fragment.TAG);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showDriverMarker() {
        driverMarkers.createDriverMarker(orderContainer, lastLocation);
    }

    @Override public void onRouteResponseReady(RouteResponse response) { }

    /**
     * Device fixes move the driver only after the running flag is set; before that, the driver
     * position comes from update().
     */
    @Override
    public void onLocation(Location location) {
        if (DriverIsRunningCache.getInstance(activity).get()) {
            updateDriverPosition(location);
        }
    }

    /**
     * Undoes start(): resets the action bar, hides the trip bar and its animation, clears the
     * markers, turns off the 3D buildings that navigation mode enabled, and stops location
     * updates. The running cache and lastRouteStatistic are left as they are.
     */
    @Override
    public void end() {
        actionBar.reset();
        tripInformationBar.setVisibility(false,View.GONE);
        tripInformationBar.removeBlackBlock();
        tripInformationBar.stopProgressAnimation();
        driverMarkers.clear();
        fragment.getMap().setBuildingsEnabled(false);
        drivingLocationManagerWrapper.stop();
    }

    /**
     * While the driver is not yet running, each statistic with a coordinate moves the marker and
     * rechecks the distance from the first position. The statistic is stored and passed to the
     * action bar and trip bar even when it has no coordinate.
     */
    public void update(RouteStatistic routeStatistic) {
        // On the first coordinate this becomes the origin, so the distance checked in
        // choiceDriverRunning on that same call is zero.
        if (firstDriverPosition == null && routeStatistic.getCoordinate() != null) {
            this.firstDriverPosition = LocationUtils.coordinatesWithDirectionToLatLng(routeStatistic.getCoordinate());
        }
        if (!DriverIsRunningCache.getInstance(activity).get() && routeStatistic.getCoordinate() != null) {
            updateDriverPosition(LocationUtils.coordinatesToLocation(routeStatistic.getCoordinate()));
            choiceDriverRunning(routeStatistic.getCoordinate());
        }
        lastRouteStatistic = routeStatistic;
        actionBar.setLastRouteStatistic(routeStatistic);
        tripInformationBar.showTripInformation(routeStatistic, orderContainer);
    }

    /**
     * For example, a current position 400 from firstDriverPosition passes the check and marks the
     * driver as running; at 300 nothing changes, and the next update checks again.
     */
    private void choiceDriverRunning(CoordinatesWithDirection coordinate) {
        LatLng currentDriverCoordinate = LocationUtils.coordinatesWithDirectionToLatLng(coordinate);
        float distance = MapZooming.getStraightDistance(firstDriverPosition, currentDriverCoordinate);

        if (distance > 350.0f) {
            updateRun(coordinate);
        }
    }

    /**
     * The running flag lives in a cache, so it stays set across stage restarts. Navigation mode is
     * entered only for orders with a destination address.
     */
    private void updateRun(CoordinatesWithDirection coordinate) {
        DriverIsRunningCache.getInstance(activity).save(true);
        fragment.getMap().setMyLocationEnabled(false);
        if (hasOrderAddressTo()) {
            setNavigationModeOn(coordinate);
        }
    }

    public void setNavigationModeOn(CoordinatesWithDirection coordinate) {
        Location location = LocationUtils.coordinatesToLocation(coordinate);
        fragment.getMap().setBuildingsEnabled(true);
        moveCameraInNavigationMode(location);
    }

    /**
     * Passes no previous location to getCorrectedBearing, then centres on the driver at zoom 17
     * via createCameraPosition.
     */
    private void moveCameraInNavigationMode(Location lastLocation) {
        if (lastLocation != null) {
            float bearing = driverMarkers.getCorrectedBearing(null, lastLocation);
            LatLng latLng = LocationUtils.locToLatLng(lastLocation);
            createCameraPosition(latLng, bearing);
        }
    }

    /**
     * Stores the fix and may save its bearing, then moves the marker. When the driver is running
     * and the order has no destination, moveToPointWithPassenger is used; otherwise moveToPoint is
     * used. With a destination, the camera fits driver and destination; without one, it follows
     * the driver at zoom 17.
     */
    private void updateDriverPosition(Location location) {
        lastLocation = location;
        correctedSaveBearing(location);
        if (DriverIsRunningCache.getInstance(activity).get() && !hasOrderAddressTo()) {
            driverMarkers.moveToPointWithPassenger(location, orderContainer);
        } else {
            driverMarkers.moveToPoint(location, orderContainer);
        }
        if (hasOrderAddressTo()) {
            MapZooming.toPoints(location, orderContainer.getOrder().getTo(), fragment);
        } else {
            createCameraPosition(LocationUtils.locToLatLng(location), location.getBearing());
        }
    }

    /**
     * A bearing of exactly 0 counts as missing and is replaced by the last saved driver bearing.
     * For example, a fix with bearing 0 after a saved 120 keeps the camera at 120.
     */
    private void createCameraPosition(LatLng latLng, float bearing) {
        bearing = bearing == 0.0f ? PrefUtils.getCurDriverBearing(activity) : bearing;
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17)
                .bearing(bearing)
                .tilt(0)
                .build();

        MapZooming.centerInPosition(fragment, cameraPosition);
    }

    /**
     * Saves the bearing only when it differs from the stored one and the speed is above 1.0 metres
     * per second. For example, a fix at 0.5 m/s with bearing 90 leaves a stored 45 unchanged,
     * while 3 m/s saves 90.
     */
    private void correctedSaveBearing(Location location) {
        float curBearing = location.getBearing();
        float saveBearing = PrefUtils.getCurDriverBearing(activity);
        if (saveBearing != curBearing) {
            if (location.getSpeed() > 1.0f) {
                PrefUtils.saveCurDriverBearing(activity, curBearing);
            }
        }
    }

    public void setDriverMarkers(DriverMarkers driverMarkers) {
        this.driverMarkers = driverMarkers;
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    public void onPressBack() {
        actionBar.onPressBack();
    }

    public void setActionBar(TripStageActionBar actionBar) {
        this.actionBar = actionBar;
    }
}
