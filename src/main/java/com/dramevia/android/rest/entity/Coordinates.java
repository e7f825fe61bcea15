/*
 * Gson sends only the latitude and the longitude, and a Parcel carries only those two values.
 * ORMLite keeps each point in table "coordinates" under a generated key.
 */
package com.dramevia.android.rest.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A point. Stored as its own row so orders, containers and addresses can point at it; the row
 * key is generated and never sent.
 */
@DatabaseTable(tableName = "coordinates")
public class Coordinates implements Parcelable {

	/**
	 * Because the field is transient, Gson never reads or writes it. ORMLite still stores it as
	 * the generated key.
	 */
	@Expose(serialize = false)
	@DatabaseField(generatedId = true)
	private transient int _id;

	@SerializedName("latitude")
	@DatabaseField
	private double latitude;

	@SerializedName("longitude")
	@DatabaseField
	private double longitude;

	public Coordinates() {
	}

	/**
	 * The new point has _id 0 until ORMLite saves it and assigns a key.
	 */
	public Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * The row key is not parceled. A copy read from a Parcel has _id 0 and is no longer tied to
	 * its stored row.
	 */
	public Coordinates(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	/**
	 * Rebuilds the point from a Parcel: the latitude first, then the longitude.
	 */
	public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
		public Coordinates createFromParcel(Parcel source) {
			return new Coordinates(source);
		}

		public Coordinates[] newArray(int size) {
			return new Coordinates[size];
		}
	};
}
