/*
 * Holds one car type's fare terms: landing price, per-km and per-minute rates, currency, distance
 * unit, included time and distance, downtime values, rate type, a complex flag and the car type's
 * details. CarTypeRateDialog reads the landing price, both rates, the currency, the unit and the
 * complex flag, plus the seat count through getCarType.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao;

import com.dramevia.android.activity.account.login.model.type.Unit;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.RateType;
import com.dramevia.android.dao.Currency;

public class CarTypeRates {
  private double landingPrice;
  private double ratePerKm;
  private double ratePerMin;
  private Currency currency;
  private double timeIncluded;
  private double distanceIncluded;
  private boolean complex;
  private CarTypeInformation carType;
  private RateType rateType;
  private Unit unit;
  private double downtimeSpeed;
  private double downtimeIncluded;
  private double downtimeRatePerMin;

  public double getLandingPrice() {
    return landingPrice;
  }

  public Currency getCurrency() {
    return currency;
  }

  public double getRatePerKm() {
    return ratePerKm;
  }

  public double getRatePerMin() {
    return ratePerMin;
  }

  public boolean isComplex() {
    return complex;
  }

  public CarTypeInformation getCarType() {
    return carType;
  }

  public Unit getUnit() {
    return unit;
  }
}
