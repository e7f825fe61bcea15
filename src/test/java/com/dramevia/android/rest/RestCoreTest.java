/*
 * Checks two REST helpers: the URI builder, which appends each endpoint's filled path to the base
 * address, and CFRestError, which turns a Volley error into a CFErrorResponse carrying the HTTP
 * code, the body's error code and its validation errors.
 */
package com.dramevia.android.rest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.dramevia.android.rest.entity.CFErrorResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestCoreTest {

	@Test
	public void uriBuilderJoinsTheBasePathAndTheFilledFormat() {
		RequestParamsBuilder builder = MethodParamsBuilderFactory.createURIBuilder("http://127.0.0.1:8080/ws/", null);
		assertEquals("http://127.0.0.1:8080/ws/api/v1/login", builder.login());
		// The arguments fill the query in order, countryCode first and then companyId.
		assertEquals("http://127.0.0.1:8080/ws/api/v1/city?countryCode=RU&companyId=5", builder.getCity("RU", "5"));
		assertEquals("http://127.0.0.1:8080/ws/api/v1/orders/17/details", builder.getOrderContainer("17"));
		assertEquals("http://127.0.0.1:8080/ws/api/v1/faq/groups/7", builder.getFaqGroupById(7));
		assertEquals("http://127.0.0.1:8080/ws/api/v1/preferences/addresses//42", builder.deletePrefAddressForId("42"));
	}

	@Test
	public void errorBodyGivesStatusCodeAndValidatedFields() {
		String body = "{\"error\":{\"code\":\"1008\"},\"validationErrors\":[{\"field\":\"email\"},{\"message\":\"x\"}]}";
		NetworkResponse response = new NetworkResponse(400, body.getBytes(StandardCharsets.UTF_8),
				Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
		CFErrorResponse error = new CFRestError(new VolleyError(response)).getErrorResponse();
		// getError().getCode() is the HTTP status 400, while getErrorCode() is the body's "1008",
		// which is sent as a string and read as the number 1008.
		assertEquals(400, error.getError().getCode());
		assertEquals(1008, error.getErrorCode());
		// Of the two validation entries, only the one with a field is kept; the message-only entry
		// is left out.
		assertEquals(1, error.getValidationErrors().size());
		assertEquals("email", error.getValidationErrors().get(0).getField());
	}

	@Test
	public void noAnswerCountsAsNotFound() {
		// A VolleyError with no network response is reported as 404 with an empty validation list
		// rather than null.
		CFErrorResponse error = new CFRestError(new VolleyError("no connection")).getErrorResponse();
		assertEquals(404, error.getError().getCode());
		assertEquals(0, error.getValidationErrors().size());
	}
}
