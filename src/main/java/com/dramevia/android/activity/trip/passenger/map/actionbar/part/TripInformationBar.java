/*
 * Controls the trip figures panel on the passenger screen. It switches between an estimate block
 * and a live counter block (time, price, distance), shows a rotating progress indicator while data
 * is missing, and toggles black and white background blocks. The TripStageToPassengerCache flag,
 * combined with whether the order has a destination address, decides which block applies.
 * setVisibility must be called before any method that can reach startProgressAnimation, because it
 * stores the address flag that the animation check unboxes. Views are bound once in a constructor,
 * from either the activity or a given view.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar.part;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

public class TripInformationBar {

	private RelativeLayout counterInformation;
	private LinearLayout estimateInformation;
	private ImageView counterProgress;
	
	private TextView rateUnitEstimate;
	private TextView rateValueEstimate;
	
	private TextView rateUnit;
	private TextView rateValue;
	private TextView timeUnit;
	private TextView timeValue;
	private TextView distanceUnit;
	private TextView distanceValue;

	private PassengerRootActivity activity;
	/**
	 * Boxed, and null until setVisibility runs.
	 */
	private Boolean isAddressToEmpty;
	private FrameLayout blackBackground;
	private FrameLayout whiteBackground;

	public TripInformationBar(PassengerRootActivity activity) {
		this.activity = activity;
		initViewsFromActivity();
	}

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

	public TripInformationBar(PassengerRootActivity activity, View view) {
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
	 * Stores the address flag for later checks, then shows the block that matches the stage flag
	 * and hides the other one.
	 */
	public void setVisibility(boolean isAddressToEmpty, int stageVisibility) {
		this.isAddressToEmpty = isAddressToEmpty;
		if (TripStageToPassengerCache.getInstance(activity).get()) {
			setVisibilityEstimateInformation(stageVisibility);
		} else {
			setVisibilityTripInformation(stageVisibility);
		}
	}


	private void setVisibilityEstimateInformation(int visibility) {
		// With no destination, the estimate block is hidden whatever visibility was requested.
		visibility = isAddressToEmpty ? View.GONE : visibility;
		estimateInformation.setVisibility(visibility);
		counterInformation.setVisibility(View.GONE);
	}
	
	public void setVisibilityTripInformation(int visibility) {
		counterInformation.setVisibility(visibility);
		estimateInformation.setVisibility(View.GONE);
	}

	public void showEstimateInformation(double cost, String code) {
		// A zero cost or an empty currency code is treated as not ready. For example, (0.0, "EUR")
		// keeps the spinner, while (12.5, "EUR") stops it and shows the formatted cost with the
		// code.
		if (cost == 0 || code.isEmpty()) {
			showLoadEstimate();
		} else {
			showEstimateResult(cost, code);
		}
	}

	/**
	 * Hides only the estimate block; the counter block is left as it is.
	 */
	public void showLoadEstimate() {
		estimateInformation.setVisibility(View.GONE);
		startProgressAnimation();
	}

	private void showEstimateResult(double cost, String code) {
		stopProgressAnimation();
		estimateInformation.setVisibility(View.VISIBLE);
		rateValueEstimate.setText(TextFormatter.doubleToStringMathTwoSign(cost));
		rateUnitEstimate.setText(code);
	}
	
	public void showTripInformation(RouteStatistic routeStatistic, OrderContainer orderContainer) {
		// Null means there are no route figures yet, so the counter is hidden and the spinner
		// started.
		if (routeStatistic == null) {
			showEmptyInformation();
		} else {
			showCurrentInformation(routeStatistic, orderContainer);
		}
	}
	
	private void showEmptyInformation() {
		counterInformation.setVisibility(View.GONE);
		startProgressAnimation();
	}
	
	private void showCurrentInformation(RouteStatistic routeStatistic, OrderContainer orderContainer) {
		stopProgressAnimation();
		counterInformation.setVisibility(View.VISIBLE);
		// Driving shows elapsed time, otherwise downtime. Both are truncated by intValue before
		// being shown with the min_sign unit, so 7.9 shows as 7.
		if (routeStatistic.isDrive()) {
            Double time =  routeStatistic.getTime();
			timeValue.setText(String.valueOf(time.intValue()));
		} else {
            Double downtime =  routeStatistic.getDowntime();
			timeValue.setText(String.valueOf(downtime.intValue()));
		}
		timeUnit.setText(activity.getResources().getString(R.string.min_sign));

		String totalPrice = TextFormatter.doubleToStringMathTwoSign(routeStatistic.getTotalPrice());
		rateValue.setText(totalPrice);
		
		// Without an order container, the unit slot shows a loading string instead of a currency
		// code.
		if (orderContainer == null) {
			rateUnit.setText(activity.getResources().getString(R.string.load_parameters));
		} else {
			rateUnit.setText(orderContainer.getOrder().getOrderRate().getCurrency().getCode());
		}

		// Distance is converted to the unit stored in preferences, and that same unit string is
		// shown as the label.
		String unit = PrefUtils.getDriverDistanceUnit(activity);
		distanceValue.setText(DistanceUnitConverter.getRevisedDistance(unit, routeStatistic.getDistance()));
		distanceUnit.setText(unit);
	}
	
	private void startProgressAnimation() {
		// The spinner is skipped only when there is no destination and the stage flag is set. For
		// example, an empty address with the flag cleared gives !true || !false, which is true, so
		// it spins. This check reads isAddressToEmpty, so setVisibility must have been called
		// first.
		if (!isAddressToEmpty || !TripStageToPassengerCache.getInstance(activity).get()) {
			counterProgress.setVisibility(View.VISIBLE);
			Animation rotationAnimation =
					AnimationUtils.loadAnimation(activity.getApplication(), R.anim.rotation_tour_indicator);
			counterProgress.startAnimation(rotationAnimation);
		}
	}
	
	public void stopProgressAnimation() {
		// Acts only when an animation is attached; otherwise the indicator's visibility is left
		// unchanged.
		if (counterProgress.getAnimation() != null) {
			counterProgress.clearAnimation();
			counterProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as the spinner: the block is hidden only when the address is empty and the stage
	 * flag is set.
	 */
	public void createBlackBlock(boolean isAddressToEmpty) {
		if (isAddressToEmpty && TripStageToPassengerCache.getInstance(activity).get()) {
			blackBackground.setVisibility(View.GONE);
		} else {
			blackBackground.setVisibility(View.VISIBLE);
		}
	}

	public void removeBlackBlock() {
		blackBackground.setVisibility(View.GONE);
	}

	/**
	 * Applies the rule of createBlackBlock to the white block.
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
}
