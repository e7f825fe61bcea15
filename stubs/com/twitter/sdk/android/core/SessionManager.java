// Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android.core), which no registry serves here.
package com.twitter.sdk.android.core;

public final class SessionManager<T extends Session> {
	private T activeSession;

	public synchronized T getActiveSession() {
		return activeSession;
	}

	public synchronized void setActiveSession(T session) {
		activeSession = session;
	}

	public synchronized void clearActiveSession() {
		activeSession = null;
	}
}
