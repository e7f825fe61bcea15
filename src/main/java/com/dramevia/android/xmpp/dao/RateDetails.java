/*
 * Holds a pricing formula, a complexity flag, a downtime speed and a map of named numeric
 * attributes. Gson fills it from JSON, and ORMLite stores it in the rateDetails table, with the
 * map serialized into one column. When parceled, the map travels inside a Bundle. The local _id
 * exists only for the database.
 */
package com.dramevia.android.xmpp.dao;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "rateDetails")
public class RateDetails implements Parcelable {


    /**
     * ORMLite assigns this id on insert. transient keeps it out of Gson's default parsing and
     * output and out of Java serialization, and it is not parceled, so a rebuilt instance has id
     * 0.
     */
    @Expose(serialize = false) @DatabaseField(generatedId = true)
    private transient int _id;

    @SerializedName("formula") @DatabaseField
    private String formula;

    @SerializedName("complex") @DatabaseField
    private boolean complex;

    @SerializedName("downtimeSpeed") @DatabaseField
    private double downtimeSpeed;

    /**
     * DataType.SERIALIZABLE stores the whole HashMap as Java-serialized bytes in a single column,
     * so SQL cannot query the map by key.
     */
    @SerializedName("attributes") @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, Double> attributes;

    public RateDetails() {};

    /**
     * Copies each entry of the ContentValues into a new map, casting each value to Double. A value
     * of another type, such as an Integer, throws ClassCastException, while null values are kept
     * as null.
     */
    private HashMap<String, Double> toMap(ContentValues contentValues) {
        Set<Map.Entry<String, Object>> s=contentValues.valueSet();
        Iterator itr = s.iterator();
        HashMap<String, Double> map = new HashMap<String, Double>();
        while(itr.hasNext())
        {
            Map.Entry me = (Map.Entry)itr.next();
            String key = me.getKey().toString();
            Object value = me.getValue();
            map.put(key, (Double) value);
        }
        return map;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(formula);
        parcel.writeInt(complex ? 1 : 0);
        parcel.writeDouble(downtimeSpeed);
        // The map is put inside a Bundle under the key "attributes" so that it is written through
        // Java serialization. A null map is stored as null and reads back as null.
        Bundle b = new Bundle();
        b.putSerializable("attributes", attributes);
        parcel.writeBundle(b);
    }

    public static final Parcelable.Creator<RateDetails> CREATOR = new Parcelable.Creator<RateDetails>() {
        public RateDetails createFromParcel(Parcel in) {
            return new RateDetails(in);
        }

        public RateDetails[] newArray(int size) {
            return new RateDetails[size];
        }
    };

    public RateDetails(Parcel in) {
        this.formula = in.readString();
        this.complex = in.readInt() == 1;
        this.downtimeSpeed = in.readDouble();
        // readBundle returns the Bundle written in writeToParcel, and the unchecked cast restores
        // the HashMap. The key here must match the one used there.
        this.attributes = (HashMap<String, Double>) in.readBundle().getSerializable("attributes");
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public boolean isComplex() {
        return complex;
    }

    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    public HashMap<String, Double> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Double> attributes) {
        this.attributes = attributes;
    }

    public double getDowntimeSpeed() {
        return downtimeSpeed;

    }
}
