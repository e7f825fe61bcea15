/*
 * Action bar for the passenger trip stage. It shows either a stop or a cancel control depending on
 * the TripStageToPassengerCache flag, and sends quit taps to the matching confirmation flow. It
 * opens a PassengerTripInformationFragment as its detail view. It keeps the latest RouteStatistic
 * so that a newly opened fragment starts with current figures, and it pushes later updates to the
 * fragment it opened last.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.actiobar.BaseTripActionBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.passenger.map.stage.waiting.dialog.CancelPassengerOrderDialog;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.utils.DialogUtils;
import com.taxionfly.android.R;

public class TripStageActionBar extends BaseTripActionBar {

	/**
	 * Request codes that tell the stop-confirmation activity result apart from the stop-tracking
	 * dialog result.
	 */
	public static final int CALLBACK_STOP_CONFIRMATION = 10;
	public static final int CALLBACK_STOP_TRACKING_CONFIRMATION = 11;

	private PassengerTripInformationFragment fragment;
	private RouteStatistic lastRouteStatistic;
	
	private final Resources resources;

	public TripStageActionBar(BaseActivity context) {
		super(context);
		this.resources = context.getResources();
	}

	@Override
	public void init() {
		super.init();
		// The custom view must already exist here, so this lookup follows super.init().
		final LinearLayout back = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.quit);
		back.setOnClickListener(this);
		checkBackButtonFromStageType();
		back.setVisibility(View.VISIBLE);
	}

	private void checkBackButtonFromStageType() {
		if (TripStageToPassengerCache.getInstance(getActivity()).get()) {
			getActionBar().getCustomView().findViewById(R.id.stop)
				.setVisibility(View.VISIBLE);
		} else {
			getActionBar().getCustomView().findViewById(R.id.cancel)
				.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int onCustomActionBar() {
		return R.layout.action_bar_trip_passenger;
	}
	
	@Override
	protected void startDetail() {
		super.startDetail();
		// A new fragment is made each time. While the fragment is unattached, setRouteStatistic
		// only stores the value, and the fragment displays it in onStart.
		fragment = new PassengerTripInformationFragment();
		fragment.setRouteStatistic(lastRouteStatistic);
		Bundle bundle = new Bundle();
		// The order container is passed under its class's simple name as the argument key.
		bundle.putParcelable(OrderContainer.class.getSimpleName(), getOrderContainer());
		fragment.setArguments(bundle);
		getActivity().start(fragment);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.quit:
				cancelTrip();
				break;
		}
		// Every click, quit included, is also passed on to the base class.
		super.onClick(view);
	}


	private void cancelTrip() {
		// With the flag set, the trip is stopped through a confirmation activity (request code
		// 10); otherwise a two-option stop-tracking dialog is shown (request code 11).
		if (TripStageToPassengerCache.getInstance(getActivity()).get()) {
			stop();
		} else {
			cancel();
		}
	}

	private void stop() {
		Intent i = new Intent(getActivity(), CancelPassengerOrderDialog.class);
		getActivity().startActivityForResult(i, CALLBACK_STOP_CONFIRMATION);
	}

	protected void cancel() {
		DialogUtils.showDialogWithTwoOptions(
				getActivity(),
				resources.getString(R.string.dialog_stop_tracking_title),
				resources.getString(R.string.dialog_stop_tracking_msg),
				resources.getString(R.string.button_ok),
				resources.getString(R.string.button_cancel),
				CALLBACK_STOP_TRACKING_CONFIRMATION);
	}


	public void setLastRouteStatistic(RouteStatistic routeStatistic) {
		this.lastRouteStatistic = routeStatistic;
		// Null until startDetail has run at least once.
		if (fragment != null) {
			fragment.setRouteStatistic(routeStatistic);
		}
	}
}
