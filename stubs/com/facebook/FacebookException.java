// Stand-in for the Facebook SDK's FacebookException (com.facebook), for a sign-in with no network here.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
