package com.dramevia.android.xmpp.pubnub.service.callback;

import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

/**
 * For PubNub requests whose answer needs no handling (publish, push enable): the outcome is logged.
 */
public class PubNubRequestCallback extends Callback {

	@Override
	public void successCallback(String channel, Object message) {
		Log.i("PUBNUB", "request on " + channel + " done: " + message);
	}

	@Override
	public void errorCallback(String channel, PubnubError pubnubError) {
		Log.i("PUBNUB", "request on " + channel + " failed: " + pubnubError.getErrorString());
	}
}
