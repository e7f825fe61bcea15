/*
 * Collects the car fields a driver edits through setters, and Gson writes each one under its
 * annotated key.
 */
package com.dramevia.android.activity.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST api/v1/profile/car: the car details a driver edits.
 */
public class CarAccount {

	@SerializedName("model")
	private String model;

	/**
	 * An unset year or seat count stays 0 and is still sent, since Gson writes primitive fields.
	 */
	@SerializedName("year")
	private int year;

	@SerializedName("seats")
	private int seats;

	@SerializedName("registrationNumber")
	private String registrationNumber;

	public void setModel(String model) {
		this.model = model;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}
}
