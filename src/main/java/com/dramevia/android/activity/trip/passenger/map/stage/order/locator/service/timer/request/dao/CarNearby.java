/*
 * Parcelable nearby car with an id, a type, coordinates and a heading. writeToParcel and the
 * Parcel constructor must use the same field order (id, type name, coordinates, direction) or the
 * values are read back shifted.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.rest.entity.Coordinates;

public class CarNearby implements Parcelable {

    public static final Parcelable.Creator<CarNearby> CREATOR = new Parcelable.Creator<CarNearby>() {
        @Override
        public CarNearby createFromParcel(final Parcel in) {
            return new CarNearby(in);
        }

        @Override
        public CarNearby[] newArray(final int size) {
            return new CarNearby[size];
        }
    };
    private int id;
    private double direction;
    private Coordinates coordinates;
    private CarType type;

    public CarNearby(final Parcel in) {
        this.id = in.readInt();
        // The string read must name a CarType constant, otherwise valueOf throws
        // IllegalArgumentException.
        this.type = CarType.valueOf(in.readString());
        // Coordinates' class loader is needed to rebuild that nested Parcelable.
        this.coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        this.direction = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.id);
        // type must be non-null here, since toString is called on it.
        dest.writeString(this.type.toString());
        dest.writeParcelable(this.coordinates, flags);
        dest.writeDouble(this.direction);
    }

    public CarType getType() {
        return type;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public double getDirection() {
        return direction;
    }

    public int getId() {
        return id;
    }
}
