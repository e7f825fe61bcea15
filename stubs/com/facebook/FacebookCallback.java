// Stand-in for the Facebook SDK's FacebookCallback (com.facebook), for a sign-in with no network here.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
