/*
 * One class is used three ways: Gson fills it, ORMLite stores it in table "car", and it is passed
 * between screens as a Parcelable. Id and carType link the stored row to its car type row. The
 * Parcel form carries every field, including the nested car type.
 */
package com.dramevia.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The driver's car from api/v1/profile/car and from an order; stored with the order container.
 */
@DatabaseTable(tableName = "car")
public class Car implements Parcelable {

	/**
	 * The server id is also the table key and is not generated. Saving a car with an id already
	 * stored writes over that row.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private int id;

	@SerializedName("model")
	@DatabaseField
	private String model;

	@SerializedName("year")
	@DatabaseField
	private int productionYear;

	@SerializedName("seats")
	@DatabaseField
	private int seats;

	@SerializedName("registrationNumber")
	@DatabaseField
	private String registrationNumber;

	@SerializedName("photoUrl")
	@DatabaseField
	private String photoUrl;

	/**
	 * Stored as a reference to the car type row. foreignAutoCreate inserts that row when the car
	 * is created, and foreignAutoRefresh loads it whenever a car is read.
	 */
	@SerializedName("carType")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private CarTypeDAO carType;

	/**
	 * The no-argument constructor is needed by ORMLite to build rows it reads.
	 */
	public Car() {
	}

	/**
	 * The Parcel is read in the same order writeToParcel writes it. Any new field must go into
	 * both places at the same position.
	 */
	public Car(Parcel in) {
		id = in.readInt();
		model = in.readString();
		productionYear = in.readInt();
		seats = in.readInt();
		registrationNumber = in.readString();
		photoUrl = in.readString();
		// The class loader of CarTypeDAO is passed so the nested parcelable can be rebuilt; a null
		// car type comes back null.
		carType = in.readParcelable(CarTypeDAO.class.getClassLoader());
	}

	public int getId() {
		return id;
	}

	public String getModel() {
		return model;
	}

	public int getProductionYear() {
		return productionYear;
	}

	public int getSeats() {
		return seats;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public CarTypeDAO getCarType() {
		return carType;
	}

	/**
	 * The car type as the server sent it with the car.
	 */
	public CarTypeDAO getRestCarType() {
		return carType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(model);
		dest.writeInt(productionYear);
		dest.writeInt(seats);
		dest.writeString(registrationNumber);
		dest.writeString(photoUrl);
		dest.writeParcelable(carType, flags);
	}

	public static final Creator<Car> CREATOR = new Creator<Car>() {
		public Car createFromParcel(Parcel source) {
			return new Car(source);
		}

		public Car[] newArray(int size) {
			return new Car[size];
		}
	};
}
