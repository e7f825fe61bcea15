/*
 * Base class for the location updaters. request() connects a Google API client through
 * GoogleApiClientWrapper with this object as the connection callback, and onConnected keeps the
 * connected client. Subclasses then read the last location or subscribe to updates, and each fix
 * goes to wrapperInterface. Until onConnected has run, getGoogleApiClient throws and stop only
 * disconnects.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager;

import android.location.Location;
import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.location.GoogleApiClientWrapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

public abstract class LocationManagerWrapper implements LocationListener, GoogleApiClient.ConnectionCallbacks {

	private final GoogleApiClientWrapper googleApiClientWrapper;
	private BaseActivity activity;
	private LocationManagerInterface wrapperInterface;
	private GoogleApiClient googleApiClient;

	public LocationManagerWrapper(BaseActivity activity) {
		this.activity = activity;
		googleApiClientWrapper = new GoogleApiClientWrapper();
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix is dropped when it is null or when no listener is set.
		if (location != null && wrapperInterface != null) {
			wrapperInterface.onLocation(location);
		}
	}

	public void request() {
		googleApiClientWrapper.initGoogleApiClient(activity, this);
	}

	@Override
	public void onConnected(Bundle bundle) {
		try {
			// The connected client is kept so that stop and the subclasses can use it after the
			// callback.
			googleApiClient = googleApiClientWrapper.getGoogleApiClient();
		} catch (Exception e) {
			e.printStackTrace();
			// If the client cannot be read, the connection is started again through request.
			request();
		}
	}

	/**
	 * Throws when no last location is known so subclasses can fall back; googleApiClient must
	 * already be set by onConnected.
	 */
	protected void tryShowUserLastLocation() throws Exception {
		Location myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (myLocation == null) {
			throw new Exception();
		}
		wrapperInterface.onLocation(myLocation);
	}

	/**
	 * Removes updates when connected; otherwise cancels a connection that is still pending.
	 */
	public void stop() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			googleApiClientWrapper.disconnect();
		} else {
			googleApiClientWrapper.disconnect();
		}
	}

	public void setWrapperInterface(LocationManagerInterface wrapperInterface) {
		this.wrapperInterface = wrapperInterface;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	@Override
	public void onConnectionSuspended(int in) { }

	/**
	 * Throws instead of returning null, so callers' catch blocks handle the case where the client
	 * is not yet connected.
	 */
	public GoogleApiClient getGoogleApiClient() throws Exception {
		if (googleApiClient == null) {
			throw new Exception("No connected google api client");
		}
		return googleApiClient;
	}
}
