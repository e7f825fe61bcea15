/*
 * Drives the passenger map while the driver is on the way to pick-up. start takes the order from
 * the setter or else from the activity, and clears the trip state if there is none. Otherwise it
 * wires the map listeners, draws the driver and pick-up markers, requests a driver-to-pick-up
 * route whose answer starts a price estimate, and restores a cached landing time. Driver location
 * messages arrive through update, which moves the marker, zooms the map, saves the car position
 * and caches the landing time. initViews and the three marker and action bar setters must run
 * before start or end, since both use those fields without null checks.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.waiting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.marker.timer.TimeInfoWindowAdapter;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.actionbar.TripStageActionBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.CustomerInformationBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripInformationBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.passenger.map.stage.waiting.callback.EstimatePriceToFinish;
import com.dramevia.android.activity.trip.passenger.map.stage.waiting.runnable.CloseTripInfoRunnable;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.cache.text.ShowPassengerTripInformationCache;
import com.dramevia.android.dao.Car;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the success and error callback for its own cancel request, the route callback,
 * and the map's marker and map click listener.
 */
public class WaitingStage extends ErrorListenerCF implements StageInterface, Response.Listener<Message>, RouteResponseCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    private final PassengerRootActivity activity;
    private final PassengerRootMap fragment;
    private final RestHelper restHelper;

    private LinearLayout waitStageInformation;
    private PassengerMarker passengerMarker;
    private DriverMarkers driverMarkers;
    private OrderContainer orderContainer;
    private TripStageActionBar actionBar;
    private TripInformationBar tripInformationBar;
    /**
     * Marker at the order's from point whose title carries the landing time; it stays null until
     * start draws it, which the click handlers check.
     */
    private Marker endMarker;
    private CustomerInformationBar customerInformationBar;
    private FrameLayout infoBackground;
    /**
     * Last total passed to showTotalTripCost; the refusal analytics read it, and it stays 0.0 if
     * no estimate has arrived.
     */
    private double cost;

    public WaitingStage(PassengerRootMap fragment) {
        this.fragment = fragment;
        this.restHelper = fragment.getRestHelper();
        this.activity = (PassengerRootActivity) fragment.getActivity();
    }

    @Override
    public void initViews() {
        tripInformationBar = new TripInformationBar(activity);
        customerInformationBar = new CustomerInformationBar(activity);
        waitStageInformation = (LinearLayout) activity.findViewById(R.id.wait_stage_information);
        infoBackground=(FrameLayout)activity.findViewById(R.id.wait_stage_info_background);
    }

    @Override
    public void start() {
        // Saved before any null check, so the flag is written even when no order is found.
        TripStageToPassengerCache.getInstance(getActivity()).save(true);
        // Customer information and the distance unit are applied only when an order was set
        // through setOrderContainer beforehand; an order taken from the activity a few lines below
        // skips both.
        if (orderContainer != null) {
            customerInformationBar.showInformation(orderContainer);
            PrefUtils.saveDriverDistanceUnit(getActivity(),orderContainer.getUser().getUnit());
        }
        // Old driver markers are removed so showDriverMarker draws a single fresh one.
        driverMarkers.clear();
        if (orderContainer == null) {
            orderContainer = activity.getOrderContainer();
        }
        // Without an order there is nothing to show, so the passenger trip state is cleared
        // instead of drawing the stage.
        if (orderContainer == null) {
            PassengerTripState.clearState(activity.getDrameViaApplication());
        } else {
            fragment.getMap().setOnMarkerClickListener(this);
            fragment.getMap().setOnMapClickListener(this);
            fragment.getMap().setInfoWindowAdapter(new TimeInfoWindowAdapter(this.activity));
            setStageVisibility(View.VISIBLE);
            actionBar.init();
            actionBar.setOrderContainer(orderContainer);
            showDriverMarker();
            showEndPointMarker();
            showEstimateTime();

            // The detail panel opens only once, because showAndCloseInfoFragmentAfter5Seconds sets
            // the cache flag that this check reads.
            if (!ShowPassengerTripInformationCache.getInstance(activity).get()) showAndCloseInfoFragmentAfter5Seconds();
            // The price starts blank, with 0 and no currency, until showTotalTripCost fills it.
            tripInformationBar.showEstimateInformation(0, "");
            tripInformationBar.createBlackBlock(isAddressToEmpty());
            // A landing time cached by an earlier update is shown right away instead of waiting
            // for the next driver location message.
            if (!ToLandingTimerCache.getCurrentTime(activity).isEmpty()) {
                showTime(ToLandingTimerCache.getCurrentTime(activity));
            }
        }
    }



    /**
     * Uses the order's from coordinates and an empty-point icon, then opens the info window, which
     * the TimeInfoWindowAdapter set in start renders.
     */
    private void showEndPointMarker() {
        LatLng passengerLocation = LocationUtils.coordinatesToLatLng(orderContainer.getOrder().getFrom());
        BitmapDescriptor passengerMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_empty_point);
        MarkerOptions markerOptions = new MarkerOptions().position(passengerLocation).icon(passengerMarkerBitmap);
        endMarker = fragment.getMap().addMarker(markerOptions);
        endMarker.showInfoWindow();
    }

    /**
     * Routes from the driver's saved position, or from the order's coordinates when nothing is
     * saved, to the order's from point; the answer arrives in onRouteResponseReady. The zoom to
     * both points runs even when the request throws.
     */
    private void showEstimateTime() {
        if (orderContainer != null) {
            Coordinates coordinates = orderContainer.getCoordinates();
            LatLng driverStartLocation;
            if (isSaveDriverPositionEmpty()) {
                driverStartLocation = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
            } else {
                driverStartLocation = PrefUtils.getCurentCarPosition(activity);
            }
            Coordinates from = orderContainer.getOrder().getFrom();
            LatLng driverEndLocation = new LatLng(from.getLatitude(), from.getLongitude());

            try {
                activity.getDrameViaApplication().getRouteManagerDtoP().getRouteInfo(this, driverStartLocation, driverEndLocation, fragment.TAG);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MapZooming.toPoints(driverEndLocation, driverStartLocation, fragment);
        }
    }

    /**
     * Opens the trip detail and schedules CloseTripInfoRunnable after 8 seconds. shutdown still
     * lets the already scheduled task run, and the thread ends after it.
     */
    private void showAndCloseInfoFragmentAfter5Seconds() {
        actionBar.trySwitchDetail();
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
        CloseTripInfoRunnable closeTripInfoRunnable = new CloseTripInfoRunnable(activity);
        timer.schedule(closeTripInfoRunnable, 8, TimeUnit.SECONDS);
        timer.shutdown();
        ShowPassengerTripInformationCache.getInstance(activity).saveTrue();
    }

    /**
     * The route result itself is unused; it only triggers the price estimate.
     */
    @Override
    public void onRouteResponseReady(RouteResponse response) {
        startEstimatePriceToFinishCallback();
    }

    private void showDriverMarker() {
        if (orderContainer != null) {
            if (isSaveDriverPositionEmpty()) {
                driverMarkers.createDriverMarker(orderContainer);
            } else {
                showCorrectMarker();
            }
        }
    }

    /**
     * A saved position of exactly 0.0, 0.0 counts as no position saved.
     */
    private boolean isSaveDriverPositionEmpty() {
        double lastSaveLatitude = PrefUtils.getCurentCarPosition(activity).latitude;
        double lastSaveLongitude = PrefUtils.getCurentCarPosition(activity).longitude;
        return lastSaveLatitude == 0.0 && lastSaveLongitude == 0.0;
    }

    /**
     * Draws the driver marker at the saved position, rotates it by the saved bearing, and stores
     * it with DriverMarkers under the car id.
     */
    private void showCorrectMarker() {
        Coordinates coordinates = new Coordinates();
        coordinates.setLatitude(PrefUtils.getCurentCarPosition(activity).latitude);
        coordinates.setLongitude(PrefUtils.getCurentCarPosition(activity).longitude);
        Car car = orderContainer.getCar();
        Marker driverMarker = driverMarkers.createDriverMarker(coordinates, car.getCarType().getName());
        driverMarker.setRotation(PrefUtils.getCurentCarPositionBearing(activity));
        driverMarkers.saveMarker(car.getId(), driverMarker);
    }


    /**
     * Hides the stage views, removes the black block, stops customer image loading, resets the
     * action bar and removes the passenger's Google marker.
     */
    @Override
    public void end() {
        setStageVisibility(View.GONE);
        tripInformationBar.removeBlackBlock();
        customerInformationBar.stopLoadImages();
        actionBar.reset();
        passengerMarker.removeGoogleMarker();

    }

    /**
     * The trip information bar is toggled only when an order exists, because its layout depends on
     * isAddressToEmpty, which reads the order.
     */
    public void setStageVisibility(int stageVisibility) {
        waitStageInformation.setVisibility(stageVisibility);
        customerInformationBar.setVisibility(stageVisibility);
        infoBackground.setVisibility(stageVisibility);

        if(orderContainer!=null){
            tripInformationBar.setVisibility(isAddressToEmpty(), stageVisibility);
        }
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    /**
     * Code 10 confirms a cancel and carries its reason under cancel_order; code 11 only clears the
     * trip state. A null result or an ok flag of false does nothing for either code.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 10) {
            if (data!=null&&data.getBooleanExtra("ok", false)) {
                String cancelMessage = data.getStringExtra("cancel_order");
                sendAnalytics(cancelMessage);

                // The dialog stays until onResponse or handleRestError removes it.
                ProgressDialogActivity.startProgressDialog(activity, fragment.TAG);
                executeCancelOrderRequest(data.getStringExtra("cancel_order"));
            }
        } else if (requestCode == 11) {
            if (data!=null&&data.getBooleanExtra("ok", false)) {
                PassengerTripState.clearState(fragment.getDrameViaApplication());
            }

        }
    }

    private void sendAnalytics(String massage) {
        sendFlurry(massage);
        sendGoogle(massage);
    }

    /**
     * The cost is rounded to two decimals before bucketing, for example 12.346 becomes
     * Math.round(1234.6) / 100.0 = 12.35.
     */
    private void sendFlurry(String massage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passenger email", PrefUtils.getEmail(activity));
        params.put("missed money", AnalyticIntervalsHandler.getPositionIn10Interval(Math.round(cost * 100.0) / 100.0));
        params.put("reason", massage);
        params.put("step of refusing", "on way");
        FlurryAgent.logEvent("passenger order refuse", params);
    }

    /**
     * Sends three events: one labelled on way, one labelled with the reason, and a missed money
     * total. The total is rounded a second time to a whole number, so 12.35 is sent as 12.
     */
    private void sendGoogle(String massage) {
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger order refuse")
                .setAction("passenger refused")
                .setLabel("on way")
                .build());
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger order refuse")
                .setAction("passenger refused")
                .setLabel(massage)
                .build());
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger order refuse")
                .setAction("missed money")
                .setLabel("total")
                .setValue(Math.round(Math.round(cost * 100.0) / 100.0))
                .build());
    }

    /**
     * Needs orderContainer set; this object receives both the success and the error reply.
     */
    private void executeCancelOrderRequest(String comment) {
        restHelper.cancelOrder(fragment.TAG, this, this, orderContainer.getOrder().getId(), comment);
    }

    /**
     * After a successful cancel, the progress dialog is removed, the trip state is cleared, and a
     * price estimate is still started.
     */
    @Override
    public void onResponse(Message response) {
        ProgressDialogActivity.removeProgressDialog(activity);
        PassengerTripState.clearState(fragment.getDrameViaApplication());
        startEstimatePriceToFinishCallback();
    }

    /**
     * Runs only when the order has a destination address and valid to coordinates; otherwise no
     * estimate is made and the price stays blank.
     */
    private void startEstimatePriceToFinishCallback() {
        OrderDao order = orderContainer.getOrder();
        if (!isAddressToEmpty() && LocationUtils.isCoordinateValid(order.getTo())) {
            EstimatePriceToFinish estimatePrice = new EstimatePriceToFinish(this, orderContainer);
            EstimatesCalculator.calculateEstimatePriceToFinish(orderContainer, fragment.getDrameViaApplication(), estimatePrice);
        }
    }


    @Override
    public void onErrorResponse(CFRestError error) {
        handleRestError();
    }

    /**
     * Shared by every REST failure of this stage. After a failed cancel, the dialog closes and the
     * order stays active.
     */
    private void handleRestError() {
        ProgressDialogActivity.removeProgressDialog(activity);
        Toast.makeText(activity, R.string.msg_request_error, Toast.LENGTH_LONG).show();
    }

    public void setPassengerMarker(PassengerMarker passengerMarker) {
        this.passengerMarker = passengerMarker;
    }

    public void setDriverMarker(DriverMarkers driverMarkers) {
        this.driverMarkers = driverMarkers;
    }

    /**
     * Ignored until an order is known. Each message moves the driver marker, zooms to driver and
     * pick-up, saves the car position for the next start, and shows and caches the landing time.
     */
    public void update(DriverLocationMsg driverLocationMsg) {
        if (orderContainer != null) {
            driverMarkers.moveToPoint(driverLocationMsg, orderContainer);
            Coordinates fromCoordinate = orderContainer.getOrder().getFrom();
            MapZooming.toPoints(driverLocationMsg.getCoordinate(), fromCoordinate, fragment);
            updateSavedCarPosition(driverLocationMsg);
            showTime(driverLocationMsg.getLandingTime());
            ToLandingTimerCache.saveCurrentTime(activity, driverLocationMsg.getLandingTime());
        }
    }

    /**
     * The direction is narrowed to float for storage. The saved position feeds
     * isSaveDriverPositionEmpty and showCorrectMarker on the next start.
     */
    private void updateSavedCarPosition(DriverLocationMsg driverLocationMsg) {
        CoordinatesWithDirection coordinate = driverLocationMsg.getCoordinate();
        double bering = coordinate.getDirection();
        LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
        PrefUtils.saveCurentCarPosition(activity, (float) bering, latLng);
    }

    public void onPressBack() {
        actionBar.onPressBack();
    }

    public void setActionBar(TripStageActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public PassengerRootActivity getActivity() {
        return activity;
    }


    /**
     * Needs orderContainer non-null; a null or empty address both count as empty.
     */
    public boolean isAddressToEmpty() {
        return TextUtils.isEmpty(orderContainer.getOrder().getAddressTo());
    }

    /**
     * Any marker tap keeps the end marker's info window open. Returning true consumes the event,
     * so the map skips its default centering and info window for the tapped marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (isEndMarkerExist()) {
            endMarker.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (isEndMarkerExist()) {
            endMarker.showInfoWindow();
        }
    }


    /**
     * The cost is stored even without a destination so the analytics can use it, but it is shown
     * only when a destination address exists.
     */
    public void showTotalTripCost(double cost) {
        this.cost = cost;
        String costUnit = orderContainer.getOrder().getOrderRate().getCurrency().getCode();
        if (!isAddressToEmpty()) tripInformationBar.showEstimateInformation(cost, costUnit);
    }

    public boolean isEndMarkerExist() {
        return endMarker != null;
    }

    /**
     * An empty time falls back to the cached one. Needs endMarker, which start draws.
     */
    private void showTime(String time) {
        String s = TextUtils.isEmpty(time) ? ToLandingTimerCache.getCurrentTime(activity) : time;
        endMarker.setTitle(s);
        endMarker.showInfoWindow();
    }
}
