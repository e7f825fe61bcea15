/*
 * Keeps internet, GPS and network-location availability in static CompatibilityStatus flags and
 * turns them into local broadcasts and the lock screen. The constructor stores the context in a
 * static field, takes a first reading of all three flags, and enables the NetworkEventsReceiver
 * and GpsEventsReceiver components. Every static check and push method uses that stored context,
 * so the constructor must run before any of them. The push methods also keep two persistent
 * lost-connection flags and set or clear CompatibilityStatus.isAppAlreadyLocked.
 */
package com.dramevia.android.compatibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevia.android.compatibility.cache.LostConnectionGpsCache;
import com.dramevia.android.compatibility.cache.LostConnectionInternetCache;

public class CompatibilityHelper {

	/**
	 * Set only by the constructor; each static method dereferences it, so calling one before
	 * construction throws a NullPointerException.
	 */
	private static Context sContext;

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it in this process
	 * receive these actions.
	 */
	public static final String UNSTABLE_INTERNET_CONNECTION = "com.dramevia.android.UNSTABLE_INTERNET_CONNECTION";
	public static final String STABLE_INTERNET_CONNECTION = "com.dramevia.android.STABLE_INTERNET_CONNECTION";

	public CompatibilityHelper(Context context) {
		CompatibilityHelper.sContext = context;

		// These first readings replace the CompatibilityStatus defaults (NETWORK false, GPS and
		// NETWORK_PROVIDER true) before either receiver is enabled.
		checkInternetConnection();
		checkGps();
		checkNetworkProvider();

		setReceiverForNetworkStatusChanged();
		setReceiverForGpsStatusChanged();
	}

	/**
	 * A null active network gives false, and a network that is still connecting counts as
	 * connected. The result is also written to CompatibilityStatus.NETWORK.
	 */
	static boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager)
				sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();

		CompatibilityStatus.NETWORK = isConnected;
		return isConnected;
	}

	private void setReceiverForNetworkStatusChanged() {
		ComponentName receiver = new ComponentName(sContext, NetworkEventsReceiver.class);
		PackageManager pm = sContext.getPackageManager();

		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public void resetReceiverForNetworkStatusChanged() {
		ComponentName receiver = new ComponentName(sContext, NetworkEventsReceiver.class);
		PackageManager pm = sContext.getPackageManager();

		// Flags of 0, without DONT_KILL_APP, allow the system to kill the app's process when it
		// applies this change.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				0);
	}

	public void setReceiverForGpsStatusChanged() {
		ComponentName receiver = new ComponentName(sContext, GpsEventsReceiver.class);
		PackageManager pm = sContext.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public void resetReceiverForGpsStatusChanged() {
		ComponentName receiver = new ComponentName(sContext, GpsEventsReceiver.class);
		PackageManager pm = sContext.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				0);
	}

	/**
	 * Reports only whether the GPS provider is enabled in settings, not whether a fix exists. The
	 * result is stored in CompatibilityStatus.GPS.
	 */
	public static boolean checkGps() {
		LocationManager locationManager =
				(LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		CompatibilityStatus.GPS =
				locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return CompatibilityStatus.GPS;
	}

	/**
	 * Same check for the network location provider, stored in
	 * CompatibilityStatus.NETWORK_PROVIDER.
	 */
	static boolean checkNetworkProvider() {
		LocationManager locationManager =
				(LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		CompatibilityStatus.NETWORK_PROVIDER =
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return CompatibilityStatus.NETWORK_PROVIDER;
	}

	/**
	 * Synchronized on the class, so lockUI and unlockUI never overlap. CompatibilityLockActivity
	 * itself checks needLockApp and isAppAlreadyLocked before starting or finishing the screen.
	 */
	public synchronized static void lockUI() {
		CompatibilityLockActivity.startDialog(sContext);
	}

	public synchronized static void unlockUI() {
		CompatibilityLockActivity.removeDialog();
	}

	/**
	 * Sets isAppAlreadyLocked first, which makes startDialog do nothing until the flag is cleared.
	 * Either location provider being off counts as a GPS loss. Example: GPS on, network provider
	 * off and internet on means only the GPS loss flag is saved and only the unstable-GPS action
	 * is sent.
	 */
	public static void pushUnstableConnection() {
		CompatibilityStatus.isAppAlreadyLocked = true;
		if (!CompatibilityStatus.GPS ||
				!CompatibilityStatus.NETWORK_PROVIDER) {
			LostConnectionGpsCache.getInstance(sContext).save(true);
			pushConnectionStatus("com.dramevia.android.UNSTABLE_GPS_CONNECTION");
		}

		if (!CompatibilityStatus.NETWORK) {
			LostConnectionInternetCache.getInstance(sContext).save(true);
			pushConnectionStatus(UNSTABLE_INTERNET_CONNECTION);
		}
	}

	/**
	 * For each channel that is up, sends its stable action and clears its persisted loss flag. GPS
	 * counts as up only when both location providers are enabled.
	 */
	public static void pushStableConnection() {
		if (CompatibilityStatus.GPS &&
				CompatibilityStatus.NETWORK_PROVIDER) {
			pushConnectionStatus("com.dramevia.android.STABLE_GPS_CONNECTION");
			LostConnectionGpsCache.getInstance(sContext).reset();
		}

		if (CompatibilityStatus.NETWORK) {
			LostConnectionInternetCache.getInstance(sContext).reset();
			pushConnectionStatus(STABLE_INTERNET_CONNECTION);
		}

		if (LostConnectionInternetCache.getInstance(sContext).get() &&
				LostConnectionGpsCache.getInstance(sContext).get()) {
			CompatibilityStatus.isAppAlreadyLocked = false;
		}
	}

	/**
	 * The intent carries only an action and stays within this process through
	 * LocalBroadcastManager.
	 */
	private static void pushConnectionStatus(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
	}
}
