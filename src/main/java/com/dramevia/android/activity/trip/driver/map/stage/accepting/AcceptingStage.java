/*
 * Runs the driver's order-proposal stage on the trip map: it shows the accept button with a
 * countdown bar, the passenger's photo, name and rating, and the pickup and driver markers. The
 * fragment sets the order container and driver markers, calls initViews, then calls start,
 * startToPassenger or startWithPassenger. A photo load leads to a car-profile request, and that
 * response places the driver marker and, for a restored trip, hands control back to the fragment.
 * Tapping accept ends the stage and sends the accept request. If the OrderTimer expires first, the
 * stage logs a missed order and clears the map and saved trip state on the UI thread.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.landing.ToLandingTimeCounter;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.cache.FirstInAppWorkingOrderCache;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.cache.FirstOrderCache;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.rest.OrderAcceptErrorListener;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.rest.OrderAcceptSuccessListener;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.route.AcceptingRouteCalculationCallback;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.route.information.AcceptingTopRouteInformation;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.timer.OrderTimer;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.cache.StepRefuseCache;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderWithoutCache;
import com.dramevia.android.activity.trip.marker.timer.TimeInfoWindowAdapter;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.dao.Car;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.utils.map.MapZooming;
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

/**
 * Stage controller that listens for its own button, touch, map, photo and car-profile callbacks,
 * so one instance is passed as the listener to each of them.
 */
