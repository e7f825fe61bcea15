/*
 * Trip counter that ORMLite stores in table "counter" and that can be passed as a Parcelable. It
 * gathers totals for distance, driving time, downtime and outside-mode time and distance through
 * increment methods. Two fields are per-minute windows that callers reset on their own, while the
 * totals keep growing. writeToParcel and the Parcel constructor handle the same eight fields in
 * the same order. id is left out, so an unparcelled copy has id 0.
 */
package com.dramevia.android.activity.trip.driver.map.counter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "counter")
public class Counter implements Parcelable {
    /**
     * Because generatedId is set, the database assigns this value on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private float distance;
    /**
     * Distance added since the last resetDistancePerOneMinute, used as a one-minute window.
     */
    @DatabaseField
    private float distancePerOneMinute;
    @DatabaseField
    private int downtime;
    @DatabaseField
    private int time;
    /**
     * Ticks of time since the last resetAdditionalDowntimeCheckPerMinute, used to decide when a
     * one-minute speed check is due.
     */
    @DatabaseField
    private int additionalDowntimeCheckPerMinute;
    @DatabaseField
    private int additionalDowntimeCausedSlowSpeed;
    @DatabaseField
    private float distanceOutside;
    @DatabaseField
    private int timeOutside;

    public Counter() {
    }

    /**
     * Reads must match writeToParcel field for field and in order, or every value after a mismatch
     * lands in the wrong field.
     */
    public Counter(Parcel parcel) {
        this.distance = parcel.readFloat();
        this.distancePerOneMinute = parcel.readFloat();
        this.downtime = parcel.readInt();
        this.time = parcel.readInt();
        this.additionalDowntimeCheckPerMinute = parcel.readInt();
        this.additionalDowntimeCausedSlowSpeed = parcel.readInt();
        this.distanceOutside = parcel.readFloat();
        this.timeOutside = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(distance);
        parcel.writeFloat(distancePerOneMinute);
        parcel.writeInt(downtime);
        parcel.writeInt(time);
        parcel.writeInt(additionalDowntimeCheckPerMinute);
        parcel.writeInt(additionalDowntimeCausedSlowSpeed);
        parcel.writeFloat(distanceOutside);
        parcel.writeInt(timeOutside);
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Adds to both the running total and the per-minute window. Example: two calls with 12.5 make
     * both 25, and after resetDistancePerOneMinute the window is 0 while distance stays 25.
     */
    public void incrementDistance(float distance) {
        this.distance += distance;
        this.distancePerOneMinute += distance;
    }

    public void incrementDowntime() {
        downtime += 1;
    }

    /**
     * Moves the time total and the check window forward together. Only the window is ever reset.
     */
    public void incrementTime() {
        time += 1;
        additionalDowntimeCheckPerMinute += 1;
    }

    public void incrementTimeOutside() {
        ++timeOutside;
    }

    public void incrementDistanceOutside(float distance) {
        this.distanceOutside += distance;
    }

    public void incrementAdditionalDowntimeCausedSlowSpeed(int input) {
        this.additionalDowntimeCausedSlowSpeed += input;
    }

    public int getAdditionalDowntimeCheckPerMinute() {
        return additionalDowntimeCheckPerMinute;
    }

    /**
     * Example: downtime 30 plus 60 slow-speed seconds returns 90.0.
     */
    public double getDowntimeWithAdditionalLowSpeedDownTime() {
        return this.getDowntime() + additionalDowntimeCausedSlowSpeed;
    }

    public float getDistancePerOneMinute() {
        return distancePerOneMinute;
    }

    public void resetAdditionalDowntimeCheckPerMinute() {
        additionalDowntimeCheckPerMinute = 0;
    }

    public void resetDistancePerOneMinute() {
        distancePerOneMinute = 0;
    }

    public int getDowntime() {
        return downtime;
    }

    public int getTime() {
        return time;
    }

    public float getDistanceOutside() {
        return distanceOutside;
    }

    public int getTimeOutside() {
        return timeOutside;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Counter> CREATOR
            = new Parcelable.Creator<Counter>() {

        @Override
        public Counter createFromParcel(Parcel source) {
            return new Counter(source);
        }

        @Override
        public Counter[] newArray(int size) {
            return new Counter[size];
        }
    };
}
