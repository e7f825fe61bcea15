/*
 * Checks that a lock screen follows connectivity. After a normal start to the login screen, losing
 * the network must open CompatibilityLockActivity showing the internet_lost text, and regaining
 * the network must finish it. network() fakes both the ConnectivityManager state and its
 * broadcast, then drains the main looper so receivers have run before the next assertion.
 */
package com.dramevia.android.compatibility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;

import com.dramevia.android.AppTestCase;
import com.dramevia.android.activity.main.StartResolverActivity;
import com.dramevia.android.utils.PrefUtils;
import com.taxionfly.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionLockTest extends AppTestCase {

	@Test
	public void theLockShowsWhileTheNetworkIsOffAndLeavesWhenItIsBack() throws Exception {
		LocationManager location = (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
		// Both location providers are switched on and the first-start flag is cleared before
		// StartResolverActivity is launched.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		PrefUtils.saveFirstStart(application(), false);
		Activity login = next(start(StartResolverActivity.class));
		assertNull(startedBy(login));

		network(NetworkInfo.State.DISCONNECTED);
		Intent started = waitForStart(login, CompatibilityLockActivity.class);
		Activity lock = Robolectric.buildActivity(CompatibilityLockActivity.class, started).setup().get();
		assertTrue(screenText(lock).contains(lock.getString(R.string.internet_lost)));

		network(NetworkInfo.State.CONNECTED);
		// Checked at once, with no wait, because network() has already drained the main looper
		// that delivers the broadcast.
		assertTrue(lock.isFinishing());
	}

	/** Sets the active network as Android reports it and sends the change broadcast it sends. */
	private static void network(NetworkInfo.State state) {
		ConnectivityManager manager = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only CONNECTED maps to a connected detailed state; any other state is reported as
		// DISCONNECTED.
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0,
				true, state));
		application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
