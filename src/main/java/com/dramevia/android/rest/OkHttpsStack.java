/*
 * Volley HTTP stack that opens every connection through OkHttp, with TLS trust built from one CA
 * certificate given to the constructor. The constructor turns that certificate into an SSL socket
 * factory, sets it on the client, then wraps the client in a URL factory that createConnection
 * uses for each request.
 */
package com.dramevia.android.rest;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class OkHttpsStack extends HurlStack {
	private final OkUrlFactory client;

	/**
	 * @param fis
	 *            X.509 CA certificate to trust
	 */
	public OkHttpsStack(InputStream fis) {
		OkHttpClient client = new OkHttpClient();
		try {
			// If building the factory throws a security exception, it is printed and the client
			// keeps its default socket factory.
			client.setSslSocketFactory(createSSLSocketFactory(fis));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		this.client = new OkUrlFactory(client);
	}

	private SSLSocketFactory createSSLSocketFactory(InputStream fis)
			throws CertificateException, NoSuchAlgorithmException,
			KeyStoreException, KeyManagementException {
		// generateCertificate reads one X.509 certificate from the stream.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate caCert = (X509Certificate) cf.generateCertificate(fis);
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try {
			// Loading with null creates an empty keystore, so the trust managers built from it
			// trust only this CA.
			ks.load(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ks.setCertificateEntry("caCert", caCert);
		tmf.init(ks);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered; a null SecureRandom uses the
		// default source.
		sslContext.init(null, tmf.getTrustManagers(), null);
		return sslContext.getSocketFactory();
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return client.open(url);
	}

}
