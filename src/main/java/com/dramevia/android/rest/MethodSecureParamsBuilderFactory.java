package com.dramevia.android.rest;

import com.dramevia.android.application.DrameViaApplication;

/**
 * The URI builder for the secured queue: the same paths as MethodParamsBuilderFactory, on the
 * secured base path.
 */
public class MethodSecureParamsBuilderFactory {

	public static RequestParamsBuilder createURIBuilder(String secureApiPath, DrameViaApplication application) {
		return MethodParamsBuilderFactory.createURIBuilder(secureApiPath, application);
	}
}
