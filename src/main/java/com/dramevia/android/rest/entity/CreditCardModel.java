/*
 * Carries one payment card both ways through Gson. The client fills number, expiry and cvv through
 * setters, while token, imageUrl and defaultSelected have no setters and arrive only from the
 * server. As a Parcelable it passes between screens, and the Parcel constructor reads the seven
 * fields in exactly the order writeToParcel writes them.
 */
package com.dramevia.android.rest.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A payment card. Sent (encrypted number, expiry and cvv) to api/v1/card; read back with the
 * server's token, the masked number, the card-type image and the default flag. An empty model
 * stands for paying in cash.
 */
public class CreditCardModel implements Parcelable {

	@SerializedName("number")
	private String number;

	@SerializedName("expirationMonth")
	private String expirationMonth;

	@SerializedName("expirationYear")
	private String expirationYear;

	@SerializedName("cvv")
	private String cvv;

	@SerializedName("token")
	private String token;

	@SerializedName("imageUrl")
	private String imageUrl;

	@SerializedName("defaultSelected")
	private boolean defaultSelected;

	/**
	 * Leaves every String null and defaultSelected false until setters or Gson fill them.
	 */
	public CreditCardModel() {
	}

	public CreditCardModel(Parcel in) {
		number = in.readString();
		expirationMonth = in.readString();
		expirationYear = in.readString();
		cvv = in.readString();
		token = in.readString();
		imageUrl = in.readString();
		// The flag travels as an int, 1 for true and 0 for false, as writeToParcel writes it.
		defaultSelected = in.readInt() == 1;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(String expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(String expirationYear) {
		this.expirationYear = expirationYear;
	}

	/**
	 * The cvv has a setter but no getter, so it leaves the object only through Gson serialization
	 * and writeToParcel.
	 */
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getToken() {
		return token;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a card with unset Strings parcels and unparcels them as
		// nulls.
		dest.writeString(number);
		dest.writeString(expirationMonth);
		dest.writeString(expirationYear);
		dest.writeString(cvv);
		dest.writeString(token);
		dest.writeString(imageUrl);
		dest.writeInt(defaultSelected ? 1 : 0);
	}

	public static final Creator<CreditCardModel> CREATOR = new Creator<CreditCardModel>() {
		public CreditCardModel createFromParcel(Parcel source) {
			return new CreditCardModel(source);
		}

		public CreditCardModel[] newArray(int size) {
			return new CreditCardModel[size];
		}
	};
}
