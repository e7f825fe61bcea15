/*
 * Gson fills it from the server, ORMLite keeps it in table "currency", and it moves between
 * screens as a Parcelable.
 */
package com.dramevia.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A currency as the server sends it inside rates; stored so a saved order rate can name it.
 */
@DatabaseTable(tableName = "currency")
public class Currency implements Parcelable {

	/**
	 * The server id is used as the table key, so the same currency saved twice ends up as one row.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private int id;

	@SerializedName("code")
	@DatabaseField
	private String code;

	@SerializedName("exchangeRate")
	@DatabaseField
	private double exchangeRate;

	public Currency() {
	}

	/**
	 * The order must match writeToParcel: the id, then the code, then the exchange rate.
	 */
	public Currency(Parcel in) {
		id = in.readInt();
		code = in.readString();
		exchangeRate = in.readDouble();
	}

	public String getCode() {
		return code;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(code);
		dest.writeDouble(exchangeRate);
	}

	/**
	 * This creator rebuilds the currency when it is read from a Parcel or an intent extra.
	 */
	public static final Creator<Currency> CREATOR = new Creator<Currency>() {
		public Currency createFromParcel(Parcel source) {
			return new Currency(source);
		}

		public Currency[] newArray(int size) {
			return new Currency[size];
		}
	};
}
