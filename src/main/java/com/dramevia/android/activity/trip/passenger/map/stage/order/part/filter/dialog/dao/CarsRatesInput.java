/*
 * Request fields for a car-rate lookup, kept as strings, so city 12 is stored as "12" and STANDARD
 * as "STANDARD".
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;

public class CarsRatesInput {
  private String carType;
  private String cityId;

  public void setCityId(int cityId) {
    this.cityId = String.valueOf(cityId);
  }

  public void setCarType(CarType carType) {
    this.carType = carType.toString();
  }
}
