/*
 * A Parcelable that writes its six fields to a Parcel and reads them back. The Parcel constructor
 * must read the fields in the same order writeToParcel writes them. The provider enum travels as
 * its name string.
 */
package com.dramevia.android.application.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.activity.account.login.SocialNet;

/**
 * The profile a social network sign-in hands back: names, e-mail, photo, the network's user id
 * and which network it came from. Passed between the sign-up screens as extra "social_net_model".
 */
public class SocialNetModel implements Parcelable {

	private String firstName;
	private String secondName;
	private String email;
	private String photoUrl;
	private String userId;
	private SocialNet provider;

	public SocialNetModel() { }

	/**
	 * The fields are read in the order writeToParcel writes them. Adding a field means changing
	 * both places at the same spot.
	 */
	public SocialNetModel(Parcel in) {
		this.firstName = in.readString();
		this.secondName = in.readString();
		this.email = in.readString();
		this.photoUrl = in.readString();
		this.userId = in.readString();
		String net = in.readString();
		// A null name stands for a null provider. valueOf throws IllegalArgumentException for a
		// name that no SocialNet constant has.
		this.provider = net == null ? null : SocialNet.valueOf(net);
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public SocialNet getProvider() {
		return provider;
	}

	public void setProvider(SocialNet provider) {
		this.provider = provider;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(secondName);
		dest.writeString(email);
		dest.writeString(photoUrl);
		dest.writeString(userId);
		// The enum is written by name, so the value depends on the constant names of SocialNet,
		// not on their order.
		dest.writeString(provider == null ? null : provider.name());
	}

	/**
	 * Android uses this creator to rebuild the model from the "social_net_model" extra; newArray
	 * gives empty slots.
	 */
	public static final Parcelable.Creator<SocialNetModel> CREATOR = new Parcelable.Creator<SocialNetModel>() {
		public SocialNetModel createFromParcel(Parcel in) {
			return new SocialNetModel(in);
		}

		public SocialNetModel[] newArray(int size) {
			return new SocialNetModel[size];
		}
	};
}
