/*
 * Holds twelve named numeric rate parameters and moves them through a Parcel. The only constructor
 * takes a Parcel, and writeToParcel writes the same twelve doubles in the order the constructor
 * reads them. Each getter and setter pair simply reads or replaces one value.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class RateAttributes implements Parcelable {
	
	private double LPD;
	private double LPT;
	private double LPDT;
	private double LP;
	private double DR;
	private double DORM;
	private double TR;
	private double TORM;
	private double DTR;
	private double CRDR;
	private double CRTR;
	private double CR;
	
	/**
	 * Makes twelve reads, one per field, in the order LPD, LPT, LPDT, LP, DR, DORM, TR, TORM, DTR,
	 * CRDR, CRTR, CR. writeToParcel must use the same order; since every value is a double, a swap
	 * would not fail but would silently mix up values.
	 */
	public RateAttributes(Parcel in) {
		this.LPD = in.readDouble();
		this.LPT = in.readDouble();
		this.LPDT = in.readDouble();
		this.LP = in.readDouble(); 
		this.DR = in.readDouble();
		this.DORM = in.readDouble();
		this.TR = in.readDouble();
		this.TORM = in.readDouble();
		this.DTR = in.readDouble();
		this.CRDR = in.readDouble();
		this.CRTR = in.readDouble();
		this.CR = in.readDouble();
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(LPD);
		dest.writeDouble(LPT);
		dest.writeDouble(LPDT);
		dest.writeDouble(LP);
		dest.writeDouble(DR);
		dest.writeDouble(DORM);
		dest.writeDouble(TR);
		dest.writeDouble(TORM);
		dest.writeDouble(DTR);
		dest.writeDouble(CRDR);
		dest.writeDouble(CRTR);
		dest.writeDouble(CR);
		
	}
	
	public static final Parcelable.Creator<RateAttributes> CREATOR = new Parcelable.Creator<RateAttributes>() {
		public RateAttributes createFromParcel(Parcel in) {
			return new RateAttributes(in);
		}
		public RateAttributes[] newArray(int size) {
			return new RateAttributes[size];
		}
	};
	public double getLPD() {
		return LPD;
	}
	/**
	 * Each setter's parameter differs from its field in the case of the first letter, so the
	 * unqualified assignment targets the field. Giving the parameter the field's exact name would
	 * turn the line into a self-assignment.
	 */
	public void setLPD(double lPD) {
		LPD = lPD;
	}
	public double getLPT() {
		return LPT;
	}
	public void setLPT(double lPT) {
		LPT = lPT;
	}
	public double getLPDT() {
		return LPDT;
	}
	public void setLPDT(double lPDT) {
		LPDT = lPDT;
	}
	public double getLP() {
		return LP;
	}
	public void setLP(double lP) {
		LP = lP;
	}
	public double getDR() {
		return DR;
	}
	public void setDR(double dR) {
		DR = dR;
	}
	public double getDORM() {
		return DORM;
	}
	public void setDORM(double dORM) {
		DORM = dORM;
	}
	public double getTR() {
		return TR;
	}
	public void setTR(double tR) {
		TR = tR;
	}
	public double getTORM() {
		return TORM;
	}
	public void setTORM(double tORM) {
		TORM = tORM;
	}
	public double getDTR() {
		return DTR;
	}
	public void setDTR(double dTR) {
		DTR = dTR;
	}
	public double getCRDR() {
		return CRDR;
	}
	public void setCRDR(double cRDR) {
		CRDR = cRDR;
	}
	public double getCRTR() {
		return CRTR;
	}
	public void setCRTR(double cRTR) {
		CRTR = cRTR;
	}
	public double getCR() {
		return CR;
	}
	public void setCR(double cR) {
		CR = cR;
	}
	
	
}
