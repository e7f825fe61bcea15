/*
 * Serves as both a Gson response type and an OrmLite table row. The uid and personal fields map to
 * JSON keys and to columns, while id exists only in the database. Only cityId can be changed after
 * loading, through setCityId.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's profile (api/v1/profile), kept in the local table "profiles" keyed by the
 * user's id in the column "uid"; the row id is local only.
 */
@DatabaseTable(tableName = "profiles")
public class Profile {

	/**
	 * transient keeps Gson from reading or writing this id, so it never travels to or from the
	 * server; OrmLite generates it when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private transient int id;

	@SerializedName("uid")
	@DatabaseField
	private int uid;

	@SerializedName("firstName")
	@DatabaseField
	private String firstName;

	@SerializedName("lastName")
	@DatabaseField
	private String lastName;

	@SerializedName("phone")
	@DatabaseField
	private String phone;

	@SerializedName("email")
	@DatabaseField
	private String email;

	@SerializedName("photoUrl")
	@DatabaseField
	private String photoUrl;

	@SerializedName("cityId")
	@DatabaseField
	private int cityId;

	/**
	 * The JSON key "rating" maps to this field, and OrmLite names its column after the field's own
	 * name.
	 */
	@SerializedName("rating")
	@DatabaseField
	private double raiting;

	public Profile() {
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public double getRaiting() {
		return raiting;
	}
}
