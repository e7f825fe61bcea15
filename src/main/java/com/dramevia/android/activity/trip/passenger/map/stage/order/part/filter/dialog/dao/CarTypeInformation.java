/*
 * Holds a car type's id, type and seat count, and exposes only the seat count.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao;

import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;

public class CarTypeInformation {
  private int id;
  private CarType name;
  private int seats;

  public int getSeats() {
    return seats;
  }
}
