/*
 * Volley request that parses responses through GsonRequest and adds an auth token and an
 * Accept-Language header when it is built. Every constructor ends in the full one, which calls
 * injectHeaders, so the headers reflect the static TOKEN and the device locale at construction
 * time, not at send time. The body is a string from setBody, encoded as UTF-8 and sent with a
 * content type that defaults to JSON. The legacy getPost* overrides delegate to getBody and
 * getBodyContentType, so both Volley paths send the same bytes.
 */
package com.dramevia.android.rest.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class CFGsonRequest<T> extends GsonRequest<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	public static final String PROTOCOL_CONTENT_TYPE_JSON = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);
	public static final String AUTH_HEADER = "auth-token";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * Process-wide token shared by every request built afterwards; when non-empty it takes
	 * precedence over the token stored in preferences. AuthRetryPolicy assigns it after a
	 * successful login.
	 */
	public static String TOKEN;

	/**
	 * Used by the constructor that takes no error listener: failures are only logged through
	 * VolleyLog.
	 */
	private static Response.ErrorListener mDefaultErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			VolleyLog.e(error, "Request failed");
		}
	};
	/** Request body. */
	private String mRequestBody;
	private String mContentType = PROTOCOL_CONTENT_TYPE_JSON;

	public CFGsonRequest(String url, int method, Class<T> clazz, Type type, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(url, method, clazz, type, headers, listener, errorListener);
		injectHeaders();
	}

	/**
	 * Convenience constructor: GET, with the logging default error listener.
	 */
	public CFGsonRequest(String url, Class<T> clazz, Type type,
			Map<String, String> headers, Response.Listener<T> listener) {
		this(url, Request.Method.GET, clazz, type, headers,
				listener,
				mDefaultErrorListener);
	}

	public CFGsonRequest(String url, Class<T> clazz, Type type,
			Map<String, String> headers,
			com.android.volley.Response.Listener<T> responseListener,
			Response.ErrorListener errorListener) {
		this(url, Request.Method.GET, clazz, type, headers, responseListener,
				errorListener);
	}

	/**
	 * Writes into the map returned by getHeaders, so that map must be mutable. The token comes
	 * from the static TOKEN if it is non-empty, otherwise from preferences; if both are empty, no
	 * auth header is added.
	 */
	private void injectHeaders() {
		if (!TextUtils.isEmpty(TOKEN)) {
			try {
				getHeaders().put(AUTH_HEADER, TOKEN);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
		} else {
			String token = PrefUtils.loadToken(DrameViaApplication
					.getAppReference());
			if (!TextUtils.isEmpty(token)) {
				try {
					getHeaders().put(AUTH_HEADER, token);
				} catch (AuthFailureError e) {
					e.printStackTrace();
				}
			}
		}
		// Only two languages are sent: "uk" becomes "ru", "ru" stays, and any other non-empty code
		// becomes "en". For example, a German device ("de") sends Accept-Language: en.
		String locale = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(locale)) {
			try {
				if (locale.equalsIgnoreCase("uk")) {
					locale = "ru";
				} else if (!locale.equalsIgnoreCase("ru")) {
					locale = "en";
				}
				getHeaders().put(ACCEPT_LANGUAGE, locale);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
		}
	}

	public void setBody(String lastBody) {
		mRequestBody = lastBody;
	}

	/**
	 * A null body makes Volley send no body; otherwise the string's UTF-8 bytes are sent.
	 */
	@Override
	public byte[] getBody() {
		try {
			return mRequestBody == null ? null : mRequestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String mContentType) {
		this.mContentType = mContentType;
	}

	/**
	 * Older Volley code reads POST bodies through these two methods; delegating keeps them
	 * identical to getBody and getBodyContentType, including in subclasses that override those.
	 */
	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {

		return getBody();
	}

	@Override
	public String getBodyContentType() {

		return getContentType();
	}

}
