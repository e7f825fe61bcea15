/*
 * Volley POST request whose body is a mimecraft Multipart rather than a string, while keeping the
 * auth and language headers that CFGsonRequest adds at construction.
 */
package com.dramevia.android.rest.request;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.squareup.mimecraft.Multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class MultiPartRequest<T> extends CFGsonRequest<T> {

	private final Multipart multiPartData;

	public MultiPartRequest(String url, Class<T> pClazz, Type pType, Map<String, String> pHeaders, Response.Listener<T> pListener,
							Response.ErrorListener errorListener, Multipart pMultiPartData) {

		super(url, Method.POST, pClazz, pType, pHeaders, pListener, errorListener);
		multiPartData = pMultiPartData;
	}

	/**
	 * Takes Content-Type from the multipart's own headers, which carry the boundary that separates
	 * the parts written by getBody.
	 */
	@Override
	public String getBodyContentType() {
		return multiPartData.getHeaders().get("Content-Type");
	}

	/**
	 * Serialises the whole multipart into memory on every call. An IOException is rethrown
	 * unchecked, so the request fails instead of sending a partial body.
	 */
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			multiPartData.writeBodyTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
			throw new IllegalStateException("Unable to write multipart body", e);
		}
		return bos.toByteArray();
	}
}
