/*
 * A plain Gson object that is not stored in the database. All fields have getters and setters, so
 * the object can be read, changed and sent back as JSON. Numeric fields missing from the JSON stay
 * at 0 and false.
 */
package com.dramevia.android.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A driver's own rate or a city's median rate, as api/v1/profile/rate/restriction lists them.
 */
public class MedianDriverRate {

	@SerializedName("id")
	private String id;
	@SerializedName("cityId")
	private String cityId;
	/**
	 * The type is kept as the raw server string and is not checked against any list here.
	 */
	@SerializedName("rateType")
	private String rateType;
	@SerializedName("value")
	private double value;
	/**
	 * A nested Currency object. It is null when the server leaves it out.
	 */
	@SerializedName("currency")
	private Currency currency;
	@SerializedName("inUse")
	private boolean inUse;
	@SerializedName("driverId")
	private int driverId;
	/**
	 * Raw long values from the JSON, used here with no conversion of any unit.
	 */
	@SerializedName("createdAt")
	private long createdAt;
	@SerializedName("modifiedAt")
	private long modifiedAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/**
	 * This is the getter of the inUse flag, despite its get prefix.
	 */
	public boolean getInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
}
