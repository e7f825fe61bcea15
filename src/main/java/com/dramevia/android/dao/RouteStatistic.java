/*
 * Carries trip statistics for one order: distance, time, distance and time outside, downtime and
 * total price. It also records the order id, the driver id and a drive flag. Gson maps the
 * annotated fields to JSON keys, and Parcelable lets the object cross component boundaries. Each
 * instance built by a regular constructor gets a fresh random uid, while the parcel constructor
 * restores the uid that was written. The coordinate travels through the parcel, but isOutsideMode
 * does not.
 */
package com.dramevia.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.xmpp.parser.TYPE;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class RouteStatistic implements Parcelable {

    @SerializedName("orderId")
    private int orderId;
    @SerializedName("driverId")
    private int driverId;
    @SerializedName("isDrive")
    private boolean isDrive;
    /**
     * Each instance starts with the ORDER_TRIP_DETAILS name as its type, and the parcel
     * constructor replaces it with the stored string.
     */
    @SerializedName("type")
    private String type = TYPE.ORDER_TRIP_DETAILS.toString();
    @SerializedName("uid")
    private String uid;
    @SerializedName("distance")
    private double distance;
    @SerializedName("time")
    private double time;
    @SerializedName("distanceOutside")
    private double distanceOutside;
    @SerializedName("timeOutside")
    private double timeOutside;
    @SerializedName("downtime")
    private double downtime;
    @SerializedName("totalPrice")
    private double totalPrice;

    private CoordinatesWithDirection coordinate;

    /**
     * This flag is not written to the parcel, so an object rebuilt from a parcel always reports
     * false.
     */
    private boolean isOutsideMode;

    /**
     * Only uid is set here, and all numeric fields stay 0, isDrive stays false and coordinate
     * stays null.
     */
    public RouteStatistic() {
        this.uid = UUID.randomUUID().toString();
    }

    /**
     * Parameters do not follow the field order: totalPrice comes before driverId, and isDrive is
     * last. A new uid is generated, type keeps its default and coordinate stays null.
     */
    public RouteStatistic(int orderId, double distance, double time, double totalPrice,
                          int driverId, double distanceOutside, double timeOutside, double downtime, boolean isDrive) {
        this.uid = UUID.randomUUID().toString();
        this.orderId = orderId;
        this.distance = distance;
        this.time = time;
        this.totalPrice = totalPrice;
        this.driverId = driverId;
        this.distanceOutside = distanceOutside;
        this.timeOutside = timeOutside;
        this.downtime = downtime;
        this.isDrive = isDrive;
    }

    /**
     * Reads uid, orderId, the six doubles, driverId, the drive byte, type and coordinate, in
     * exactly the order writeToParcel writes them. Changing either side alone shifts every later
     * field.
     */
    public RouteStatistic(Parcel in) {
        uid = in.readString();
        orderId = in.readInt();
        distance = in.readDouble();
        time = in.readDouble();
        distanceOutside = in.readDouble();
        timeOutside = in.readDouble();
        downtime = in.readDouble();
        totalPrice = in.readDouble();
        driverId = in.readInt();
        // isDrive is sent as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isDrive = in.readByte() != 0;
        type = in.readString();
        // CoordinatesWithDirection's class loader is needed to rebuild the nested Parcelable, and
        // a null written with writeParcelable reads back as null.
        coordinate = in.readParcelable(CoordinatesWithDirection.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(orderId);
        dest.writeDouble(distance);
        dest.writeDouble(time);
        dest.writeDouble(distanceOutside);
        dest.writeDouble(timeOutside);
        dest.writeDouble(downtime);
        dest.writeDouble(totalPrice);
        dest.writeInt(driverId);
        dest.writeByte((byte) (isDrive ? 1 : 0));
        dest.writeString(type);
        dest.writeParcelable(coordinate, flags);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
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


    /**
     * distanceOutside has no setter, so only the full constructor or the parcel sets it.
     */
    public double getDistanceOutside() {
        return distanceOutside;
    }


    public double getTimeOutside() {
        return timeOutside;
    }

    public void setTimeOutside(double timeOutside) {
        this.timeOutside = timeOutside;
    }

    public double getDowntime() {
        return downtime;
    }

    public void setDowntime(double downtime) {
        this.downtime = downtime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public boolean isDrive() {
        return isDrive;
    }

    /**
     * The setter shares the getter's name and differs only by its boolean parameter.
     */
    public void isDrive(boolean isDrive) {
        this.isDrive = isDrive;
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel, and newArray returns
     * an array filled with nulls.
     */
    public static final Creator<RouteStatistic> CREATOR = new Creator<RouteStatistic>() {
        @Override
        public RouteStatistic createFromParcel(Parcel in) {
            return new RouteStatistic(in);
        }

        @Override
        public RouteStatistic[] newArray(int size) {
            return new RouteStatistic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCoordinate(CoordinatesWithDirection coordinate) {
        this.coordinate = coordinate;
    }

    public CoordinatesWithDirection getCoordinate() {
        return coordinate;
    }

    public void setOutsideMode(boolean outsideMode) {
        isOutsideMode = outsideMode;
    }

    public boolean isOutsideMode() {
        return isOutsideMode;
    }
}
