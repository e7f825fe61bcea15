/*
 * Retry policy that also listens for an automatic re-login. On a 401 with no login running, it
 * starts a login with the stored email and password and returns normally, so Volley retries.
 * Another 401 while that login runs ends the attempt with a SILENT_RETRY error. When the login
 * answers, with success or error, the request given to setRequest is re-queued with a
 * SimpleRetryPolicy on the queue chosen by setSecureRequest. setRequest must therefore be called
 * before a login can complete. Other failures count toward maxNumRetries.
 */
package com.dramevia.android.rest.retry;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.AutoLoginRequest;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.utils.PrefUtils;
import com.flurry.android.FlurryAgent;

public class AuthRetryPolicy extends ErrorListenerCF implements RetryPolicy, Response.Listener<LoginResponse> {

	/**
	 * Message of the error thrown when a 401 arrives while a login started by this policy is still
	 * running.
	 */
	public static final String SILENT_RETRY = "SILENT_RETRY";

	private final RestHelper restHelper;
	private final int maxNumRetries;
	private final int currentTimeoutMs;
	private int currentRetryCount;
	private boolean isLoginRunning;
	private CFGsonRequest lastRequest;
	private boolean lastSecureRequest;
	private final DrameViaApplication application;

	public AuthRetryPolicy(RestHelper restHelper, int maxNumRetries) {

		this.restHelper = restHelper;
		this.maxNumRetries = maxNumRetries;
		// Fixed 10-second timeout; it does not grow between attempts.
		this.currentTimeoutMs = 10 * 1000;
		application = restHelper.getApplication();
	}

	@Override
	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {

		tryRetry(error);
	}

	private void tryRetry(VolleyError error) throws VolleyError, NullPointerException {

		// A missing network response, such as a timeout or no connection, is counted like any
		// non-401 failure.
		if (error == null || error.networkResponse == null) {
			tryMakeAttempt(error);
		} else if (error.networkResponse.statusCode == 401 && !isLoginRunning) {
			login();
		} else if (error.networkResponse.statusCode == 401) {
			throw new VolleyError(SILENT_RETRY);
		} else {
			tryMakeAttempt(error);
		}
	}

	/**
	 * Counts first, then fails once the count exceeds maxNumRetries. With maxNumRetries 2, the
	 * first and second failures are retried and the third is rethrown.
	 */
	private void tryMakeAttempt(VolleyError error) throws VolleyError {

		currentRetryCount++;
		if (!hasAttemptRemaining()) {
			throw error;
		}
	}

	protected boolean hasAttemptRemaining() {
		return currentRetryCount <= maxNumRetries;
	}

	private void login() {

		// Set before the call, so a later 401 seen by this policy during the login takes the
		// SILENT_RETRY branch instead of starting a second login.
		isLoginRunning = true;
		double version = AutoLoginRequest.getVersion(application);
		restHelper.login("", this, this, PrefUtils.getEmail(application),
				PrefUtils.getUserPassword(application), application.getCurrentFlow(), version);
	}

	/**
	 * Stores the new token both in CFGsonRequest.TOKEN, which requests built from now on read, and
	 * in preferences, then resends the saved request.
	 */
	@Override
	public void onResponse(LoginResponse pLoginResponse) {

		FlurryAgent.setUserId(String.valueOf(pLoginResponse.getId()));
		CFGsonRequest.TOKEN = pLoginResponse.getToken();
		application.setCurrentUserId(pLoginResponse.getUserId());
		application.setCurrentFlow(pLoginResponse.getRole());
		PrefUtils.saveToken(application.getApplicationContext(), pLoginResponse.getToken());
		sendLast();
	}

	private void sendLast() {

		// Replaces this policy on the resent request, so its next failure goes to
		// SimpleRetryPolicy rather than back here.
		lastRequest.setRetryPolicy(new SimpleRetryPolicy());
		if (lastSecureRequest) {
			restHelper.addToSecuredQueue(lastRequest);
		} else {
			restHelper.addToQueue(lastRequest);
		}
	}

	/**
	 * A failed login still resends the saved request, with the token unchanged.
	 */
	@Override
	public void onErrorResponse(CFRestError pError) {
		sendLast();
	}

	public void setRequest(CFGsonRequest pCFGsonRequest) {
		lastRequest = pCFGsonRequest;
	}

	public void setSecureRequest(boolean pRequestAuthenticate) {
		lastSecureRequest = pRequestAuthenticate;
	}
}
