/*
 * Controls the button that centers the map on the passenger's location and owns the two location
 * updaters behind it. A click hides the button and asks the single updater for one fix, which goes
 * to the LocationManagerInterface set through setOnLocation. It also keeps two flags for the map's
 * camera handling: nextCameraChangeIsManual, which the camera animation callbacks update, and
 * isCenteringChange. initViews must run before any visibility or margin call, and
 * initSearchingUserLocation must run before setOnLocation, requestSingleLocation or
 * stopSearchingAndShow.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.center;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationCyclicUpdater;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationSingleUpdater;
import com.google.android.gms.maps.GoogleMap;
import com.taxionfly.android.R;

public class CenterLocationButton implements View.OnClickListener, PartInterface, GoogleMap.CancelableCallback {

	private BaseActivity activity;
	private Button centerPassengerLocation;
	private Resources resources;
	private LocationCyclicUpdater locationCyclicUpdater;
	private LocationSingleUpdater locationSingleUpdater;
	/**
	 * Set to false when a camera animation finishes and to true when one is cancelled; callers can
	 * also set it.
	 */
	private boolean nextCameraChangeIsManual;
	/**
	 * Cleared at the start of each centering request; only setIsCenteringChange sets it again.
	 */
	private boolean isCenteringChange;

	public CenterLocationButton(SupportBaseMapFragment passengerRootMap) {
		initAndroidComponents(passengerRootMap);
	}

	private void initAndroidComponents(SupportBaseMapFragment passengerRootMap) {
		this.activity = (BaseActivity) passengerRootMap.getActivity();
		this.resources = this.activity.getResources();
	}

	public void initViews() {
		this.centerPassengerLocation = (Button) this.activity.findViewById(R.id.center_passenger_location);
		this.centerPassengerLocation.setOnClickListener(this);
	}

	
	/**
	 * Creating the updaters does not connect them; each connects only when its request() is
	 * called.
	 */
	public void initSearchingUserLocation() {
		locationCyclicUpdater = new LocationCyclicUpdater(activity);
		locationSingleUpdater = new LocationSingleUpdater(activity);
	}



	/**
	 * Both updaters share one listener, so fixes from either reach the same receiver.
	 */
	public void setOnLocation(LocationManagerInterface locationManagerInterface) {
		locationCyclicUpdater.setWrapperInterface(locationManagerInterface);
		locationSingleUpdater.setWrapperInterface(locationManagerInterface);
	}
	
	public void resetLocationManagerInterface() {
		// With a null listener, fixes that arrive later are dropped by onLocationChanged.
		locationCyclicUpdater.setWrapperInterface(null);
		locationSingleUpdater.setWrapperInterface(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.center_passenger_location:
			requestSingleLocation();
			break;

		default:
			break;
		}
	}
	

	public void changeBottomMargin(int bottomMarginResourceId) {
		ViewGroup.LayoutParams layoutParams = changeMarginLayoutParams(bottomMarginResourceId);
		centerPassengerLocation.setLayoutParams(layoutParams);
	}

	private RelativeLayout.LayoutParams changeMarginLayoutParams(int bottomMarginResourceId) {
		// getDimension returns a float that the cast truncates, for example 12.7 becomes 12
		// pixels.
		int bottomMargin = (int) this.resources.getDimension(bottomMarginResourceId);
		// The cast requires the button's parent to be a RelativeLayout; the left and top margins
		// are set to 0 and the right margin always comes from its dimension.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerPassengerLocation.getLayoutParams();
		layoutParams.setMargins(0, 0, (int) resources.getDimension(R.dimen.passenger_center_map_right_margin), bottomMargin);
		return layoutParams;
	}

	public void requestSingleLocation() {
		// The button is hidden before the request, and nothing in this method shows it again.
		gone();
		isCenteringChange = false;
		locationSingleUpdater.request();
	}
	
	public void stopSearchingAndShow() {
		locationCyclicUpdater.stop();
		locationSingleUpdater.stop();
	}


	@Override
	public void gone() {
		centerPassengerLocation.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		centerPassengerLocation.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		nextCameraChangeIsManual = false;	
	}

	@Override
	public void onCancel() {
		nextCameraChangeIsManual = true;
	}

	public void setNextCameraChangeIsManual(boolean nextCameraChangeIsManual) {
		this.nextCameraChangeIsManual = nextCameraChangeIsManual;
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike gone.
	 */
	public void setButtonInVisible() {
		centerPassengerLocation.setVisibility(View.INVISIBLE);
	}

	public boolean isNextCameraChangeIsManual() {
		return nextCameraChangeIsManual;
	}

	public void setIsCenteringChange(boolean isCenteringChange) {
		this.isCenteringChange = isCenteringChange;
	}
	
	public boolean getIsCenteringChange() {
		return this.isCenteringChange;
	}
	
	

}
