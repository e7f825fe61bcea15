/*
 * Reports the figures of a trip for one order and driver (distances, times, price and downtime) as
 * an XMPP message that can travel as a Parcelable. The full constructor sets all eight values at
 * once. writeToParcel and the Parcel constructor use the same order: orderId, distance,
 * distanceOutside, time, timeOutside, totalPrice, driverId, downtime. orderId is not declared
 * here; it is inherited from XmppMessage, whose getOrderId this class overrides.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.xmpp.XmppMessage;

public class OrderDriverTripDao extends XmppMessage implements Parcelable {
	
	public OrderDriverTripDao (int i) {
		super(i);
	};

	public OrderDriverTripDao () {
		super(0);
	};
	
	public double getDistanceOutside() {
		return distanceOutside;
	}

	public void setDistanceOutside(double distanceOutside) {
		this.distanceOutside = distanceOutside;
	}

	public double getTimeOutside() {
		return timeOutside;
	}

	public void setTimeOutside(double timeOutside) {
		this.timeOutside = timeOutside;
	}

	private double distance;
	
	private double distanceOutside;

	private double time;
	
	private double timeOutside;

	private double totalPrice;
	
	private double downtime;

	private int driverId;
	
	public double getDowntime() {
		return downtime;
	}

	public void setDowntime(double downtime) {
		this.downtime = downtime;
	}

	/**
	 * Passes 0 to XmppMessage and fills every field, including the inherited orderId.
	 */
	public OrderDriverTripDao(int orderId, double distance, double distanceOutside, double time, double timeOutside, 
							  double totalPrice, int driverId, double downtime) {
		super(0);
		this.orderId = orderId;
		this.distance = distance;
		this.distanceOutside = distanceOutside;
		this.time = time;
		this.timeOutside = timeOutside;
		this.totalPrice = totalPrice;
		this.driverId = driverId;
		this.downtime = downtime;
	}
	
	/**
	 * Reads the eight values in writeToParcel's order. The two ints sit in the first and seventh
	 * positions, and reading them out of place would misread the bytes of the neighbouring
	 * doubles.
	 */
	public OrderDriverTripDao(Parcel in) {
		super(0);
		this.orderId = in.readInt();
		this.distance = in.readDouble();
		this.distanceOutside = in.readDouble();
		this.time = in.readDouble();
		this.timeOutside = in.readDouble();
		this.totalPrice = in.readDouble();
		this.driverId = in.readInt();
		this.downtime = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderId);
		dest.writeDouble(distance);
		dest.writeDouble(distanceOutside);
		dest.writeDouble(time);
		dest.writeDouble(timeOutside);
		dest.writeDouble(totalPrice);
		dest.writeInt(driverId);
		dest.writeDouble(downtime);
	}

	public static final Parcelable.Creator<OrderDriverTripDao> CREATOR
	= new Parcelable.Creator<OrderDriverTripDao>() {
		public OrderDriverTripDao createFromParcel(Parcel in) {
			return new OrderDriverTripDao(in);
		}

		public OrderDriverTripDao[] newArray(int size) {
			return new OrderDriverTripDao[size];
		}
	};

	/**
	 * Returns the inherited orderId field, which is set by the constructors or by setOrderId.
	 */
	@Override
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

	
}
