/*
 * One autocomplete prediction: its display text, its terms, and the reference that the click
 * listener sends to fetch its coordinates.
 */
package com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google;

import java.util.ArrayList;

public class Place {
	
	private String description;
	private String reference;
	private ArrayList<Term> terms;
	
	public String getDescription() {
		return description;
	}
	
	public String getReference() {
		return reference;
	}
	
	public ArrayList<Term> getTerms() {
		return terms;
	}
}
