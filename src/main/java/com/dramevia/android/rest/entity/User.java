/*
 * Serves as a Gson type, as an OrmLite row of table "user" keyed by the server id, and as a
 * Parcelable. The password has a JSON key but no database column, so it travels through Gson and
 * Parcels but not into the table. The Parcel constructor and writeToParcel keep the same order of
 * eleven fields.
 */
package com.dramevia.android.rest.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.type.Role;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user as sign-up answers it and as an order names the other side of the trip. The password is
 * only held in memory after sign-up and never stored.
 */
@DatabaseTable(tableName = "user")
public class User implements Parcelable {

	/**
	 * id = true makes this server-given id the table's primary key instead of a generated one.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private int id;

	@SerializedName("email")
	@DatabaseField
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("firstName")
	@DatabaseField
	private String firstName;

	@SerializedName("lastName")
	@DatabaseField
	private String lastName;

	@SerializedName("photoUrl")
	@DatabaseField
	private String photoUrl;

	@SerializedName("phone")
	@DatabaseField
	private String phone;

	@SerializedName("jid")
	@DatabaseField
	private String jid;

	@SerializedName("role")
	@DatabaseField(dataType = DataType.ENUM_STRING)
	private Role role;

	@SerializedName("status")
	@DatabaseField
	private int status;

	@SerializedName("unit")
	@DatabaseField
	private String unit;

	/**
	 * Gson and OrmLite create instances through this no-argument constructor and then fill the
	 * fields by reflection.
	 */
	public User() {
	}

	public User(Parcel in) {
		id = in.readInt();
		email = in.readString();
		password = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		photoUrl = in.readString();
		phone = in.readString();
		jid = in.readString();
		// writeToParcel writes null for a missing role, and the check keeps that null from
		// reaching Role.toType.
		String roleName = in.readString();
		role = roleName == null ? null : Role.toType(roleName);
		status = in.readInt();
		unit = in.readString();
	}

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Changing the password affects only this object, because the field has no column in the
	 * stored row.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getJid() {
		return jid;
	}

	public Role getRole() {
		return role;
	}

	public int getStatus() {
		return status;
	}

	public String getUnit() {
		return unit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(photoUrl);
		dest.writeString(phone);
		dest.writeString(jid);
		// name() gives the constant's exact name, which the Parcel constructor passes to
		// Role.toType, while null stays null.
		dest.writeString(role == null ? null : role.name());
		dest.writeInt(status);
		dest.writeString(unit);
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
