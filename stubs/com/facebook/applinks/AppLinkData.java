// Stand-in for the Facebook SDK's AppLinkData (com.facebook.applinks). No install came through a
// Facebook ad here, so the deferred link fetch finds none and hands the handler null, off the main
// thread as the SDK does.
package com.facebook.applinks;

import android.content.Context;
import android.os.AsyncTask;

public final class AppLinkData {

	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	private AppLinkData() {
	}

	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				completionHandler.onDeferredAppLinkDataFetched(null);
			}
		});
	}
}
