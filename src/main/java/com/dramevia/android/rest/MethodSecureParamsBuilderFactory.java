package com.dramevia.android.rest;

import android.content.Context;

/**
 * The URI builder for the secured queue: the same paths as MethodParamsBuilderFactory, on the
 * secured base path.
 */
public class MethodSecureParamsBuilderFactory {

	public static RequestParamsBuilder createURIBuilder(String secureApiPath, Context context) {
		return MethodParamsBuilderFactory.createURIBuilder(secureApiPath, context);
	}
}
