package com.dramevia.android.rest;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley's HurlStack with its connections opened by OkHttp, for the plain request queue.
 */
public class OkHttpStack extends HurlStack {

	private final OkUrlFactory client;

	public OkHttpStack() {
		this.client = new OkUrlFactory(new OkHttpClient());
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return client.open(url);
	}
}
