/*
 * Fills and toggles the trip information panel shown to the driver. The panel has a counter block
 * with time, cost and distance, an estimate block with a price, black and white backgrounds, and a
 * rotating progress icon shown while values are missing. Views are bound once, by the same ids,
 * either from the activity or from a given view. TripStageToPassengerCache decides whether the
 * estimate block or the counter block is shown. The flag passed to setVisibility keeps the spinner
 * and the white background closed when the destination is empty in that stage. initPriceCalculator
 * must run before showTripCost, and setVisibility must run before any call that can start the
 * spinner.
 */
package com.dramevia.android.activity.trip.driver.map.stage.withpassenger.part;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.counter.price.PriceCalculator;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.cache.text.OrderCompletedCache;
import com.dramevia.android.cache.text.driver.DriverInActionCache;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

import de.congrace.exp4j.InvalidCustomFunctionException;

public class DriverTripInformationBar {

    private FrameLayout blackBackground;
    private DriverRootActivity activity;

    private RelativeLayout counterInformation;
    private TextView timeValue;
    private TextView timeUnit;
    private TextView rateValue;
    private TextView rateUnit;
    private TextView distanceValue;
    private TextView distanceUnit;
    private ImageView counterProgress;

    private LinearLayout estimateInformation;
    private TextView rateValueEstimate;
    private TextView rateUnitEstimate;

    private PriceCalculator priceCalculator;
    private FrameLayout whiteBackground;

    /**
     * Boxed and null until setVisibility runs; startProgressAnimation unboxes it, so that method
     * must not be reached earlier.
     */
    private Boolean isAddressToEmpty;

    public DriverTripInformationBar(DriverRootActivity activity) {
        this.activity = activity;
        initViewsFromActivity();
    }

    /**
     * Each id is looked up in the activity's current view hierarchy, so its layout must already be
     * set.
     */
    private void initViewsFromActivity() {
        blackBackground = (FrameLayout) activity.findViewById(R.id.black_information_background);
        whiteBackground = (FrameLayout) activity.findViewById(R.id.white_information_background);

        counterInformation = (RelativeLayout) activity.findViewById(R.id.counter_info);
        timeValue = (TextView) activity.findViewById(R.id.time_value);
        timeUnit = (TextView) activity.findViewById(R.id.time_unit);
        rateValue = (TextView) activity.findViewById(R.id.rate_value);
        rateUnit = (TextView) activity.findViewById(R.id.rate_unit);
        distanceValue = (TextView) activity.findViewById(R.id.distance_value);
        distanceUnit = (TextView) activity.findViewById(R.id.distance_unit);

        estimateInformation = (LinearLayout) activity.findViewById(R.id.estimate_info);
        rateValueEstimate = (TextView) activity.findViewById(R.id.rate_value_estimate);
        rateUnitEstimate = (TextView) activity.findViewById(R.id.rate_unit_estimate);

        counterProgress = (ImageView) activity.findViewById(R.id.counter_info_progress);
    }

    /**
     * Binds the same views from the given view instead of from the activity.
     */
    public DriverTripInformationBar(DriverRootActivity activity, View view) {
        this.activity = activity;
        initViewsFromView(view);
    }

    private void initViewsFromView(View view) {
        blackBackground = (FrameLayout) view.findViewById(R.id.black_information_background);
        whiteBackground = (FrameLayout) view.findViewById(R.id.white_information_background);

        counterInformation = (RelativeLayout) view.findViewById(R.id.counter_info);
        timeValue = (TextView) view.findViewById(R.id.time_value);
        timeUnit = (TextView) view.findViewById(R.id.time_unit);
        rateValue = (TextView) view.findViewById(R.id.rate_value);
        rateUnit = (TextView) view.findViewById(R.id.rate_unit);
        distanceValue = (TextView) view.findViewById(R.id.distance_value);
        distanceUnit = (TextView) view.findViewById(R.id.distance_unit);

        estimateInformation = (LinearLayout) view.findViewById(R.id.estimate_info);
        rateValueEstimate = (TextView) view.findViewById(R.id.rate_value_estimate);
        rateUnitEstimate = (TextView) view.findViewById(R.id.rate_unit_estimate);

        counterProgress = (ImageView) view.findViewById(R.id.counter_info_progress);

        view.invalidate();
    }

