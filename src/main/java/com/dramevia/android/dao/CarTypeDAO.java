/*
 * Holds a car type row with an integer id and an enum name, stored by ORMLite and passed between
 * Android components as a Parcelable.
 */
package com.dramevia.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "carType")
public class CarTypeDAO implements Parcelable {
    @DatabaseField(id = true)
    private int id;

    /**
     * The name is stored as a string, and a stored name that matches no CarType constant loads as
     * MINIVAN instead of failing.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING, unknownEnumName = "MINIVAN")
    private CarType name;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public CarTypeDAO() {

    }

    /**
     * Reads the id first and then the name, the same order writeToParcel writes them.
     */
    public CarTypeDAO(Parcel in) {
        this.id = in.readInt();
        this.name = CarType.toType(in.readString());
    }

    public CarType getName() {
        return name;
    }

    public static final Creator<CarTypeDAO> CREATOR = new Creator<CarTypeDAO>() {
        @Override
        public CarTypeDAO createFromParcel(Parcel in) {
            return new CarTypeDAO(in);
        }

        @Override
        public CarTypeDAO[] newArray(int size) {
            return new CarTypeDAO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // name must be non-null here, because toString is called on it.
        dest.writeString(this.name.toString());
    }
}
