/*
 * Method annotation holding a request path template; runtime retention lets it be read through
 * reflection while the app runs.
 */
package com.dramevia.android.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UriFormat {
	/**
	 * Url format i.e. api/v1/city?countryCode=%s&companyId=%s
	 * 
	 * @return uri format
	 */
	String format();
}