    /**
     * If building the calculator from the order rate throws, the calculator stays null and
     * showTripCost leaves the cost unchanged.
     */
    public void initPriceCalculator(OrderContainer orderContainer) {
        try {
            priceCalculator = new PriceCalculator(orderContainer.getOrder().getOrderRate());
        } catch (InvalidCustomFunctionException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the destination is empty, only the flag is stored and neither block changes. Otherwise
     * the stage cache picks which block gets the given visibility, and the other block is hidden.
     */
    public void setVisibility(boolean isAddressToEmpty, int visibility) {
        this.isAddressToEmpty = isAddressToEmpty;
        if (!isAddressToEmpty) {
            setVisibilityInformationFromTripStage(visibility);
        }
    }

    private void setVisibilityInformationFromTripStage(int visibility) {
        if (TripStageToPassengerCache.getInstance(activity).get()) {
            setVisibilityEstimateInfo(visibility);
        } else {
            setVisibilityCounterInfo(visibility);
        }
    }

    private void setVisibilityEstimateInfo(int visibility) {
        estimateInformation.setVisibility(visibility);
        counterInformation.setVisibility(View.GONE);
    }

    private void setVisibilityCounterInfo(int visibility) {
        counterInformation.setVisibility(visibility);
        estimateInformation.setVisibility(View.GONE);
    }

    /**
     * A null counter hides the counter block and starts the spinner. Otherwise time, cost and
     * distance are all shown, which also stops the spinner.
     */
    public void restoreInformation(Counter lastCounterValue, OrderContainer orderContainer) {
        if (lastCounterValue == null) {
            showEmptyValue();
        } else {
            restore(lastCounterValue, orderContainer);
        }
    }

    private void showEmptyValue() {
        counterInformation.setVisibility(View.GONE);
        startProgressAnimation();
    }

    private void restore(Counter counter, OrderContainer orderContainer) {
        stopProgressAllCounters();
        showTripTime(counter);
        showTripCost(counter, orderContainer.getOrder().getOrderRate().getCurrency().getCode());
        showTripDistance(counter);
    }

    public void showTripTime(Counter counter) {
        stopProgressAllCounters();
        int startCounter;

        startCounter = getTimeToShowInMinutes(counter);

        String timeStamp = String.valueOf(startCounter);
        timeValue.setText(timeStamp);
        timeUnit.setText(activity.getResources().getString(R.string.min_sign));
    }

    /**
     * Downtime is shown until the driver is in action or the order is completed; after that the
     * total time is shown. The value is divided by 60 with integer division, so 150 becomes 2.
     */
    private int getTimeToShowInMinutes(Counter counter) {
        return !(DriverInActionCache.get(activity) || OrderCompletedCache.getInstance(activity).get())
                ? counter.getDowntime() / 60
                : counter.getTime() / 60;
    }

    /**
     * Does nothing until a price calculator exists; the total is formatted by TextFormatter and
     * shown with the given currency code.
     */
    public void showTripCost(Counter counter, String code) {
        if (priceCalculator != null) {
            stopProgressAllCounters();
            double startPrice = priceCalculator.calculateTotalPrice(counter);
            rateValue.setText(TextFormatter.doubleToStringMathTwoSign(startPrice));
            rateUnit.setText(code);
        }
    }

    public void showTripDistance(Counter counter) {
        stopProgressAllCounters();
        String distanceUnitStr = PrefUtils.getDistanceUnit(activity);
        // The raw distance is divided by 1000.0, so 2500 becomes 2.5, and is then converted for
        // the unit chosen in preferences.
        double startDistance = counter.getDistance() / 1000.0;
        distanceValue.setText(DistanceUnitConverter.getRevisedDistance(distanceUnitStr, startDistance));
        distanceUnit.setText(distanceUnitStr);
    }

    public void createBlackBlock() {
        blackBackground.setVisibility(View.VISIBLE);
    }

    public void removeBlackBlock() {
        blackBackground.setVisibility(View.GONE);
    }

    /**
     * The white background stays hidden only when the destination is empty and the stage cache is
     * set; in every other case it is shown.
     */
    public void createWhiteBlock(boolean isAddressToEmpty) {
        if (isAddressToEmpty && TripStageToPassengerCache.getInstance(activity).get()) {
            whiteBackground.setVisibility(View.GONE);
        } else {
            whiteBackground.setVisibility(View.VISIBLE);
        }
    }

    public void removeWhiteBlock() {
        whiteBackground.setVisibility(View.GONE);
    }

    public void showEstimatePrice(double cost, String unit) {
        // A zero cost or an empty unit is taken as not yet calculated, so the spinner is shown
        // instead of a price.
        if (cost == 0.0 || unit.isEmpty()) {
            showLoadEstimate();
        } else {
            showEstimateResult(cost, unit);
        }
    }

    public void showLoadEstimate() {
        estimateInformation.setVisibility(View.GONE);
        startProgressAnimation();
    }

    private void showEstimateResult(double cost, String unit) {
        stopProgressAnimation();
        estimateInformation.setVisibility(View.VISIBLE);
        rateValueEstimate.setText(TextFormatter.doubleToStringMathTwoSign(cost));
        rateUnitEstimate.setText(unit);
    }

    private void startProgressAnimation() {
        // Uses the same condition as the white background: with an empty destination in this
        // stage, the spinner stays hidden.
        if (isAddressToEmpty && TripStageToPassengerCache.getInstance(activity).get()) {
            //stay closed
        } else {
            counterProgress.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity.getApplication(), R.anim.rotation_tour_indicator);
            counterProgress.startAnimation(animation);
        }
    }

    private void stopProgressAllCounters() {
        // Every show method goes through here, so showing any counter value also makes the counter
        // block visible and stops the spinner.
        counterInformation.setVisibility(View.VISIBLE);
        stopProgressAnimation();
    }

    public void stopProgressAnimation() {
        // The icon is hidden only when an animation is attached; a visible icon without one is
        // left as it is.
        if (counterProgress.getAnimation() != null) {
            counterProgress.clearAnimation();
            counterProgress.setVisibility(View.GONE);
        }
    }
}
