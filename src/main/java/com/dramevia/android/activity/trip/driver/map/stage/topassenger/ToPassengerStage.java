/*
 * Drives the driver's map screen while heading to the passenger's pickup point. It is wired
 * through setters (action bar, navigation toggle, tracker client, order container, markers) and
 * initViews() before start(). start() shows the stage's views, starts trip tracking, builds the
 * two-page slider, and caches stage flags; end() hides them again. A cancel result arrives through
 * onSearchingAddress, which logs analytics and sends the cancel request. Location updates move the
 * driver marker, and route responses fill in an estimated trip cost when none is stored.
 */
package com.dramevia.android.activity.trip.driver.map.stage.topassenger;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.driver.map.counter.distance.location.cache.UnstableGPSConnectionCache;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.SendFirstLandingTimeToPassengerCache;
import com.dramevia.android.activity.trip.driver.map.counter.landing.cache.ToLandingTimerCache;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.actionbar.ToPassengerActionBar;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.adapter.TripSliderAdapter;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment.EmptyPartOfSlider;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.fragment.PartWithSlider;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.part.slider.listener.OnStartTripWithPassengerListener;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.rest.ErrorListener;
import com.dramevia.android.activity.trip.driver.map.stage.topassenger.rest.SuccessListener;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.cache.StepRefuseCache;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.marker.driver.DriverMarkers;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.driver.DriverNavigationModeCache;
import com.dramevia.android.compatibility.CompatibilityStatus;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.utils.AnalyticIntervalsHandler;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class ToPassengerStage implements StageInterface, RouteResponseCallback
{
    /**
     * Request code that onSearchingAddress matches to recognise the result of the cancel-reason
     * screen.
     */
    public static final int ORDER_CANCEL_CALLBACK = 777;

    private final FragmentActivity activity;
    private DriverRootMap fragment;
    private ViewPager tripSlider;
    private final TripSliderAdapter sliderAdapter;

    private RelativeLayout orderAcceptingInformationContainer;
    private LinearLayout unstableGpsBackground;
    private LinearLayout unstableInternetBackground;
    private ToPassengerActionBar toPassengerActionBar;
    private OrderContainer orderContainer;
    private DriverMarkers driverMarkers;
    private Marker lastTripDriverMarker;
    private ToggleButton navigationMode;
    private TrackerServiceClient trackerServiceClient;
    private String tripCost;
    private FrameLayout orderInformationBackground;

    public ToPassengerStage(DriverRootMap fragment)
    {
        this.fragment = fragment;
        sliderAdapter = new TripSliderAdapter(fragment.getFragmentManager());
        activity = fragment.getActivity();

        Class[] classes = fillWithFragments();
        sliderAdapter.setFragments(classes);

        // This view is looked up once here, while the other stage views are looked up in
        // initViews.
        orderInformationBackground = (FrameLayout) activity.findViewById(R.id.order_accepting_information_background);
    }

    private Class[] fillWithFragments()
    {
        // Page 0 is empty and page 1 holds the slider; setUpSlider opens the pager on page 1.
        Class[] classes = new Class[]{EmptyPartOfSlider.class, PartWithSlider.class};

        return classes;
    }

    @Override
    public void start()
    {
        // The fragment's navigation mode is switched on only when the cached flag is true, and the
        // toggle below is set to mirror the same flag.
        if (DriverNavigationModeCache.get(activity))
            fragment.setNavigationModeOn();

        // navigationMode, toPassengerActionBar, trackerServiceClient and orderContainer must all
        // be set, and initViews called, before start(), or these calls throw NullPointerException.
        navigationMode.setVisibility(View.VISIBLE);
        navigationMode.setChecked(DriverNavigationModeCache.get(activity));
        orderInformationBackground.setVisibility(View.VISIBLE);

        toPassengerActionBar.setOrderContainer(orderContainer);
        toPassengerActionBar.init();

        trackerServiceClient.startTripToPassenger(orderContainer);

        tripSlider.setVisibility(View.VISIBLE);
        orderAcceptingInformationContainer.setVisibility(View.VISIBLE);

        // The GPS and internet banners are only shown here, never hidden, so a false flag leaves
        // their current visibility as it is.
        if (UnstableGPSConnectionCache.getInstance(activity).get())
            unstableGpsBackground.setVisibility(View.VISIBLE);

        if (CompatibilityStatus.isAppAlreadyLocked)
            unstableInternetBackground.setVisibility(View.VISIBLE);

        setUpSlider();

        // The cost is read once per start; onRouteResponseReady compares against this value, so a
        // route response before start() would dereference null.
        tripCost = PrefUtils.getTripCost(activity);

        TripStageToPassengerCache.getInstance(activity).save(true);

        // The landing time is broadcast only when a time is already cached.
        if(!ToLandingTimerCache.getCurrentTime(activity).isEmpty()) {
            pushToLandingTimeOnBroadcast();
        }

        SendFirstLandingTimeToPassengerCache.getInstance(activity).save(true);
        
        initPassengerAddress();
    }

    private void initPassengerAddress()
    {
        RelativeLayout addressFrom = (RelativeLayout) activity.findViewById(R.id.address_from);
        addressFrom.setVisibility(View.VISIBLE);

        TextView addressFromContent = (TextView) activity.findViewById(R.id.address_from_content);
        addressFromContent.setText(orderContainer.getOrder().getAddressFrom());
    }

    private void setUpSlider()
    {
        // Clearing the views and detaching the adapter first makes the pager rebuild its pages
        // when start() runs again for a new trip.
        tripSlider.removeAllViews();
        tripSlider.setAdapter(null);
        tripSlider.setAdapter(sliderAdapter);
        tripSlider.setCurrentItem(1);

        // The listener receives the fragment and the pager, so page changes on the slider are
        // handled there.
        OnStartTripWithPassengerListener listener = new OnStartTripWithPassengerListener(fragment, tripSlider);
        tripSlider.setOnPageChangeListener(listener);
    }
    
    /**
     * Sends the cached landing time through LocalBroadcastManager, which reaches only receivers
     * registered in this app's process, under the extra key "to_landing_time".
     */
    public void pushToLandingTimeOnBroadcast() {
        String time = ToLandingTimerCache.getCurrentTime(activity);

        Intent action = new Intent();
        action.putExtra("to_landing_time", time);
        action.setAction("com.dramevia.android.UPDATE_LANDING_TIME_ACTION");

        LocalBroadcastManager.getInstance(activity).sendBroadcast(action);
    }

    @Override
    public void end()
    {
        // If the information screen is open, a back press closes it before the stage views are
        // hidden.
        if(OpenInformationScreenCache.getInstance(activity).get())
            activity.onBackPressed();

        toPassengerActionBar.reset();
        orderAcceptingInformationContainer.setVisibility(View.GONE);
        orderInformationBackground.setVisibility(View.GONE);

        RelativeLayout addressFrom = (RelativeLayout) activity.findViewById(R.id.address_from);
        addressFrom.setVisibility(View.GONE);
    }

    @Override
    public void initViews()
    {
        tripSlider = (ViewPager) activity.findViewById(R.id.trip_slider);
        orderAcceptingInformationContainer = (RelativeLayout) activity.findViewById(R.id.order_accepting_information_container);
        unstableGpsBackground = (LinearLayout) activity.findViewById(R.id.unstable_gps_background);
        unstableInternetBackground = (LinearLayout) activity.findViewById(R.id.unstable_internet_background);
    }

    /**
     * Acts only when the request code matches, the result is OK and data is non-null; any other
     * result is ignored.
     */
    public void onSearchingAddress(int requestCode, int resultCode, Intent data)
    {
        if (ORDER_CANCEL_CALLBACK == requestCode)
            if (Activity.RESULT_OK == resultCode && null != data)
                sendCancelOrder(data);
    }

    private void sendCancelOrder(Intent data)
    {
        // An open detail view in the action bar is closed with a back press before the progress
        // dialog appears.
        if(toPassengerActionBar.isDetail())
            activity.onBackPressed();

        ProgressDialogActivity.startProgressDialog(activity, this.getClass().getSimpleName());

        // The reason text comes from the "message" extra and is used both for analytics and as the
        // cancel request's message.
        String cancelMessage = data.getStringExtra("message");
        int orderId = orderContainer.getOrder().getId();

        DrameViaApplication application = fragment.getDrameViaApplication();

        sendAnalytics(cancelMessage);

        // The success listener captures the fragment's stage as it is at this moment, together
        // with the navigation toggle and order.
        SuccessListener successListener = new SuccessListener(application, navigationMode, orderContainer, cancelMessage,
                fragment.getCurrentStage());
        ErrorListener errorListener = new ErrorListener(activity);

        // The landing timer cache is reset before the request is sent, so it is cleared whether
        // the cancellation succeeds or fails.
        ToLandingTimerCache.reset(activity);
        fragment.getRestHelper().cancelOrder(fragment.TAG, successListener, errorListener, orderId, cancelMessage);
    }

    private void sendAnalytics(String cancelMessage)
    {
        sendFlurry(cancelMessage);
        sendGoogle(cancelMessage);
    }

    private void sendFlurry(String cancelMessage)
    {
        String step;

        // A stored step below 1 is reported as "on way"; 1 or more is reported as "arrived".
        if (StepRefuseCache.getInstance(activity).get() < 1)
        {
            step = "on way";
        }
        else
        {
            step = "arrived";
        }

        Map<String, String> params = new HashMap<>();
        params.put("missed money", String.valueOf(getMoney()));
        params.put("missed money", AnalyticIntervalsHandler.getPositionIn10Interval(getMoney()));
        params.put("reason", cancelMessage);
        params.put("step of refusing", step);
        // The driver's email from preferences is attached to the Flurry event parameters.
        params.put("driver email", PrefUtils.getEmail(activity));

        FlurryAgent.logEvent("driver order refuse", params);
    }

    private void sendGoogle(String cancelMessage)
    {
        String step;

        if (StepRefuseCache.getInstance(activity).get() < 1)
        {
            step = "on way";
        }
        else
        {
            step = "arrived";
        }

        // Three events are sent under the "driver refused" category: the missed amount, the
        // refusal step, and the reason text.
        getCFApp().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("driver refused").setAction("missed money")
                .setLabel("total").setValue(Math.round(Math.round(getMoney() * 100.0) / 100.0)).build());

        getCFApp().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("driver refused").setAction("driver refused")
                .setLabel(step).build());

        getCFApp().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("driver refused").setAction("driver refused")
                .setLabel(cancelMessage).build());
    }

    private DrameViaApplication getCFApp()
    {
        return (DrameViaApplication) activity.getApplication();
    }

    /**
     * Returns the stored trip cost rounded to two decimals, or 0 when none is stored. For example,
     * "12.345" becomes 1234.5, rounds to 1235, and divides to 12.35. A non-numeric string throws
     * NumberFormatException.
     */
    private double getMoney()
    {
        String s = PrefUtils.getTripCost(activity);
        if (s.equals(""))
            return 0;
        return Math.round(Double.parseDouble(PrefUtils.getTripCost(activity)) * 100.0) / 100.0;
    }

    public void setOrderContainer(OrderContainer orderContainer)
    {
        this.orderContainer = orderContainer;
    }

    /**
     * The fragment always receives the location; the marker moves only when both the markers
     * helper and the trip marker have been set.
     */
    public void updateLocation(Location location)
    {
        fragment.onLastLocation(location);

        if (isDriverMarkerExist())
            moveDriverToPoint(location);
    }

    /**
     * In navigation mode the marker moves without bearing. Otherwise a null location restores the
     * saved position, and a real one moves the marker and rezooms.
     */
    private void moveDriverToPoint(Location location)
    {
        if (DriverNavigationModeCache.get(activity))
            moveMarkerWithoutBearing(location);
        else
            checkLocationNoEmpty(location);
    }

    public void moveMarkerWithoutBearing(Location location)
    {
        if (isDriverMarkerExist())
            driverMarkers.moveToPointWithoutBearing(lastTripDriverMarker, location);
    }

    private boolean isDriverMarkerExist()
    {
        return driverMarkers != null && lastTripDriverMarker != null;
    }

    /**
     * A null location falls back to the position and bearing last saved in preferences.
     */
    private void checkLocationNoEmpty(Location location)
    {
        if (null == location)
            restoreDriverMarker();
        else
            updateDriverMarker(location);
    }

    /**
     * Nothing moves unless both the trip marker and a saved point exist.
     */
    public void restoreDriverMarker()
    {
        LatLng point = PrefUtils.getCurDriverLocation(activity);
        float bearing = PrefUtils.getCurDriverBearing(activity);

        if (null != lastTripDriverMarker && point != null)
            driverMarkers.moveToLastSavePoint(lastTripDriverMarker, point, bearing);
    }

    /**
     * After moving the marker, the current location and the order's from coordinates are both
     * passed to MapZooming.toPoints.
     */
    private void updateDriverMarker(Location location)
    {
        driverMarkers.moveToPoint(lastTripDriverMarker, location);

        Coordinates fromCoordinate = orderContainer.getOrder().getFrom();
        MapZooming.toPoints(location, fromCoordinate, fragment);
    }

    /**
     * Together with setDriverMarkers, this must be set before location updates can move a marker.
     */
    public void setLastTripDriverMarker(Marker marker)
    {
        lastTripDriverMarker = marker;
    }

    public void setDriverMarkers(DriverMarkers driverMarkers)
    {
        this.driverMarkers = driverMarkers;
    }

    public void startWithPassenger()
    {
        // The fragment ends every stage, this one included, before the with-passenger stage.
        fragment.startWithPassenger();
    }

    public void setToPassengerActionBar(ToPassengerActionBar toPassengerActionBar)
    {
        this.toPassengerActionBar = toPassengerActionBar;
    }

    public void onPressBack()
    {
        toPassengerActionBar.onPressBack();
    }

    public void setNavigationMode(ToggleButton navigationMode)
    {
        this.navigationMode = navigationMode;
    }

    public void setTrackerServiceClient(TrackerServiceClient trackerServiceClient)
    {
        this.trackerServiceClient = trackerServiceClient;
    }

    /**
     * A new estimate is saved only when the route status is not "ZERO_RESULTS" and the cost read
     * at start() was "" or "0". tripCost is not refreshed after saving, so later responses in the
     * same stage recompute and overwrite the saved estimate.
     */
    @Override
    public void onRouteResponseReady(RouteResponse response)
    {
        if (!response.getStatus().equals("ZERO_RESULTS"))
            if (tripCost.equals("") || tripCost.equals("0"))
            {
                PrefUtils.saveTripCost(activity, EstimatesCalculator.calculateEstimatePrice(response, orderContainer));
            }
    }
}
