/*
 * Holds one trip feedback together with the trip figures and the other party's name and photo. It
 * is built through the full constructor, and afterwards only value and comment change. Gson
 * serializes it under the keys shown, and Parcelable carries it between screens. The Parcel
 * constructor must read the fifteen fields in the order writeToParcel writes them, with the role
 * passed through as text.
 */
package com.dramevia.android.rest.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.type.Role;
import com.google.gson.annotations.SerializedName;

/**
 * The feedback one side of a finished trip gives the other (api/v1/orders/feedbacks), with the
 * trip's figures the rating screen shows. fromUserId is the one who rates, toUserId the one rated.
 */
public class Rating implements Parcelable {

	@SerializedName("orderId")
	private int orderId;
	@SerializedName("fromUserId")
	private int fromUserId;
	@SerializedName("toUserId")
	private int toUserId;
	@SerializedName("value")
	private double value;
	@SerializedName("comment")
	private String comment;
	@SerializedName("photoUrl")
	private String photoUrl;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("distance")
	private double distance;
	@SerializedName("time")
	private double time;
	@SerializedName("downtime")
	private double downtime;
	@SerializedName("totalPrice")
	private double totalPrice;
	@SerializedName("currency")
	private String currency;
	@SerializedName("role")
	private Role role;
	@SerializedName("promoCodeDiscount")
	private double promoCodeDiscount;

	/**
	 * Takes every field by position, and neighbours share types (three ints, then runs of doubles
	 * such as distance, time, downtime and totalPrice), so swapped arguments still compile.
	 */
	public Rating(int orderId, int fromUserId, int toUserId, double value, String comment, String photoUrl,
				  String firstName, String lastName, double distance, double time, double downtime,
				  double totalPrice, String currency, Role role, double promoCodeDiscount) {
		this.orderId = orderId;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.value = value;
		this.comment = comment;
		this.photoUrl = photoUrl;
		this.firstName = firstName;
		this.lastName = lastName;
		this.distance = distance;
		this.time = time;
		this.downtime = downtime;
		this.totalPrice = totalPrice;
		this.currency = currency;
		this.role = role;
		this.promoCodeDiscount = promoCodeDiscount;
	}

	public Rating(Parcel in) {
		orderId = in.readInt();
		fromUserId = in.readInt();
		toUserId = in.readInt();
		value = in.readDouble();
		comment = in.readString();
		photoUrl = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		distance = in.readDouble();
		time = in.readDouble();
		downtime = in.readDouble();
		totalPrice = in.readDouble();
		currency = in.readString();
		// The role comes back as the text writeToParcel stored and is turned into a Role by
		// Role.toType.
		role = Role.toType(in.readString());
		promoCodeDiscount = in.readDouble();
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public double getDistance() {
		return distance;
	}

	public double getTime() {
		return time;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * value and comment are the only fields that can change after construction.
	 */
	public void setValue(double value) {
		this.value = value;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getPromoCodeDiscount() {
		return promoCodeDiscount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order of the Parcel constructor, so a new field must go at
		// the same place in both.
		dest.writeInt(orderId);
		dest.writeInt(fromUserId);
		dest.writeInt(toUserId);
		dest.writeDouble(value);
		dest.writeString(comment);
		dest.writeString(photoUrl);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeDouble(distance);
		dest.writeDouble(time);
		dest.writeDouble(downtime);
		dest.writeDouble(totalPrice);
		dest.writeString(currency);
		// String.valueOf gives the enum's toString for a set role and the text "null" for a
		// missing one, and the Parcel constructor hands this text to Role.toType.
		dest.writeString(String.valueOf(role));
		dest.writeDouble(promoCodeDiscount);
	}

	public static final Creator<Rating> CREATOR = new Creator<Rating>() {
		public Rating createFromParcel(Parcel source) {
			return new Rating(source);
		}

		public Rating[] newArray(int size) {
			return new Rating[size];
		}
	};
}
