/*
 * Bundles one order with its user, user rating, car and coordinates, and is stored three ways: as
 * an ORMLite table row, as Gson JSON, and as a Parcelable for passing between components. The
 * linked objects are foreign rows refreshed on load, while the two timing fields live only in
 * memory and in parcels.
 */
package com.dramevia.android.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.dao.Car;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.dramevia.android.xmpp.dao.UserRatingDao;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "orderContainer")
public class OrderContainer implements Parcelable {

    public static final Parcelable.Creator<OrderContainer> CREATOR = new Parcelable.Creator<OrderContainer>() {
        public OrderContainer createFromParcel(Parcel in) {
            return new OrderContainer(in);
        }

        public OrderContainer[] newArray(int size) {
            return new OrderContainer[size];
        }
    };
    /**
     * Primary key of the table; there is no setter, so it is filled only by Gson, ORMLite or a
     * parcel.
     */
    @SerializedName("uid")
    @DatabaseField(id = true)
    String uid;
    /**
     * User, user rating and order are required links; ORMLite refreshes them when the container is
     * read, up to three levels deep for user and order.
     */
    @SerializedName("user")
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    User user;

    @SerializedName("userRating")
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    UserRatingDao userRating;
    @SerializedName("order")
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    OrderDao order;
    /**
     * Car and coordinates may be null; coordinates are also inserted automatically when the
     * container is created.
     */
    @SerializedName("car")
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    Car car;
    @SerializedName("coordinates")
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    Coordinates coordinates;
    /**
     * Transient fields are skipped by Gson by default and have no DatabaseField, so they survive
     * only in parcels and in memory; JSON saved through OrderPrefs omits them.
     */
    @Expose(serialize = false)
    private transient long serverTimerTime;
    @Expose(serialize = false)
    private transient long startProcessMessage;

    /**
     * The no-argument constructor is what ORMLite uses to create the objects it loads.
     */
    public OrderContainer() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both in step.
     */
    public OrderContainer(Parcel in) {
        uid = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        userRating = in.readParcelable(UserRatingDao.class.getClassLoader());
        order = in.readParcelable(OrderDao.class.getClassLoader());
        car = in.readParcelable(Car.class.getClassLoader());
        coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        serverTimerTime = in.readLong();
        startProcessMessage = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(userRating, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(car, flags);
        dest.writeParcelable(coordinates, flags);
        dest.writeLong(serverTimerTime);
        dest.writeLong(startProcessMessage);
    }

    public String getUid() {
        return uid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserRatingDao getUserRating() {
        return userRating;
    }

    public OrderDao getOrder() {
        return order;
    }

    public void setOrder(OrderDao order) {
        this.order = order;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public long getServerTimerTime() {
        return serverTimerTime;
    }

    public void setServerTimerTime(long serverTimerTime) {
        this.serverTimerTime = serverTimerTime;
    }

    public long getStartProcessMessage() {
        return startProcessMessage;
    }

    public void setStartProcessMessage(long startProcessMessage) {
        this.startProcessMessage = startProcessMessage;
    }
}
