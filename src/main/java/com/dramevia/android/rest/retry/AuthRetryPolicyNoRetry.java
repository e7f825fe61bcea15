/*
 * AuthRetryPolicy with zero retries: any non-401 failure is rethrown immediately.
 */
package com.dramevia.android.rest.retry;

import com.dramevia.android.rest.RestHelper;

public class AuthRetryPolicyNoRetry extends AuthRetryPolicy {

	public AuthRetryPolicyNoRetry(RestHelper pRestHelper) {
		super(pRestHelper, 0);
	}
}
