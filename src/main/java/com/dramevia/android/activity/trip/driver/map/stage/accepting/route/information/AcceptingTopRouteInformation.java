/*
 * Drives the top address panel and the small cost estimate of the accepting stage. The constructor
 * binds the views; startWith shows the pickup address, shows the destination when it is non-empty,
 * and, if the destination coordinates are valid, shows a dark background and a spinner and then
 * requests a route. The class is both the success and the error listener of that request.
 * onResponse turns the first route's time and the route distance into a price shown with the
 * order's currency code. An empty route list or an error only stops the spinner and hides the
 * background.
 */
package com.dramevia.android.activity.trip.driver.map.stage.accepting.route.information;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.MetricConverter;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.utils.TimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

public class AcceptingTopRouteInformation extends ErrorListenerCF implements Response.Listener<RouteResponse> {

    private RelativeLayout addressFromContainer;
    private RelativeLayout acceptingAddress;
    private TextView addressFrom;
    private RelativeLayout addressToContainer;
    private TextView addressTo;
    private View fromToDivider;
    private View fromToArrow;

    private FrameLayout blackBackground;
    private LinearLayout estimateContainer;
    private ImageView loadCircle;
    private TextView estimateCost;
    private TextView estimateUnit;

    /**
     * Container of the latest route request. loadRouteInfo sets it, and onResponse reads it for
     * the price and the currency. It stays null until loadRouteInfo runs.
     */
    private OrderContainer container;

    /**
     * Views are looked up once, so the activity's content must already contain these ids when this
     * object is built.
     */
    public AcceptingTopRouteInformation(RootBaseActivity activity) {
        initViews(activity);
    }

    private void initViews(RootBaseActivity activity) {
        addressFromContainer = (RelativeLayout) activity.findViewById(R.id.address_from);
        acceptingAddress = (RelativeLayout) activity.findViewById(R.id.accepting_address);
        addressFrom = (TextView) activity.findViewById(R.id.address_from_content);
        addressToContainer = (RelativeLayout) activity.findViewById(R.id.address_to);
        addressTo = (TextView) activity.findViewById(R.id.address_to_content);
        fromToDivider = activity.findViewById(R.id.from_to_divider);
        fromToArrow = activity.findViewById(R.id.from_to_arrow);
        blackBackground = (FrameLayout) activity.findViewById(R.id.small_black_information_background);
        estimateContainer = (LinearLayout) activity.findViewById(R.id.small_estimate_info);
        loadCircle = (ImageView) activity.findViewById(R.id.small_counter_info_progress);
        estimateCost = (TextView) activity.findViewById(R.id.small_rate_value_estimate);
        estimateUnit = (TextView) activity.findViewById(R.id.small_rate_unit_estimate);
    }

    public void startWith(OrderContainer container, RootBaseActivity activity) {
        // A null container changes no view and sends no request.
        if (container != null) {
            showAddressFromInformation(container);
            if (!TextUtils.isEmpty(container.getOrder().getAddressTo())) {
                showAddressToInformation(container);
                Coordinates orderTo = container.getOrder().getTo();
                // A route is requested only for a non-empty destination address with non-null,
                // valid destination coordinates; otherwise only the addresses are shown and no
                // estimate is loaded.
                if (container.getOrder().getTo() != null && LocationUtils.isCoordinateValid(orderTo)) {
                    startLoadRouteEstimatesCost(container, activity);
                }
            }
        }
    }

    private void showAddressFromInformation(OrderContainer container) {
        addressFromContainer.setVisibility(View.VISIBLE);
        addressFrom.setText(container.getOrder().getAddressFrom());
    }

    /**
     * The divider and the arrow appear only together with the destination, so a pickup-only order
     * shows a single address row.
     */
    private void showAddressToInformation(OrderContainer container) {
        addressToContainer.setVisibility(View.VISIBLE);
        fromToDivider.setVisibility(View.VISIBLE);
        addressTo.setText(container.getOrder().getAddressTo());
        fromToArrow.setVisibility(View.VISIBLE);
    }

