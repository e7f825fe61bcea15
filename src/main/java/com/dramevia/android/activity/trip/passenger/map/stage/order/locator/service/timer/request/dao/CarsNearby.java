/*
 * Parcelable result of a nearby-cars query: a city id, the car types offered, the cars found and a
 * map from type to an integer estimate. The Parcel constructor reads fields in the order
 * writeToParcel writes them: city id, type names, car list, then a Bundle holding the estimates.
 * Car types cross the parcel as their name strings and are rebuilt with valueOf. For example, city
 * 7 with two types writes the int 7, a two-string list, the CarNearby list, then the Bundle.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarsNearby implements Parcelable {

    public static final Parcelable.Creator<CarsNearby> CREATOR = new Parcelable.Creator<CarsNearby>() {
        @Override
        public CarsNearby createFromParcel(final Parcel in) {
            return new CarsNearby(in);
        }

        @Override
        public CarsNearby[] newArray(final int size) {
            return new CarsNearby[size];
        }
    };
    private int cityId;
    private List<CarType> types;
    private List<CarNearby> cars;
    private HashMap<CarType, Integer> estimates;

    public CarsNearby(final Parcel in) {
        this.cityId = in.readInt();
        // Each read helper consumes its section in write order, so they must be called in this
        // sequence.
        readCarTypes(in);
        readCars(in);
        readEstimates(in);
    }

    private void readCarTypes(final Parcel in) {
        List<String> typesString = new ArrayList<>();
        // A null class loader is enough here because the list holds only strings.
        in.readList(typesString, null);
        saveList(typesString);
    }

    private void saveList(final List<String> typesString) {
        types = new ArrayList<>();
        for (String type : typesString) {
            // A name that is no CarType constant makes valueOf throw and fails the whole unparcel.
            CarType carType = CarType.valueOf(type);
            types.add(carType);
        }
    }

    private void readCars(final Parcel in) {
        cars = new ArrayList<>();
        // CarNearby's class loader is needed so readList can rebuild each element through its
        // CREATOR.
        in.readList(cars, CarNearby.class.getClassLoader());
    }

    private void readEstimates(final Parcel in) {
        Bundle bundle = in.readBundle();
        // The map travels as a Serializable in a Bundle, so the cast is unchecked; a null map
        // written out reads back as null.
        estimates = (HashMap<CarType, Integer>) bundle.getSerializable("estimates");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.cityId);
        saveCarType(dest);
        dest.writeList(this.cars);
        saveEstimates(dest);
    }

    private void saveCarType(final Parcel dest) {
        // Writing names rather than enum objects matches saveList, which converts each name back
        // with valueOf.
        List<String> typesString = createCarTypeStrings();
        dest.writeList(typesString);
    }

    private void saveEstimates(final Parcel dest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("estimates", estimates);
        dest.writeBundle(bundle);
    }

    private List<String> createCarTypeStrings() {
        List<String> typesString = new ArrayList<>();
        // types must be non-null; an empty list writes an empty name list and reads back empty.
        for (CarType carType : types) {
            typesString.add(carType.name());
        }
        return typesString;
    }

    public List<CarType> getTypes() {
        return types;
    }

    public List<CarNearby> getCars() {
        return cars;
    }

    public HashMap<CarType, Integer> getEstimates() {
        return estimates;
    }

    public int getCityId() {
        return cityId;
    }
}
