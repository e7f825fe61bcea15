// Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location), which no registry serves here.
// Hands on to Android's LocationManager: the request's priority picks the provider (high accuracy:
// GPS, balanced or low power: network, no power: passive; an enabled one is taken if that is off),
// updates arrive on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one Android listener per fused listener in registrations, so removeLocationUpdates can
 * find and unregister it.
 */
public final class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	/** The newest fix any enabled provider knows, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = manager(client);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
		final LocationManager manager = manager(client);
		removeLocationUpdates(client, listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			private int delivered;

			@Override
			public void onLocationChanged(Location location) {
				delivered++;
				// After numUpdates fixes (Integer.MAX_VALUE unless set), the forwarder unregisters
				// itself before handing on the last one.
				if (delivered >= request.numUpdates) {
					removeLocationUpdates(manager, listener);
				}
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		registrations.put(listener, forward);
		manager.requestLocationUpdates(provider(manager, request.priority), request.interval, 0f, forward, Looper.getMainLooper());
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		removeLocationUpdates(manager(client), listener);
	}

	private synchronized void removeLocationUpdates(LocationManager manager, LocationListener listener) {
		android.location.LocationListener forward = registrations.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	/**
	 * For example, PRIORITY_HIGH_ACCURACY with GPS off but network on gives network; with only
	 * passive enabled it gives passive.
	 */
	private static String provider(LocationManager manager, int priority) {
		String wanted = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: priority == LocationRequest.PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
		List<String> enabled = manager.getProviders(true);
		if (enabled.contains(wanted)) {
			return wanted;
		}
		for (String provider : enabled) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				return provider;
			}
		}
		return LocationManager.PASSIVE_PROVIDER;
	}

	private static LocationManager manager(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
