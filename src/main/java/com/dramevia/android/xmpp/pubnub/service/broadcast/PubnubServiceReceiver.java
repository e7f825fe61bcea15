package com.dramevia.android.xmpp.pubnub.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.pubnub.api.Pubnub;

/**
 * Watches connectivity for the PubNub service: when the network comes back, the client drops its
 * stale connection and subscribes again, or subscribes for the first time if it never did.
 */
public class PubnubServiceReceiver extends BroadcastReceiver {

	private final Pubnub pubnub;
	private final PubnubService service;

	public PubnubServiceReceiver(Pubnub pubnub, PubnubService service) {
		this.pubnub = pubnub;
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return;
		}
		if (pubnub.getSubscribedChannelsArray().length > 0) {
			pubnub.disconnectAndResubscribe();
		} else {
			service.trySubscribe();
		}
	}
}
