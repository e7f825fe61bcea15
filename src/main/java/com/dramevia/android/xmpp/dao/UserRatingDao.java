/*
 * Stores a user's rating as a row of the ORMLite table userRatingDao; Gson fills it from JSON, and
 * it can be passed as a Parcelable. writeToParcel and the Parcel constructor both handle id,
 * userId and value, in that order.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "userRatingDao")
public class UserRatingDao implements Parcelable {

    /**
     * The primary key comes from the JSON id, so ORMLite does not generate it.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("userId")
    @DatabaseField
    private int userId;

    @SerializedName("value")
    @DatabaseField
    private double value;

    /**
     * Exposes the field value, which the JSON key "value" fills, under the name rating.
     */
    public double getRating() {
        return value;
    }

    public void setRating(double value) {
        this.value = value;
    }

    public UserRatingDao() { }

    /**
     * Reads the two ints and then the double, in writeToParcel's order; reading them in another
     * order would misread the bytes.
     */
    public UserRatingDao(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.value = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeDouble(value);
    }

    public static final Parcelable.Creator<UserRatingDao> CREATOR = new Parcelable.Creator<UserRatingDao>() {
        public UserRatingDao createFromParcel(Parcel in) {
            return new UserRatingDao(in);
        }

        public UserRatingDao[] newArray(int size) {
            return new UserRatingDao[size];
        }
    };
}
