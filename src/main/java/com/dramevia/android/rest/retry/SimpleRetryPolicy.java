package com.dramevia.android.rest.retry;

import com.android.volley.DefaultRetryPolicy;

/**
 * For requests that must not be sent twice or re-login again (log-in, sign-up uploads, a request
 * resent after a silent re-login): a ten second timeout and no retry.
 */
public class SimpleRetryPolicy extends DefaultRetryPolicy {

	private static final int TIMEOUT_MS = 10 * 1000;

	public SimpleRetryPolicy() {
		super(TIMEOUT_MS, 0, DEFAULT_BACKOFF_MULT);
	}
}
