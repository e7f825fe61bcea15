/*
 * Builds display strings for addresses. createName works from components tagged with types such as
 * route and street_number. getName and getAddress work from a term list whose first entry is the
 * place name and whose remaining entries are joined into the address line.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.AddressComponent;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Term;
import com.taxionfly.android.R;

import java.util.List;

public class AddressBookFormatter {

	/**
	 * Returns "street, number", or the no_address string resource when there is no route
	 * component. With a route but no street number, the result ends in ", ".
	 */
	public static String createName(List<AddressComponent> components, Context context) {

		String number = getField(components, "street_number");
		String street = getField(components, "route");
		if (TextUtils.isEmpty(street)) {
			return context.getString(R.string.no_address);
		}
		return street + ", " + number;
	}

	/**
	 * Short name of the first component whose types contain pField, or "" when none does.
	 */
	private static String getField(List<AddressComponent> components, String pField) {

		for (AddressComponent component : components) {
			if (component.getTypes().contains(pField)) {
				return component.getShortName();
			}
		}
		return "";
	}

	/**
	 * Expects at least one term; an empty list throws IndexOutOfBoundsException.
	 */
	public static String getName(List<Term> components) {
		return components.get(0).getValue();
	}

	/**
	 * A single term is returned as is. Otherwise the terms from index 1 on are joined with ", ",
	 * skipping the name at index 0: [Cafe, Main St, Springfield] gives "Main St, Springfield". An
	 * empty list gives "".
	 */
	public static String getAddress(List<Term> components) {

		String address = "";
		if (components.size() == 1) {
			address = getName(components);
		} else {
			for (int iterator = 1; iterator < components.size(); iterator++) {
				address = composite(address, components.get(iterator));
			}
		}
		return address;
	}

	/**
	 * Adds the separator only after a non-empty prefix, so the first term gets none.
	 */
	private static String composite(String oldValue, Term term) {

		String newValue = oldValue;
		if (!TextUtils.isEmpty(newValue)) {
			newValue = newValue + ", ";
		}
		newValue += term.getValue();
		return newValue;
	}
}
