/*
 * Runs the driver's map screen by owning four stage objects, for waiting, accepting, driving to
 * the passenger and driving with the passenger, and switching between them. Each switch ends all
 * stages, records the new Screen through setCurrentStage, which also saves it in OrderScreenCache,
 * then configures and starts the next stage. Location, distance, time and landing-time updates
 * from the activity are routed to the stage that matches the field or the saved screen.
 * onActivityCreated builds every part, onStart may restore a saved order, and onStop clears the
 * map and falls back to DRIVER_ROOT. The rate indicator and its update timer run only on the
 * waiting screen.
 */
package com.dramevia.android.activity.trip.driver.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.listener.NavigationModeListener;
import com.dramevia.android.activity.trip.driver.map.listener.OnMapLoadedListener;
import com.dramevia.android.activity.trip.driver.map.stage.accepting.AcceptingStage;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.ToPassengerStage;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.actionbar.ToPassengerActionBar;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.WaitingStage;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.dao.LatestOrder;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.listener.LastOrdersListener;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.center.CenterLocationButton;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.rate.RateIndicator;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.rate.lictener.RateIndicatorListener;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.timer.RootUpdateTimer;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.WithPassengerStage;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;
import com.dramevia.android.activity.trip.passenger.map.configurator.DefaultMapConfigurator;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.cache.text.driver.DriverDemoRateShownCache;
import com.dramevia.android.cache.text.driver.DriverNavigationModeCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.gps.GPSStatus;
import com.dramevia.android.utils.map.MapZooming;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class DriverRootMap extends SupportBaseMapFragment implements PhotoLoaderInterface {
    private AcceptingStage acceptingStage;
    private WaitingStage waitingStage;
    private WithPassengerStage withPassengerStage;
    private ToPassengerStage toPassengerStage;
    private View blackout;
    /**
     * In-memory copy of the active screen. setCurrentStage keeps it in step with the saved copy,
     * which some methods read instead.
     */
    private Screen currentStage;
    private PassengerMarker passengerMarker;
    /**
     * Supplied from outside through setSubscription and released in onDestroyView.
     */
    private Subscription subscription;
    private RootUpdateTimer updateTimer;
    private RateIndicator rateIndicator;
    private ToggleButton navigationMode;
    /**
     * Previous trip and waiting fixes, used as the prior location for GPSStatus and reused when
     * navigation mode is turned on.
     */
    private Location lastTripLocation;
    private Location lastWaitingLocation;
    private CenterLocationButton centerLocationButton;
    private DriverMarkers driverMarkers;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigationMode = (ToggleButton) getActivity().findViewById(R.id.navigation_mode);
        navigationMode.setOnCheckedChangeListener(new NavigationModeListener(this));

        // One action bar instance is shared by the to-passenger and with-passenger stages.
        ToPassengerActionBar toPassengerActionBar = new ToPassengerActionBar((BaseActivity) getActivity());
        driverMarkers = new DriverMarkers(this);
        passengerMarker = new PassengerMarker(this);
        passengerMarker.initUserPhoto(this);
        rateIndicator = new RateIndicator(this);
        rateIndicator.initViews();
        centerLocationButton = new CenterLocationButton(this);
        waitingStage = new WaitingStage(this);
        waitingStage.setPassengerMarker(passengerMarker);
        waitingStage.setNavigationMode(navigationMode);
        acceptingStage = new AcceptingStage(this);
        toPassengerStage = new ToPassengerStage(this);
        toPassengerStage.setToPassengerActionBar(toPassengerActionBar);
        toPassengerStage.setNavigationMode(navigationMode);
        withPassengerStage = new WithPassengerStage(this);
        withPassengerStage.setToPassengerActionBar(toPassengerActionBar);
        withPassengerStage.setNavigationMode(navigationMode);
        setCurrentStage(Screen.DRIVER_ROOT);
        DefaultMapConfigurator.configureDriver(getMap());
        blackout = getActivity().findViewById(R.id.map_container_blackout);
        centerLocationButton.initViews();
        centerLocationButton.gone();
        waitingStage.initViews();
        acceptingStage.initViews();
        toPassengerStage.initViews();
        withPassengerStage.initViews();

        if (!OrderScreenCache.needToRestoreScreen(getActivity())) {
            waitingStage.start();
        }

        getMap().setOnMapLoadedCallback(new OnMapLoadedListener(getActivity()));

        // Panning, rotating and the compass are disabled, so the camera moves only through code
        // such as the center button and navigation mode.
        getMap().getUiSettings().setScrollGesturesEnabled(false);
        getMap().getUiSettings().setRotateGesturesEnabled(false);
        getMap().getUiSettings().setCompassEnabled(false);

        updateTimer = new RootUpdateTimer();
    }

    @Override
    public void onLoaded(Bitmap markerIcon) {
        passengerMarker.setGoogleMarkerIcon(markerIcon);
    }

    @Override
    public void onStart() {
        super.onStart();

        // With the toggle visible and the saved screen at DRIVER_ROOT, leftover trip state is
        // cleared.
        if (navigationMode.getVisibility() == View.VISIBLE) {
            if (OrderScreenCache.getIntent(getActivity()) == Screen.DRIVER_ROOT) {
                DriverTripState.clearState(getDrameViaApplication());
            }
        }

        if (OrderScreenCache.needToRestoreScreen(getActivity())) {
            restartPreviousOrder();
        }

        // Online on the waiting screen: the action bar goes to on mode and the blackout overlay is
        // removed.
        if (DriverOnlineCache.get(getActivity()) && getCurrentStage() == Screen.DRIVER_ROOT) {
            checkBalanceAndShowLastTrips();
            blackout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts only when the driver is online and waiting. onPause stops it under its
        // own condition, which is waiting plus the demo-rate flag.
        if (DriverOnlineCache.get(getActivity()) && getCurrentStage() == Screen.DRIVER_ROOT) {
            startUpdateTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentStage() == Screen.DRIVER_ROOT && DriverDemoRateShownCache.get(getActivity())) {
            stopUpdateTimer();
        }
    }

    public void restartPreviousOrder() {
        // The blackout is removed first. Only when an order container exists does a progress
        // dialog open and the accepting variant for the saved screen start. For example, a saved
        // DRIVE_TO_PASSENGER leads to startAcceptingToPassenger. Any other saved value starts no
        // stage.
        blackout.setVisibility(View.GONE);
        if (getOrderContainer() != null) {
            ProgressDialogActivity.startProgressDialog(getActivity());
            switch (OrderScreenCache.getIntent(getDrameViaApplication())) {
                case ORDER_PROPOSAL:
                    startAccepting();
                    break;
                case DRIVE_TO_PASSENGER:
                    startAcceptingToPassenger();
                    break;
                case DRIVE_TO_FINISH_POINT:
                    startAcceptingWithPassenger();
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // The map is cleared only when leaving a trip stage. The stage is then reset to
        // DRIVER_ROOT, which is also saved.
        if (getCurrentStage() != Screen.DRIVER_ROOT) {
            getMap().clear();
        }
        cancelRequest();
        setCurrentStage(Screen.DRIVER_ROOT);
        passengerMarker.cancelPhotoLoading();
        super.onStop();
    }

    public void startWaiting() {
        // The trip cost is reset and every stage ended before the map is cleared. The rate timer
        // restarts only when online, and the map is centered on the last known position.
        PrefUtils.resetTripCost(getActivity());
        finishAllStages();
        setCurrentStage(Screen.DRIVER_ROOT);
        getMap().clear();
        if (DriverOnlineCache.get(getActivity())) {
            startUpdateTimer();
        }
        waitingStage.start();
        centerLocationButton.centerMap();
    }

    private void checkBalanceAndShowLastTrips() {
        // Only switches the waiting action bar to its on mode.
        waitingStage.getActionBar().toOnMode();
    }

    public void startAccepting() {
        setUpAcceptingStage();
        // The to-landing timer starts for the proposal and to-passenger paths; the with-passenger
        // path below does not start it.
        getTrackerServiceClient().startToLandingTimer();
        acceptingStage.start();
    }

    public void startAcceptingToPassenger() {
        setUpAcceptingStage();
        getTrackerServiceClient().startToLandingTimer();
        acceptingStage.startToPassenger();
    }

    public void startAcceptingWithPassenger() {
        setUpAcceptingStage();
        acceptingStage.startWithPassenger();
    }

    private void setUpAcceptingStage() {
        // All three accepting variants record ORDER_PROPOSAL, even when resuming a to-passenger or
        // with-passenger order. The map is cleared before the order container and markers are
        // handed over.
        finishAllStages();
        setCurrentStage(Screen.ORDER_PROPOSAL);
        getMap().clear();
        acceptingStage.setOrderContainer(getOrderContainer());
        acceptingStage.setDriverMarkers(driverMarkers);
    }

    public void startToPassenger() {
        finishAllStages();
        // Closes the progress dialog that restartPreviousOrder may have opened.
        ProgressDialogActivity.removeProgressDialog(getActivity());
        toPassengerStage.setOrderContainer(getOrderContainer());
        toPassengerStage.setTrackerServiceClient(getTrackerServiceClient());
        toPassengerStage.setDriverMarkers(driverMarkers);
        setCurrentStage(Screen.DRIVE_TO_PASSENGER);
        toPassengerStage.start();
    }

    public void startWithPassenger() {
        // Analytics go out before the stages are ended, and the landing-timer cache is reset
        // because the passenger is now on board.
        sendAnalytics();
        finishAllStages();
        ToLandingTimerCache.reset(getActivity());
        withPassengerStage.setOrderContainer(getOrderContainer());
        withPassengerStage.setTrackerServiceClient(getTrackerServiceClient());
        withPassengerStage.setDriverMarkers(driverMarkers);
        setCurrentStage(Screen.DRIVE_TO_FINISH_POINT);
        withPassengerStage.start();
    }

    private void sendAnalytics() {
        sendFlurry();
        sendGoogle();
    }

    private void sendFlurry() {
        Map<String, String> params = new HashMap<String, String>();
        String period = AnalyticIntervalsHandler.getOnlinePeriodInMin(getActivity(), "driver_to_passenger_start_period");
        // The period is left out when the helper reports "convert_error"; the event is logged
        // either way.
        if (!period.equals("convert_error")) {
            params.put("time from accept to come", period);
        }
        FlurryAgent.logEvent("driver tap in place", params);
    }

    private void sendGoogle() {
        // The period in seconds is parsed into the event's long value.
        String period = AnalyticIntervalsHandler.getOnlinePeriodInSec(getActivity(), "driver_to_passenger_start_period");
        getDrameViaApplication().getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Driver accept an order")
                        .setAction("driver tap in place")
                        .setLabel("time for driver to come")
                        .setValue(Long.parseLong(period))
                        .build());
        GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), "DriverTapInPlaceActivity");
    }

    private void finishAllStages() {
        // Called at the start of every stage switch, so only the stage started next stays active.
        // It also stops the rate timer, which hides the indicator, and hides the center button.
        waitingStage.end();
        stopUpdateTimer();
        acceptingStage.end();
        toPassengerStage.end();
        withPassengerStage.end();
        centerLocationButton.gone();
    }

    public void onDriverPositionEvery10Seconds(Location location) {
        // GPS status compares the new fix with the previous waiting fix before it is replaced. The
        // waiting stage receives the fix only on DRIVER_ROOT.
        GPSStatus.showInfo(getActivity(), location, lastWaitingLocation);
        lastWaitingLocation = location;
        centerLocationButton.setLastUserLocation(location);
        if (currentStage == Screen.DRIVER_ROOT) {
            waitingStage.onLocation(location);
        }
    }

    public void setCurrentStage(Screen currentStage) {
        // Field and saved copy are updated together. For example, onUpdateLocationEvery5secInTrip
        // switches on the saved copy.
        this.currentStage = currentStage;
        OrderScreenCache.saveLaunched(currentStage, getActivity());
    }

    public void onLastOrdersResult(LatestOrder[] latestOrders) {
        if (currentStage == Screen.DRIVER_ROOT) {
            waitingStage.showLastOrders(latestOrders);
        }
    }

    public void changeRateFactor(int rateFactor) {
        rateIndicator.changeRateFactor(rateFactor);
    }

    public Screen getCurrentStage() {
        return currentStage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to both stages before the base fragment sees it.
        toPassengerStage.onSearchingAddress(requestCode, resultCode, intent);
        withPassengerStage.onSearchingToPoint(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onUpdateLocationEvery5secInTrip(Location location) {
        // The trip fix goes to the stage matching the saved screen; other screens only update GPS
        // status. The camera follows only when the navigation-mode cache is on.
        GPSStatus.showInfo(getActivity(), location, lastTripLocation);
        lastTripLocation = location;

        switch (OrderScreenCache.getIntent(getActivity())) {
            case DRIVE_TO_PASSENGER:
                toPassengerStage.updateLocation(location);
                break;
            case DRIVE_TO_FINISH_POINT:
                withPassengerStage.updateLocation(location);
                break;
        }
        if (DriverNavigationModeCache.get(getActivity()))
            moveCameraInNavigationMode(location);
    }

    public void onLastTripDriverMarker(Marker lastTripDriverMarker, MarkerOptions markerOptions) {
        // The same driver marker reaches the to-passenger stage as a Marker and the with-passenger
        // stage as its options.
        toPassengerStage.setLastTripDriverMarker(lastTripDriverMarker);
        withPassengerStage.setLastTripDriverMarker(markerOptions);
    }

    public void startFromToPassengerToWithPassenger() {
        // Stays under DRIVE_TO_PASSENGER and lets the to-passenger stage carry on with the
        // passenger aboard.
        finishAllStages();
        ProgressDialogActivity.removeProgressDialog(getActivity());
        toPassengerStage.setOrderContainer(getOrderContainer());
        toPassengerStage.setDriverMarkers(driverMarkers);
        toPassengerStage.setTrackerServiceClient(getTrackerServiceClient());
        setCurrentStage(Screen.DRIVE_TO_PASSENGER);
        toPassengerStage.startWithPassenger();
    }

    public void updateDistance(Intent intent) {
        withPassengerStage.onUpdateDistance(intent);
        // After the stage processes the distance, its last location becomes lastTripLocation, so
        // navigation mode and GPS status use it.
        lastTripLocation = withPassengerStage.getLastLocation();
    }

    public void updateTime(Counter counter) {
        withPassengerStage.onUpdateTime(counter);
    }

    public void onLastLocation(Location location) {
        // The fix is stored in the with-passenger stage only while driving to the passenger, so it
        // is ready for the next switch.
        if (getCurrentStage() == Screen.DRIVE_TO_PASSENGER) {
            withPassengerStage.setLastLocation(location);
        }
    }

    public void onPressBack() {
        // A NullPointerException is caught and printed, so a back press cannot crash here. If the
        // first stage throws, the second is skipped.
        try {
            toPassengerStage.onPressBack();
            withPassengerStage.onPressBack();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public WithPassengerStage getWithPassengerStage() {
        return withPassengerStage;
    }

    public AcceptingStage getAcceptingStage() {
        return acceptingStage;
    }

    public ToPassengerStage getToPassengerStage() {
        return toPassengerStage;
    }

    public void setNavigationModeOn() {
        // Buildings are shown. When both locations are set, the waiting one is applied second, so
        // its camera move is the last one issued.
        getMap().setBuildingsEnabled(true);
        if (lastTripLocation != null) {
            moveCameraInNavigationMode(lastTripLocation);
            rotateMarkerInNavigationMode(lastTripLocation);
        }
        if (lastWaitingLocation != null) {
            moveCameraInNavigationMode(lastWaitingLocation);
            rotateMarkerInNavigationMode(lastWaitingLocation);
        }
    }

    private void moveCameraInNavigationMode(Location lastAccurateLocation) {
        if (lastAccurateLocation != null) {
            // Bearing comes from the driver markers with a null first argument. The camera uses
            // fixed zoom 17 and a 45-degree tilt.
            float correctedBearing = driverMarkers.getCorrectedBearing(null, lastAccurateLocation);
            LatLng latLng = LocationUtils.locToLatLng(lastAccurateLocation);
            CameraPosition cameraPosition = (new CameraPosition.Builder())
                    .target(latLng)
                    .zoom(17.0F)
                    .bearing(correctedBearing)
                    .tilt(45.0F)
                    .build();
            MapZooming.centerInPosition(this, cameraPosition);
        }
    }

    private void rotateMarkerInNavigationMode(Location location) {
        // Only the two trip screens move a marker; on other screens this does nothing.
        switch (OrderScreenCache.getIntent(getActivity())) {
            case DRIVE_TO_PASSENGER:
                toPassengerStage.moveMarkerWithoutBearing(location);
                break;
            case DRIVE_TO_FINISH_POINT:
                withPassengerStage.moveMarkerWithoutBearing(location);
                break;
        }
    }

    public String getEmail() {
        return PrefUtils.getEmail(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Releases the external subscription once the view is gone.
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void setSubscription(Subscription subscribe) {
        this.subscription = subscribe;
    }

    public void startUpdateTimer() {
        // Indicator and timer are always shown or started together, and hidden or stopped together
        // in stopUpdateTimer.
        rateIndicator.show();
        updateTimer.start(this);
    }

    public void stopUpdateTimer() {
        rateIndicator.gone();
        updateTimer.stop();
    }

    public void getRateIndicator() {
        // Returns nothing. It issues a rate request for the saved city id, sending the reply to a
        // RateIndicatorListener and errors to a SilentErrorRestCallback.
        RateIndicatorListener rateIndicatorListener = new RateIndicatorListener(this);
        String cityId = PrefUtils.loadCityId(getActivity());
        getRestHelper().getRate(TAG, rateIndicatorListener, new SilentErrorRestCallback(), cityId);
    }

    public void getLastOrders() {
        // Latest orders are requested the same way; onLastOrdersResult shows them only if the
        // screen is still DRIVER_ROOT.
        LastOrdersListener lastOrderListener = new LastOrdersListener(this);
        getRestHelper().getLatestOrders(TAG, lastOrderListener, new SilentErrorRestCallback());
    }

    public void updateToLandingTime(String toLandingTime) {
        // Landing time is shown through the accepting stage during the proposal and to-passenger
        // screens only.
        if (getCurrentStage() == Screen.ORDER_PROPOSAL || getCurrentStage() == Screen.DRIVE_TO_PASSENGER) {
            acceptingStage.showTime(toLandingTime);
        }
    }

    private TrackerServiceClient getTrackerServiceClient() {
        // The cast requires the host activity to be a DriverRootActivity.
        return ((DriverRootActivity) getActivity()).getTrackerServiceClient();
    }

    public DriverMarkers getDriverMarkers() {
        return driverMarkers;
    }
}
