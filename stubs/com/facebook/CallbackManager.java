// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands an activity result to the
// callback registered for its request code (the login's, see com.facebook.login.LoginManager).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

	public interface Callback {
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	private CallbackManager() {
	}

	public static final class Factory {
		private Factory() {
		}

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public synchronized void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	/** False for a request code no Facebook callback waits for. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback;
		synchronized (this) {
			callback = callbacks.get(requestCode);
		}
		return callback != null && callback.onActivityResult(resultCode, data);
	}
}
