/*
 * Holds a driver's latitude, longitude and bearing, either copied from an Android Location or
 * rebuilt from a Parcel, and Gson serializes it under the keys shown. The Parcel constructor and
 * writeToParcel must read and write the three doubles in the same order, because a Parcel carries
 * no field names.
 */
package com.dramevia.android.rest.entity;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A driver's position with the bearing it moves in, as the driver sends it to the passenger.
 */
public class CoordinatesWithDirection implements Parcelable {

	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("direction")
	private double direction;

	public CoordinatesWithDirection(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// getBearing returns a float in degrees, which is widened to double here; it is 0.0 when
		// the Location has no bearing.
		direction = location.getBearing();
	}

	/**
	 * Reads in the order writeToParcel writes: latitude, longitude, direction.
	 */
	public CoordinatesWithDirection(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		direction = in.readDouble();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getDirection() {
		return direction;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(direction);
	}

	public static final Creator<CoordinatesWithDirection> CREATOR = new Creator<CoordinatesWithDirection>() {
		public CoordinatesWithDirection createFromParcel(Parcel source) {
			return new CoordinatesWithDirection(source);
		}

		public CoordinatesWithDirection[] newArray(int size) {
			return new CoordinatesWithDirection[size];
		}
	};
}