    /**
     * The background and spinner are shown before the request. The spinner is stopped by hide, by a
     * non-null onResponse or by onErrorResponse.
     */
    private void startLoadRouteEstimatesCost(OrderContainer container, RootBaseActivity activity) {
        blackBackground.setVisibility(View.VISIBLE);
        startProgressAnimation(activity);
        loadRouteInfo(activity, container);
    }

    /**
     * The rotation is loaded from resources on each start; stopProgressAnimation later uses the
     * presence of this animation to decide whether to hide the spinner.
     */
    private void startProgressAnimation(RootBaseActivity activity) {
        loadCircle.setVisibility(View.VISIBLE);
        Animation rotationAnimation = AnimationUtils.loadAnimation(activity.getApplication(),
                R.anim.rotation_tour_indicator);
        loadCircle.startAnimation(rotationAnimation);
    }

    private void loadRouteInfo(RootBaseActivity activity, OrderContainer container) {
        Coordinates orderFrom = container.getOrder().getFrom();
        Coordinates orderTo = container.getOrder().getTo();
        this.container = container;
        // If the rest helper or either coordinate is missing, no request is sent, and the spinner
        // and background stay visible until hide or stopProgressAnimation runs.
        if (activity.getRestHelper() != null && orderFrom != null && orderTo != null) {
            LatLng from = LocationUtils.coordinatesToLatLng(orderFrom);
            LatLng to = LocationUtils.coordinatesToLatLng(orderTo);
            // This object is both the success and the error listener, so the result arrives at
            // onResponse or onErrorResponse; activity.TAG is passed as the request tag.
            activity.getRestHelper().getRoute(activity.TAG, this, this, from, to);
        }
    }

    public void hide() {
        addressFromContainer.setVisibility(View.GONE);
        addressToContainer.setVisibility(View.GONE);
        fromToDivider.setVisibility(View.GONE);
        fromToArrow.setVisibility(View.GONE);
        // The spinner is hidden only if an animation is set on it; a spinner that is visible with
        // no animation stays visible.
        stopProgressAnimation();
        blackBackground.setVisibility(View.GONE);
        estimateContainer.setVisibility(View.GONE);
    }

    public void stopProgressAnimation() {
        // getAnimation returns null after clearAnimation, so a second call does nothing.
        if (loadCircle.getAnimation() != null) {
            loadCircle.clearAnimation();
            loadCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Only the accepting address container is collapsed or expanded, through MetricConverter; the
     * other views keep their visibility.
     */
    public void collapseAcceptingAddress() {
        MetricConverter.collapse(acceptingAddress);
    }

    public void expandAcceptingAddress() {
        MetricConverter.expand(acceptingAddress);
    }

    @Override
    public void onResponse(RouteResponse response) {
        // A null response changes nothing, and the spinner keeps running.
        if (response != null) {
            // An empty route list ends loading the same way as an error: spinner stopped,
            // background hidden, no estimate shown.
            if (response.getRoutes().isEmpty()) {
                stopProgressAnimation();
                blackBackground.setVisibility(View.GONE);
                return;
            }
            // For example, a time of 15 and a distance of 8.2 km are passed as
            // calculateEstimatePrice(8.2, 15.0, container), using the container stored by
            // loadRouteInfo.
            double time = TimeUtils.calcTotalTimeFromRoute(response.getRoutes().get(0).getLegs());
            double distanceKm = DistanceUnitConverter.getDistanceInKm(response);
            double estimatedPrice = EstimatesCalculator.calculateEstimatePrice(distanceKm, time, container);
            estimateContainer.setVisibility(View.VISIBLE);
            // The price text comes from doubleToStringMathTwoSign, and the unit is the currency
            // code of the order's rate.
            estimateCost.setText(TextFormatter.doubleToStringMathTwoSign(estimatedPrice));
            String costUnit = container.getOrder().getOrderRate().getCurrency().getCode();
            estimateUnit.setText(costUnit);
            // Unlike the empty-route case, the dark background stays visible behind the shown
            // estimate.
            stopProgressAnimation();
        }
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        // An error ends loading the same way as an empty route list; the address rows stay shown.
        stopProgressAnimation();
        blackBackground.setVisibility(View.GONE);
    }
}
