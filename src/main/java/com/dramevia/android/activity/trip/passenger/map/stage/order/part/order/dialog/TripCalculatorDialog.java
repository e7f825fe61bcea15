/*
 * Dialog showing an estimated trip time, distance and price. setEstimate, setCarType and setTime
 * must be called before the dialog starts, because onStart reads them right away to fill the
 * views. The distance is converted to the unit stored in preferences. The price comes from the
 * estimate whose car type name equals the chosen CarType's string form.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog;

import android.view.View;
import android.widget.TextView;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteEstimate;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteEstimates;
import com.dramevia.android.dialog.BaseDialog;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TimeUtils;
import com.taxionfly.android.R;

public class TripCalculatorDialog extends BaseDialog implements View.OnClickListener {

	private RouteEstimates	estimates;
	private TextView		timeEstimate;
	private TextView		distanceEstimate;
	private TextView		estimatePrice;
	private TextView		estimatePriceCurrency;
	private CarType			carType;
	private long			time;

	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_passenger_order_trip_calculator;
	}

	@Override
	public void onStart() {
		super.onStart();
		initViews();
		initListeners();
		showInformation();
	}

	private void initViews() {
		timeEstimate = (TextView) getDialog().findViewById(R.id.time_estimate);
		distanceEstimate = (TextView) getDialog().findViewById(R.id.distance_estimate);
		estimatePrice = (TextView) getDialog().findViewById(R.id.estimate_price);
		estimatePriceCurrency = (TextView) getDialog().findViewById(R.id.estimate_price_currency);
	}

	private void initListeners() {
		getDialog().findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private void showInformation() {
		String value = TimeUtils.getTimeForFairCalculating(time);
		String template = getString(R.string.time_measurement_template);
		String templateValue = String.format(template, value);
		timeEstimate.setText(templateValue);
		String distanceUnit = PrefUtils.getDistanceUnit(getActivity());
		// The estimate holds the distance as a string. A non-numeric value makes parseDouble throw
		// NumberFormatException, and the views are left unfilled.
		double distanceValue = Double.parseDouble(this.estimates.getDistance());
		String convertDistance = DistanceUnitConverter.getRevisedDistance(distanceUnit, distanceValue);
		// The unit string from preferences is both passed to the converter and shown after the
		// number.
		distanceEstimate.setText(convertDistance + " " + distanceUnit);
		RouteEstimate[] estimates = this.estimates.getEstimates();
		// If no estimate matches the car type, the price views keep their layout text. If several
		// match, each is written in turn and the last one stays.
		for (RouteEstimate routeEstimate : estimates) {
			if (routeEstimate.getCarType().getName().equals(carType.toString())) showPrice(routeEstimate);
		}
	}

	private void showPrice(RouteEstimate routeEstimate) {
		estimatePrice.setText(routeEstimate.getTotalPrice());
		estimatePriceCurrency.setText(routeEstimate.getCurrency().getCode());
		
	}

	public void setEstimate(RouteEstimates estimates) {
		this.estimates = estimates;
		
	}

	public void setCarType(CarType carType) {
		this.carType = carType;
		
	}

	public void setTime(long time) {
		this.time = time;
		
	}
}
