package com.dramevia.android.utils;

/**
 * Told when the user's phone number has been confirmed.
 */
public interface IPhoneStatusValidate {

	void onCheckPhoneValid();
}
