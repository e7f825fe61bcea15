/*
 * Maps one recorded position sample of an order to a row of the ORMLite table geo_traces. Each
 * @DatabaseField without a column name is stored under a column named after its field, so renaming
 * a field renames its column. Rows are built with the full constructor when a sample is recorded
 * and are read back through ORMLite, which fills the fields by reflection. The accessors expose
 * every column, and the setters for the two boolean flags are named isOutside and
 * isFirstMeasurement.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "geo_traces")
public class GeoTrace {

    public static final String ORDER_ID_FIELD_NAME = "order_id";

    /**
     * The database assigns this on insert. Objects made with the full constructor keep 0 here
     * until an ORMLite DAO creates them, which writes the new key back into this field.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int orderId;

    @DatabaseField
    private double traceLat;

    @DatabaseField
    private double traceLon;

    @DatabaseField
    private double traceSpeed;

    @DatabaseField
    private float traceAccuracy;

    @DatabaseField
    private String traceActivity;

    @DatabaseField
    private long traceTimestamp;

    @DatabaseField
    private String traceProvider;

    @DatabaseField
    private boolean outside;

    @DatabaseField
    private boolean firstMeasurement;

    /**
     * ORMLite needs a no-argument constructor to instantiate the rows it reads; it then sets the
     * fields by reflection.
     */
    public GeoTrace() {
    }

    /**
     * Takes every persisted value except _id, which stays 0 for the database to assign.
     */
    public GeoTrace(int orderId, double traceLat, double traceLon, double traceSpeed, float traceAccuracy, String traceActivity, long traceTimestamp, String traceProvider, boolean outside, boolean firstMeasurement) {
        this.orderId = orderId;
        this.traceLat = traceLat;
        this.traceLon = traceLon;
        this.traceSpeed = traceSpeed;
        this.traceAccuracy = traceAccuracy;
        this.traceActivity = traceActivity;
        this.traceTimestamp = traceTimestamp;
        this.traceProvider = traceProvider;
        this.outside = outside;
        this.firstMeasurement = firstMeasurement;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getTraceLat() {
        return traceLat;
    }

    public void setTraceLat(double traceLat) {
        this.traceLat = traceLat;
    }

    public double getTraceLon() {
        return traceLon;
    }

    public void setTraceLon(double traceLon) {
        this.traceLon = traceLon;
    }

    public double getTraceSpeed() {
        return traceSpeed;
    }

    public void setTraceSpeed(double traceSpeed) {
        this.traceSpeed = traceSpeed;
    }

    public float getTraceAccuracy() {
        return traceAccuracy;
    }

    public void setTraceAccuracy(float traceAccuracy) {
        this.traceAccuracy = traceAccuracy;
    }

    public String getTraceActivity() {
        return traceActivity;
    }

    public void setTraceActivity(String traceActivity) {
        this.traceActivity = traceActivity;
    }

    public long getTraceTimestamp() {
        return traceTimestamp;
    }

    public void setTraceTimestamp(long traceTimestamp) {
        this.traceTimestamp = traceTimestamp;
    }

    public String getTraceProvider() {
        return traceProvider;
    }

    public void setTraceProvider(String traceProvider) {
        this.traceProvider = traceProvider;
    }

    public boolean isOutside() {
        return outside;
    }

    public void isOutside(boolean outside) {
        this.outside = outside;
    }

    public boolean isFirstMeasurement() {
        return firstMeasurement;
    }

    public void isFirstMeasurement(boolean firstMeasurement) {
        this.firstMeasurement = firstMeasurement;
    }

    /**
     * Built by string concatenation, so a null traceActivity or traceProvider prints as null
     * instead of failing.
     */
    @Override
    public String toString() {
        return "GeoTrace [_id=" + _id + ", orderId=" + orderId + ", traceLat=" + traceLat + ", traceLon=" + traceLon + ", traceSpeed=" + traceSpeed + ", traceAccuracy=" + traceAccuracy + ", traceActivity=" + traceActivity + ", traceTimestamp=" + traceTimestamp + ", traceProvider=" + traceProvider + "]";
    }

}
