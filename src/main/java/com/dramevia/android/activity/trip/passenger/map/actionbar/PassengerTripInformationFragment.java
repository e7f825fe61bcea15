/*
 * Fragment that shows the passenger's trip details. It builds a TripInformationBar and a
 * CustomerInformationBar on its inflated layout, loads a rate HTML page into a WebView, and asks
 * the route manager for an estimate between the order's start and end points. The
 * TripStageToPassengerCache flag decides what the trip bar shows: when set, an estimate loading
 * state; otherwise live route figures from routeStatistic. Route figures can arrive before or
 * after onStart through setRouteStatistic, and onStart shows whatever value is stored. onStart and
 * onStop set and reset the open-screen cache, and onDestroy cancels the photo loads.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.CustomerInformationBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripInformationBar;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.activity.trip.passenger.map.callback.EstimateRouteCallback;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.utils.LocationUtils;
import com.taxionfly.android.R;

public class PassengerTripInformationFragment extends BaseFragment {
	
	public static final String TAG = PassengerTripInformationFragment.class.getSimpleName();
	
	private TripInformationBar tripInformationBar;
	private CustomerInformationBar customerInformationBar;
	private RouteStatistic routeStatistic;

    private WebView vInfo;
    private int idDriver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both bars look up their child views inside this inflated layout, so they are created
        // here, before onStart uses them.
        View view = inflater.inflate(R.layout.fragment_order_pas_accept_info, container, false);
		tripInformationBar = new TripInformationBar((PassengerRootActivity) getActivity(), view);
		customerInformationBar = new CustomerInformationBar((PassengerRootActivity) getActivity(), view);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        vInfo=(WebView) view.findViewById(R.id.rate_info);

        // The rate page is requested for the id of the order container's user, read before the
        // request is sent.
        idDriver = getOrderContainer().getUser().getId();
        getInfoById();
		
		// The estimate is requested only when both coordinates pass validation; otherwise no route
		// request is made.
		if (LocationUtils.isCoordinateValid(getOrderContainer().getOrder().getFrom()) &&
				LocationUtils.isCoordinateValid(getOrderContainer().getOrder().getTo())) {
			try {
				getDrameViaApplication()
						.getRouteManagerStoF()
						.getRouteInfo(
								new EstimateRouteCallback(this),
								LocationUtils.coordinatesToLatLng(getOrderContainer().getOrder().getFrom()),
								LocationUtils.coordinatesToLatLng(getOrderContainer().getOrder().getTo()),
								TAG
						);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		view.invalidate();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Marks the information screen as open; onStop resets it.
		OpenInformationScreenCache.getInstance(getActivity()).save(true);
		// Must run before the show calls below, since it stores the address flag that the progress
		// animation check reads.
		tripInformationBar.setVisibility(isAddressToEmpty(), View.VISIBLE);
		if (TripStageToPassengerCache.getInstance(getActivity()).get()) {
			tripInformationBar.showLoadEstimate();
		} else {
			// routeStatistic may still be null here, in which case the bar shows its spinner until
			// setRouteStatistic supplies data.
			tripInformationBar.showTripInformation(routeStatistic, getOrderContainer());
		}
		tripInformationBar.createWhiteBlock(isAddressToEmpty());
		customerInformationBar.setVisibility(View.VISIBLE);
		if (getOrderContainer() != null) {
			customerInformationBar.showInformation(getOrderContainer());
		}
		sendScreenGoogleAnalytics();
	}

	/**
	 * True for both a null and an empty destination address.
	 */
	private boolean isAddressToEmpty() {
		return TextUtils.isEmpty(getOrderContainer().getOrder().getAddressTo());
	}
	
	private void sendScreenGoogleAnalytics() {
		GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), getClass().getSimpleName());
	}


    private void getInfoById() {

        getRestHelper().getRateHtmlById(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null body leaves the WebView unchanged, and the error listener does nothing,
                // so a failed request also leaves it unchanged.
                if (response != null) {
                    // The HTML is loaded as UTF-8 text with an empty base URL.
                    vInfo.loadDataWithBaseURL("", response, "text/html", "UTF-8", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, idDriver);
    }


	@Override
	public void onStop() {
		super.onStop();
		OpenInformationScreenCache.getInstance(getActivity()).reset();
		tripInformationBar.stopProgressAnimation();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		customerInformationBar.stopLoadImages();
		tripInformationBar.removeWhiteBlock();
	}
	
	/**
	 * The value is always stored, but the bar is redrawn only when the fragment is attached, the
	 * value is non-null and the stage flag is not set; a value set before attachment is shown
	 * later by onStart.
	 */
	public void setRouteStatistic(RouteStatistic routeStatistic) {
		this.routeStatistic = routeStatistic;
		if (getActivity() != null && routeStatistic != null 
				&& !TripStageToPassengerCache.getInstance(getActivity()).get()) {
			tripInformationBar.showTripInformation(routeStatistic, getOrderContainer());
		}
	}
	
	/**
	 * Forwards to the trip bar, where a zero cost or an empty code keeps the loading state.
	 */
	public void showEstimate(double cost, String code) {
		tripInformationBar.showEstimateInformation(cost, code);
	}
	
}
