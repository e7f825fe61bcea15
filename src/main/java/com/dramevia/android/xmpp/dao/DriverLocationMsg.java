/*
 * Carries a driver's position as an XMPP message and lets it pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle coordinate, driverId and landingTime
 * in the same order, and CREATOR depends on that order to rebuild the object. The uid field is
 * mapped from the JSON key "uid" and is not part of the parcel.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.xmpp.XmppMessage;
import com.google.gson.annotations.SerializedName;

public class DriverLocationMsg extends XmppMessage implements Parcelable {
	/**
	 * The int is forwarded unchanged to XmppMessage; the no-argument constructor below passes 0
	 * instead.
	 */
	public DriverLocationMsg (int i) {
		super(i);
	};

	public DriverLocationMsg () {
		super(0);
	};


	private CoordinatesWithDirection coordinate;

	private int driverId;

	private String landingTime;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, because a mismatch would
	 * shift every later value. The nested coordinate is read with the class loader of Coordinates,
	 * and a null written by writeParcelable comes back as null.
	 */
	public DriverLocationMsg(Parcel in) {
		super(0);
		this.coordinate = in.readParcelable(Coordinates.class.getClassLoader());
		this.driverId = in.readInt();
		this.landingTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(coordinate, flags);
		dest.writeInt(driverId);
		dest.writeString(landingTime);
	}

	public static final Parcelable.Creator<DriverLocationMsg> CREATOR
	= new Parcelable.Creator<DriverLocationMsg>() {
		public DriverLocationMsg createFromParcel(Parcel in) {
			return new DriverLocationMsg(in);
		}

		public DriverLocationMsg[] newArray(int size) {
			return new DriverLocationMsg[size];
		}
	};

	public CoordinatesWithDirection getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(CoordinatesWithDirection coordinate) {
		this.coordinate = coordinate;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getLandingTime() {
		return landingTime;
	}

	public void setLandingTime(String landingTime) {
		this.landingTime = landingTime;
	}

	@SerializedName("uid")
	String uid;
}
