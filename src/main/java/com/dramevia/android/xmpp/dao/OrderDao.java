/*
 * Describes a ride order that Gson parses from JSON, that ORMLite stores as a row of the table
 * orderDao, and that can be passed between Android components as a Parcelable. The two coordinate
 * fields and orderRate point to rows of other tables, so saving and loading an order also touches
 * those tables. writeToParcel and the Parcel constructor must stay in step: they handle sixteen
 * fields in one fixed order, and a new field has to go at the same position in both.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.entity.Coordinates;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "orderDao")
public class OrderDao implements Parcelable {

    /**
     * The order id is both the JSON "id" and the table's primary key, so ORMLite identifies rows
     * by this id instead of generating one.
     */
    @SerializedName("id") @DatabaseField(id = true)
    private int id;
    @SerializedName("passengerId") @DatabaseField
    private int passengerId;

    @SerializedName("driverId") @DatabaseField
    private int driverId;

    /**
     * foreignAutoCreate makes ORMLite insert the Coordinates row when the order is created and
     * that row has no id yet. foreignAutoRefresh loads its full contents when the order is
     * queried. canBeNull lets an order be stored without a start point.
     */
    @SerializedName("from") @DatabaseField(foreign = true,
            foreignAutoCreate = true,
            canBeNull = true,
            foreignAutoRefresh = true)
    private Coordinates from;

    /**
     * Uses the same foreign settings as from, but for the destination.
     */
    @SerializedName("to") @DatabaseField(foreign = true,
            foreignAutoCreate = true,
            canBeNull = true,
            foreignAutoRefresh = true)
    private Coordinates to;

    @SerializedName("addressFrom") @DatabaseField
    private String addressFrom;

    @SerializedName("addressTo") @DatabaseField
    private String addressTo;

    @SerializedName("totalPrice") @DatabaseField
    private double totalPrice;

    @SerializedName("comment") @DatabaseField
    private String comment;

    @SerializedName("seats") @DatabaseField
    private int seats;


    @SerializedName("distance") @DatabaseField
    private double distance;

    @SerializedName("time") @DatabaseField
    private double time;


    @SerializedName("status") @DatabaseField
    private String status;

    /**
     * Auto-refresh loads the rate, and maxForeignAutoRefreshLevel 2 also lets the rate's own
     * foreign fields (currency, rateDetails) load, while stopping deeper chains. Without
     * foreignAutoCreate, the rate must already be saved for its id to be stored with the order.
     */
    @SerializedName("orderRate") @DatabaseField(foreign = true,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private OrderRate orderRate;

    @SerializedName("downtime") @DatabaseField
    private double downtime;

    @DatabaseField
    private String promoCode;

    /**
     * ORMLite needs a no-argument constructor to build instances from query results.
     */
    public OrderDao() { }

    /**
     * Reads in the same order as writeToParcel. The nested from, to and orderRate come back null
     * when null was written.
     */
    public OrderDao(Parcel in) {

        this.id = in.readInt();
        this.passengerId = in.readInt();
        this.driverId = in.readInt();

        this.from = in.readParcelable(Coordinates.class.getClassLoader());
        this.to = in.readParcelable(Coordinates.class.getClassLoader());

        this.addressFrom = in.readString();
        this.addressTo = in.readString();
        this.totalPrice = in.readDouble();
        this.comment = in.readString();
        this.seats = in.readInt();
        this.distance = in.readDouble();
        this.time = in.readDouble();
        this.status = in.readString();
        this.orderRate = in.readParcelable(OrderRate.class.getClassLoader());

        this.downtime = in.readDouble();
        this.promoCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes defines the parcel layout that the Parcel constructor reads back
     * step by step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(passengerId);
        dest.writeInt(driverId);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeString(addressFrom);
        dest.writeString(addressTo);
        dest.writeDouble(totalPrice);
        dest.writeString(comment);
        dest.writeInt(seats);
        dest.writeDouble(distance);
        dest.writeDouble(time);
        dest.writeString(status);
        dest.writeParcelable(orderRate, flags);
        dest.writeDouble(downtime);
        dest.writeString(promoCode);
    }

    public static final Parcelable.Creator<OrderDao> CREATOR
            = new Parcelable.Creator<OrderDao>() {
        public OrderDao createFromParcel(Parcel in) {
            return new OrderDao(in);
        }

        public OrderDao[] newArray(int size) {
            return new OrderDao[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(int passengerId) {
        this.passengerId = passengerId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public Coordinates getFrom() {
        return from;
    }

    public void setFrom(Coordinates from) {
        this.from = from;
    }

    public Coordinates getTo() {
        return to;
    }

    public void setTo(Coordinates to) {
        this.to = to;
    }

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    public String getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(String addressTo) {
        this.addressTo = addressTo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    /**
     * The accessor names use DownTime, while the field and the JSON key use downtime.
     */
    public double getDownTime() {
        return downtime;
    }

    public void setDownTime(double downTime) {
        this.downtime = downTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }


    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public OrderRate getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(OrderRate orderRate) {
        this.orderRate = orderRate;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }



}
