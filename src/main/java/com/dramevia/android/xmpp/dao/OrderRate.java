/*
 * Holds the rate applied to an order: its value, currency, charge percentage, promo discount and
 * formula details. Gson parses it from JSON, and ORMLite stores it in the table orderRate, with
 * currency and rateDetails kept as rows of other tables. It can also be parceled for passing
 * between Android components. writeToParcel and the Parcel constructor keep the same field order,
 * with inUse packed as an int.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.dao.Currency;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "orderRate")
public class OrderRate implements Parcelable {

    /**
     * The primary key is taken from the JSON id rather than generated by ORMLite.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    int id;

    @SerializedName("rateType")
    @DatabaseField
    String rateType;

    @SerializedName("inUse")
    @DatabaseField
    boolean inUse;

    @SerializedName("value")
    @DatabaseField
    double value;

    /**
     * Auto-refresh loads the full currency when the rate is queried. Without foreignAutoCreate,
     * the currency must be saved separately for its id to be stored.
     */
    @SerializedName("currency")
    @DatabaseField(foreign = true,
            foreignAutoRefresh = true)
    Currency currency;

    @SerializedName("chargePercentage")
    @DatabaseField
    double chargePercentage;

    /**
     * foreignAutoCreate inserts a RateDetails row when the rate is created and the details have no
     * id yet. RateDetails uses a generated id, so details freshly parsed from JSON fall into that
     * case.
     */
    @SerializedName("rateDetails")
    @DatabaseField(foreign = true,
            foreignAutoRefresh = true,
            foreignAutoCreate = true)
    RateDetails rateDetails;

    /**
     * The JSON key promoCodeDiscount differs from the field name, so parsing depends on this
     * annotation and not on the field's name.
     */
    @SerializedName("promoCodeDiscount")
    @DatabaseField
    double promoDiscount;

    public OrderRate() {     }

    /**
     * getRate and setRate expose the field value, which the JSON key "value" fills.
     */
    public double getRate() {
        return value;
    }

    public void setRate(double value) {
        this.value = value;
    }


    public double getChargePercentage() {
        return chargePercentage;
    }

    public void setChargePercentage(double chargePercentage) {
        this.chargePercentage = chargePercentage;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public RateDetails getRateDetails() {
        return rateDetails;
    }

    public void setRateDetails(RateDetails rateDetails) {
        this.rateDetails = rateDetails;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(double promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(rateType);
        // The boolean is stored as 1 for true and 0 for false. The constructor maps it back with
        // == 1, so any other int reads as false.
        parcel.writeInt(inUse ? 1 : 0);
        parcel.writeDouble(value);
        parcel.writeParcelable(currency, i);
        parcel.writeDouble(chargePercentage);
        parcel.writeParcelable(rateDetails, i);
        parcel.writeDouble(promoDiscount);
    }

    public static final Parcelable.Creator<OrderRate> CREATOR = new Parcelable.Creator<OrderRate>() {
        public OrderRate createFromParcel(Parcel in) {
            return new OrderRate(in);
        }

        public OrderRate[] newArray(int size) {
            return new OrderRate[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step. The nested Currency and RateDetails use their own class
     * loaders and come back null if null was written.
     */
    public OrderRate(Parcel in) {
        this.id = in.readInt();
        this.rateType = in.readString();
        this.inUse = in.readInt() == 1;
        this.value = in.readDouble();
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.chargePercentage = in.readDouble();
        this.rateDetails = in.readParcelable(RateDetails.class.getClassLoader());
        this.promoDiscount = in.readDouble();
    }
}
