// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which no registry serves here.
// There is no Play services process to bind: connect() succeeds on the next turn of the main loop
// and calls the connection callbacks, as the real client does once bound.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() marks the client connecting and posts one main-looper task that connects it and calls
 * each registered onConnected with a null hint; a disconnect() before that task runs cancels it,
 * since the task checks connecting first.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<Object> apis;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.apis = builder.apis;
		this.connectionCallbacks = builder.connectionCallbacks;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true;
				Log.i("GoogleApiClient", "connected " + apis);
				for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		connectionCallbacks.add(callbacks);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public static final class Builder {
		private final Context context;
		private final List<Object> apis = new ArrayList<Object>();
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder addApi(Api<?> api) {
			apis.add(api);
			return this;
		}

		/**
		 * The options are dropped here; the real client hands them to the API.
		 */
		public <O> Builder addApi(Api<O> api, O options) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			apis.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		/** Kept for the SDK's shape: a stand-in connection does not fail. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