public class AcceptingStage extends ErrorListenerCF implements StageInterface, Runnable, View.OnClickListener,
        PhotoLoaderInterface, Response.Listener<Car>, Response.ErrorListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, View.OnTouchListener {
    private Button acceptOrder;
    private Marker endMarker;
    private TextView acceptingRating;
    private ProgressBar acceptProgress;
    private OrderContainer orderContainer;
    private RatingBar acceptingRatingBar;
    private DriverMarkers driverMarkers;
    private FrameLayout orderInformationBackground;
    /**
     * Set by startToPassenger; while set, the stage is being rebuilt for a trip already heading to
     * the passenger, and isNotRestored is false.
     */
    private boolean isStartedToPassenger;
    /**
     * Set by startWithPassenger; like isStartedToPassenger, but for a trip that already has the
     * passenger on board.
     */
    private boolean isStartedWithPassenger;
    private AcceptingTopRouteInformation topRouteInformation;
    private RelativeLayout acceptingAddressContainer;
    private AcceptingRouteCalculationCallback acceptingRouteCalculationCallback;
    private RelativeLayout orderAcceptingInformationContainer;
    /**
     * Y of the previous touch event on the address container; onTouch compares each move against
     * it.
     */
    private float lastYAddressTouchPosition;

    private final DriverRootMap fragment;
    private final GoogleMap map;
    private final RootBaseActivity activity;
    private final OrderTimer orderTimer;
    private final PhotoLoaderWithoutCache photoLoader;

    /**
     * Trip cost rounded to two decimals by sendFlurry; sendGoogleAnalytics reads it afterwards.
     */
    private double money;



    /**
     * Takes the map and activity from the fragment once, so the fragment must already be attached
     * and its map ready when the stage is built.
     */
    public AcceptingStage(DriverRootMap fragment) {
        this.fragment = fragment;
        this.map = fragment.getMap();
        this.activity = (RootBaseActivity) fragment.getActivity();
        // The timer reports back through onOrderTimerUpdate and onTimerEnd.
        this.orderTimer = new OrderTimer(this);
        photoLoader = new PhotoLoaderWithoutCache(activity);
    }

    /**
     * Must run before start or end, because every view field used there stays null until this
     * binds it.
     */
    @Override
    public void initViews() {
        acceptProgress = (ProgressBar) activity.findViewById(R.id.accept_order_progress);
        acceptOrder = (Button) activity.findViewById(R.id.accept_order);
        acceptOrder.setOnClickListener(this);
        acceptingRatingBar = (RatingBar) activity.findViewById(R.id.accepting_rating_bar);
        acceptingRating = (TextView) activity.findViewById(R.id.accepting_rating);
        orderAcceptingInformationContainer = (RelativeLayout) activity.findViewById(R.id.order_accepting_information_container);
        orderInformationBackground = (FrameLayout) activity.findViewById(R.id.order_accepting_information_background);
        acceptingAddressContainer = (RelativeLayout) activity.findViewById(R.id.accepting_address_container);
        acceptingAddressContainer.setOnTouchListener(this);
        topRouteInformation = new AcceptingTopRouteInformation(activity);

    }

    /**
     * Only the accept button is registered with this listener. end stops the countdown before the
     * request, so the timer cannot also fire the missed-order path.
     */
    @Override
    public void onClick(View v) {
        end();
        acceptOrder();
        sendAnalytics();

    }

    private void sendAnalytics() {
        sendStartOrderFlurry();
        sendGoogle();
    }

    private void sendStartOrderFlurry() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("driver email", PrefUtils.getEmail(activity));
        FlurryAgent.logEvent("driver tap accept an order", params);

        // Marks that the driver has accepted at least one order; the value is only raised to 1,
        // never lowered.
        int firstOrderCache = FirstOrderCache.getInstance(activity).get();
        if(firstOrderCache < 1){
            FirstOrderCache.getInstance(activity).save(1);
        }
        AnalyticIntervalsHandler.saveStartPeriod(activity, "driver_to_passenger_start_period");
    }

    private void sendGoogle() {
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Driver accept an order").setAction("driver tap accept an order").build());
        GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), "DriverTapAcceptAnOrderActivity");
    }

    private void acceptOrder() {
        // The progress dialog is tagged with this class's simple name. It stays up until other
        // code removes it.
        ProgressDialogActivity.startProgressDialog(activity, getClass().getSimpleName());
        OrderAcceptErrorListener errorListener = new OrderAcceptErrorListener(fragment);
        // Needs setOrderContainer to have run, since the request uses the current order's id.
        fragment.getRestHelper().acceptOrder(fragment.TAG,
                new OrderAcceptSuccessListener(fragment),
                errorListener, orderContainer.getOrder().getId());
    }



    /**
     * Resets the refuse-step and first-working-order caches and makes this stage the map's marker,
     * click and info-window handler. The UI is only filled in when the order has a rate.
     */
    @Override
    public void start() {
        StepRefuseCache.getInstance(getActivity()).save(0);
        FirstInAppWorkingOrderCache.getInstance(getActivity()).reset();
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.setInfoWindowAdapter(new TimeInfoWindowAdapter(activity));
        // Operators get the order without a visible passenger rating.
        boolean isOperator = getOrderContainer().getUser().getRole() == Role.OPERATOR;


        if (isOperator) {
            acceptingRatingBar.setVisibility(View.INVISIBLE);
            acceptingRating.setVisibility(View.INVISIBLE);
        }

        // An order with no rate is treated as unusable: the dialog is dropped and the stored
        // driver trip state is cleared, and no views are shown.
        if (getOrderContainer().getOrder().getOrderRate() == null) {
            ProgressDialogActivity.removeProgressDialog(activity);
            DriverTripState.clearState(getDrameViaApplication());
        } else {
            // Only a fresh proposal shows the accept button and countdown and hides the action
            // bar. A restored trip skips these because the order is already accepted.
            if (isNotRestored()) {
                setOrderProgressVisibility(View.VISIBLE);
                activity.getSupportActionBar().hide();

                topRouteInformation.startWith(orderContainer, activity);

            }
            // The information container is shown both for a fresh proposal and for a trip restored
            // on the way to the passenger.
            if (!isStartedWithPassenger) {
                resetTripInformationContainerVisible(View.VISIBLE);
            }
            if (isNotRestored()) {
                setUpAcceptProgress();
            }
            // Clears the previous passenger's photo so it is not shown while the new one loads.
            resetPassengerPhoto();
            orderInformationBackground.setVisibility(View.VISIBLE);
            loadPhoto();
            setUpRating();
            setUpPassengerName();
            activity.findViewById(R.id.waiting_no_connection_background).setVisibility(View.GONE);
        }

    }

    private void resetPassengerPhoto() {
        ImageView photo = (ImageView) activity.findViewById(R.id.passenger_photo);
        photo.setImageResource(android.R.color.transparent);

    }

    /**
     * Turns the server's countdown from milliseconds into whole seconds for the bar and the timer.
     * For example, 45000 ms gives a maximum of 45; anything under 1000 ms truncates to 0.
     */
    private void setUpAcceptProgress() {
        int expiredTimeInt = (int) (orderContainer.getServerTimerTime() / 1000);
        // fall back to 30 seconds when the server sent no timer
        if(expiredTimeInt == 0){
            expiredTimeInt = 30;
        }
        acceptProgress.setMax(expiredTimeInt);
        orderTimer.setOrderTimerMax(expiredTimeInt);
        orderTimer.start();
        // The bar starts at the time left rather than the full maximum, because time may have
        // passed since the proposal message arrived.
        int progress = calculateProgress();

        acceptProgress.setProgress(progress);
    }

    /**
     * Remaining seconds = (server timer - time since the proposal message was processed) / 1000.
     * For example, a 30000 ms timer and a message processed 4000 ms ago give (30000 - 4000) / 1000
     * = 26.
     */
    private int calculateProgress() {
        long loadingTime = System.currentTimeMillis() - orderContainer.getStartProcessMessage();
        return (int) ((orderContainer.getServerTimerTime() - loadingTime) / 1000);
    }

    private void loadPhoto() {
        String photoUrl = orderContainer.getUser().getPhotoUrl();

        photoLoader.setPhotoUrl(photoUrl);

        photoLoader.setPhotoLoaderInterface(this);
        photoLoader.load();
    }


    /**
     * Photo loader callback. It crops the photo to a 400-pixel square, adds the pickup marker and
     * then asks for the car profile, whose reply arrives in onResponse or onErrorResponse.
     */
    @Override
    public void onLoaded(Bitmap bitmap) {
        // Everything here depends on the fragment's REST helper; when it is null the photo is
        // dropped and no car request is made.
        if(fragment.getRestHelper() != null){
            if(map != null) {
                map.setInfoWindowAdapter(new TimeInfoWindowAdapter(getActivity()));
            }
            Bitmap passengerImage = BitmapUtils.getSquareBitmap(bitmap, 400);
            ImageView passengerImageView = (ImageView) activity.findViewById(R.id.passenger_photo);
            BitmapUtils.machSquareBitmapToImage(passengerImageView, passengerImage);

            LatLng passengerLocation = LocationUtils.coordinatesToLatLng(orderContainer.getOrder().getFrom());
            BitmapDescriptor passengerMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_empty_point);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(passengerLocation)
                    .icon(passengerMarkerBitmap);
            // The pickup marker is kept only while the driver has not yet picked the passenger up,
            // so endMarker stays null in the with-passenger stage.
            if (isWithoutPassengerState()) {
                endMarker = fragment.getMap().addMarker(markerOptions);
            }
            fragment.getRestHelper().getProfileCar(fragment.TAG, this, this);
        }

    }

    /**
     * True during the proposal or drive-to-passenger screens, unless the stage was restored
     * straight into the with-passenger trip.
     */
    public boolean isWithoutPassengerState() {
        return (fragment.getCurrentStage() == Screen.ORDER_PROPOSAL || fragment.getCurrentStage() == Screen.DRIVE_TO_PASSENGER) && !isStartedWithPassenger;
    }

    /**
     * Each failed car-profile request sends a new one, so requests repeat until onResponse is
     * reached.
     */
    @Override
    public void onErrorResponse(CFRestError error) {
        fragment.getRestHelper().getProfileCar(fragment.TAG, this, this);
    }

    /**
     * Runs once the car type is known. It draws the driver marker and, for a restored trip, asks
     * the fragment to move on to the stage that was active.
     */
    @Override
    public void onResponse(Car response) {
        createDriverMarker(response);
        if (isWithoutPassengerState()) {
            calculateEstimatesAndZoom();
        }
        if (isStartedToPassenger) {
            fragment.startToPassenger();
        }
        if (isStartedWithPassenger) {
            fragment.startFromToPassengerToWithPassenger();
        }
        // A fresh proposal removes the progress dialog here, once the markers are drawn.
        if (isNotRestored()) {
            ProgressDialogActivity.removeProgressDialog(activity);
        }
        // Clears both restore flags, so a later start is handled as a fresh proposal.
        resetRestored();


    }

    /**
     * Uses the driver location saved in preferences, not a live fix. setDriverMarkers must have
     * been called, because the marker options come from driverMarkers.
     */
    private void createDriverMarker(Car response) {
        LatLng driverLocation = PrefUtils.getCurDriverLocation(activity);
        Coordinates coordinates = new Coordinates();
        coordinates.setLatitude(driverLocation.latitude);
        coordinates.setLongitude(driverLocation.longitude);
        CarType carType = response.getRestCarType().getName();

        MarkerOptions driverMarkerOptions = driverMarkers.createDriverMarkerOptions(coordinates, carType);
        Marker driverMarker = fragment.getMap().addMarker(driverMarkerOptions);
        fragment.onLastTripDriverMarker(driverMarker, driverMarkerOptions);
    }

    /**
     * Here to is the passenger's pickup point and from is the driver. Both the route request and
     * the zoom use the pair.
     */
    private void calculateEstimatesAndZoom() {
        LatLng from = PrefUtils.getCurDriverLocation(activity);
        LatLng to = LocationUtils.coordinatesToLatLng(orderContainer.getOrder().getFrom());
        calculateTripInformation(to, from);
        // The start position and distance are saved only when either is missing, so the first
        // values survive a restored stage.
        if (ToLandingTimerCache.isPassengerLocationEmpty(activity) || ToLandingTimerCache.isDistanceEmpty(activity)) {
            calculateAndSaveStartDistance(to, from);
        }
        MapZooming.toPoints(to, from, fragment);
    }

    /**
     * Stores the pickup point and the straight-line driver-to-pickup distance for the landing-time
     * counter.
     */
    private void calculateAndSaveStartDistance(LatLng to, LatLng from) {
        ToLandingTimerCache.saveStartPassengerPosition(activity, to);

        double distance = ToLandingTimeCounter.getStraightDistance(to, from);
        ToLandingTimerCache.saveStartDistance(activity, distance);
    }

    /**
     * Zooms to the same two points as calculateEstimatesAndZoom, but can be called from outside
     * the stage.
     */
    public void zoomFromDriverToPassenger() {
        LatLng from = LocationUtils.coordinatesToLatLng(orderContainer.getOrder().getFrom());
        LatLng to = PrefUtils.getCurDriverLocation(activity);
        MapZooming.toPoints(to, from, fragment);
    }

    /**
     * The arguments are passed to the route manager as from, to, that is driver then pickup. A new
     * callback is made on each call.
     */
    private void calculateTripInformation(LatLng to, LatLng from) {
        acceptingRouteCalculationCallback = new AcceptingRouteCalculationCallback(this);
        try {
            fragment.getDrameViaApplication().getRouteManagerStoF().getRouteInfo(acceptingRouteCalculationCallback, from, to, fragment.TAG);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * The bar gets the raw rating, and the text beside it gets the value formatted by
     * TextFormatter.
     */
    private void setUpRating() {
        double rating = orderContainer.getUserRating().getRating();
        acceptingRatingBar.setRating((float) rating);
        String doubleToString = TextFormatter.doubleToStringMathOneSignDown(rating);
        acceptingRating.setText(doubleToString);
    }

    private void setUpPassengerName() {
        ((TextView) activity.findViewById(R.id.passenger_name)).setText(orderContainer.getUser().getFirstName());
    }

    /**
     * Undoes what start showed. The action bar is restored only for a fresh proposal, matching
     * start, which hid it only in that case.
     */
    @Override
    public void end() {
        orderTimer.stop();

        if (isNotRestored()) {
            activity.getSupportActionBar().show();
        }
        setOrderProgressVisibility(View.INVISIBLE);
        orderInformationBackground.setVisibility(View.GONE);
        topRouteInformation.hide();
    }

    private void setOrderProgressVisibility(int visibility) {
        acceptProgress.setVisibility(visibility);
        acceptOrder.setVisibility(visibility);
    }

    /**
     * Called by OrderTimer with the value to show on the countdown bar.
     */
    public void onOrderTimerUpdate(int count) {
        acceptProgress.setProgress(count);
    }

    /**
     * Reached when the countdown runs out without an accept. The analytics go first, then run is
     * posted to the UI thread because it changes views and the map.
     */
    public void onTimerEnd() {
        // sendFlurry must run before sendGoogleAnalytics, because it sets money, which the Google
        // event reads.
        sendFlurry();
        sendGoogleAnalytics();
        activity.runOnUiThread(this);
    }

    /**
     * Reports the trip cost as custom metric 1, then sends the refusal events for this order.
     */
    private void sendGoogleAnalytics() {
        Map<String, String> build = new HitBuilders.AppViewBuilder().setCustomMetric(1, PrefUtils.getTripCostFloat(activity)).build();
        activity.getDrameViaApplication().getTracker().send(build);

        // The missed-money event is skipped when the cost is zero. Its value is rounded to whole
        // units: a cost of 12.6 gives Math.round(1260) / 100.0 = 12.6, then Math.round gives 13.
        if(money != 0) {
            activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("driver refused").setAction("missed money")
                    .setLabel("total")
                    .setValue(Math.round(Math.round(money * 100.0) / 100.0)).build());
        }
        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("driver refused").setAction("driver refused")
                .setLabel("on way").build());



        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("driver refused").setAction("driver refused")
                .setLabel("missed").build());



    }

    /**
     * Rounds the trip cost to two decimals and stores it in money. For example, 12.347 gives
     * Math.round(1234.7) = 1235, and 1235 / 100.0 = 12.35.
     */
    public void sendFlurry() {
        Map<String, String> params = new HashMap<String, String>();
        money = PrefUtils.getTripCostDouble(activity);
        money = Math.round(money * 100.0) / 100.0;

        params.put("missed money", String.valueOf(money));
        params.put("missed money", AnalyticIntervalsHandler.getPositionIn10Interval(money));
        params.put("reason", "missed");
        params.put("step of refusing", "on way");
        params.put("driver email", PrefUtils.getEmail(activity));
        FlurryAgent.logEvent("driver order refuse", params);
    }

    /**
     * Runs on the UI thread after the timer expires. end hides the button and bar as INVISIBLE,
     * and then both are set to GONE.
     */
    @Override
    public void run() {
        acceptProgress.setProgress(0);
        end();
        setOrderProgressVisibility(View.GONE);
        resetTripInformationContainerVisible(View.GONE);
        // Clearing the map drops every marker, and the saved driver trip state is cleared in the
        // same step.
        if (fragment.getMap() != null) {
            fragment.getMap().clear();
            DriverTripState.clearState(fragment.getDrameViaApplication());

        }

    }

    private void resetTripInformationContainerVisible(int visible) {
        orderAcceptingInformationContainer.setVisibility(visible);
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    public OrderContainer getOrderContainer() {
        return orderContainer;
    }

    public void setDriverMarkers(DriverMarkers driverMarkers) {
        this.driverMarkers = driverMarkers;
    }

    /**
     * Restores a trip that is already heading to the passenger. The flag must be set before start,
     * because start checks it.
     */
    public void startToPassenger() {
        isStartedToPassenger = true;
        start();
    }

    public void resetRestored() {
        isStartedToPassenger = false;
        isStartedWithPassenger = false;
    }

    /**
     * Restores a trip with the passenger on board. The flag is set before start, so the proposal
     * UI is skipped and the container stays hidden.
     */
    public void startWithPassenger() {
        isStartedWithPassenger = true;
        start();
    }

    /**
     * True for a fresh order proposal, and false while either restore flag is set.
     */
    public boolean isNotRestored() {
        return !isStartedWithPassenger && !isStartedToPassenger;
    }

    public DrameViaApplication getDrameViaApplication() {

        return activity.getDrameViaApplication();
    }

    public DriverRootMap getFragment() {
        return fragment;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Any marker tap shows the pickup marker's info window. Returning true consumes the tap, so
     * the map does not run its default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (isEndMarkerExist()) {
            endMarker.showInfoWindow();

        }
        return true;
    }


    /**
     * Tapping the map keeps the pickup info window showing instead of letting the tap close it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (isEndMarkerExist()) {
            endMarker.showInfoWindow();
        }
    }

    /**
     * Shows the given time as the pickup marker's title and opens its window. It does nothing once
     * the marker is absent.
     */
    public void showTime(String time) {
        if (isEndMarkerExist()) {
            endMarker.setTitle(time);
            endMarker.showInfoWindow();

        }
    }

    public boolean isEndMarkerExist() {
        return endMarker != null;
    }

    /**
     * A move downward, with Y growing, expands the address panel, and a move upward or level
     * collapses it. Each event records its Y, so the first move is compared with the touch-down
     * point. Returning true consumes every touch on the container.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (y > lastYAddressTouchPosition) {
                    topRouteInformation.expandAcceptingAddress();
                } else {
                    topRouteInformation.collapseAcceptingAddress();
                }
                break;
            default:
                break;
        }

        lastYAddressTouchPosition = y;
        return true;
    }

}
