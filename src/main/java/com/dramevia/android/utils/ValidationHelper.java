/*
 * Collects localized validation texts and joins error messages for form checks. An instance must
 * be built with a Context, whose resources fill the public message fields at construction. The
 * static joiner and the abstract text watcher need no instance. Length limits are exposed as
 * constants for callers.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.taxionfly.android.R;

public class ValidationHelper {

	// fields length
	public static final int MINIMAL_FIELD_LENGTH = 6;
	public static final int LENGTH_30 = 30;
	public static final int LENGTH_50 = 50;
	public static final int LENGTH_100 = 100;

	public static final String NL = "\n";
	/**
	 * These fields are filled by the constructor from string resources, so their texts follow the
	 * locale of the Context passed in.
	 */
	public String SHOULD_NOT_BE_EMPTY;
	public String LEAST_LONG_ERROR;
	public String CONTENT_ERROR;
	public String FIRST_NAME;
	public String LAST_NAME;
	public String PHONE;
	public String PROVIDE_PHOTO;
	public String PROVIDE_CAR_PHOTO;
	public String EMAIL;
	public String PASSWORD;
	public String PASSWORD_EQUAL_ERROR;
	public String LICENSE_ID;
	public String REG_NUMBER;
	public String MODEL;
	public String YEAR;
	public String SEATS_NUMBER;
	public String CVV_WARN;
	public String CVV;
	public String CARD_NUMBER_WARN;
	public String EXPIRE_DATE_WARN;
	public String CARD_NUMBER;
	public String EXPIRE_DATE;
	public String CITY;
	public String CITY_WARN;
	public String YEAR_WARN;
	public String PROMO_CODE_WARN;
	public String PROMO_CODE;

	/**
	 * Each getString call resolves against the Context's current configuration, so a helper built
	 * before a locale change keeps the old texts.
	 */
	public ValidationHelper(Context context) {
		SHOULD_NOT_BE_EMPTY = context.getString(R.string.should_not_empty);
		LEAST_LONG_ERROR = context.getString(R.string.field_least_long_error);
		CONTENT_ERROR = context.getString(R.string.password_contain_error);
		FIRST_NAME = context.getString(R.string.first_name);
		LAST_NAME = context.getString(R.string.last_name_error);
		PHONE = context.getString(R.string.phone);
		PROVIDE_PHOTO = context.getString(R.string.provide_photo);
		PROVIDE_CAR_PHOTO = context.getString(R.string.provide_car_photo);
		EMAIL = context.getString(R.string.email);
		PASSWORD = context.getString(R.string.pass_hint);
		PASSWORD_EQUAL_ERROR = context.getString(R.string.password_equal_error);
		LICENSE_ID = context.getString(R.string.license_id);
		REG_NUMBER = context.getString(R.string.registration_number);
		MODEL = context.getString(R.string.model);
		YEAR = context.getString(R.string.production_date);
		SEATS_NUMBER = context.getString(R.string.number_of_seats);
		CVV_WARN = context.getString(R.string.cvv_not_valid);
		CVV = context.getString(R.string.cvv);
		CARD_NUMBER_WARN = context.getString(R.string.card_number_not_valid);
		EXPIRE_DATE_WARN = context.getString(R.string.expire_date_not_valid);
		CARD_NUMBER = context.getString(R.string.card_number);
		EXPIRE_DATE = context.getString(R.string.expiration_date);
		CITY = context.getString(R.string.registration_driver_city);
		CITY_WARN = context.getString(R.string.registration_line_not_checked);
		YEAR_WARN = context.getString(R.string.registration_line_not_selected);
		PROMO_CODE_WARN = context.getString(R.string.promo_code_not_valid);
		PROMO_CODE = context.getString(R.string.registration_line_not_selected);
	}

	/**
	 * Skips null and empty messages and ends each kept message with a newline, the last one
	 * included: ("a", null, "", "b") gives "a\nb\n". No arguments or a null array give an empty
	 * string.
	 */
	public static String generateValidationMsg(String... args) {
		StringBuilder result = new StringBuilder();
		if (null != args) {
			for (String msg : args) {
				if (!TextUtils.isEmpty(msg)) {
					result.append(msg).append(NL);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Implements the two TextWatcher callbacks as no-ops, so a subclass only has to supply
	 * afterTextChanged, which stays abstract.
	 */
	public static abstract class RegistrationFieldWatcher implements TextWatcher {		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
