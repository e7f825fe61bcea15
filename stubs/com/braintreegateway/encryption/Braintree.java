// Stand-in for Braintree client-side encryption (com.braintreegateway.encryption.Braintree), which
// no registry serves here. There is no Braintree gateway to hold the private key, so encrypt()
// gives a plain reversible form that the replacement server (stubs/server) decodes:
//     "$bt_plain$" + Base64(UTF-8 bytes of the value)   (standard alphabet, padded, no line breaks)
// e.g. encrypt("123") = "$bt_plain$MTIz".
package com.braintreegateway.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

public class Braintree {
	public static final String PREFIX = "$bt_plain$";

	/** The merchant's public key is not needed for the plain form. */
	public Braintree(String publicKey) {
	}

	public String encrypt(String value) {
		return PREFIX + Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
