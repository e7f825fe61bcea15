/*
 * Lists six car types, each holding a string equal to its constant name. toString returns that
 * string, and equalsName compares against it, returning false for null. toType maps text back to a
 * constant and falls back to STANDARD for null or unknown text.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type;

public enum CarType {
  BUDGET("BUDGET"),
  STANDARD("STANDARD"),
  BUSINESS("BUSINESS"),
  PREMIUM("PREMIUM"),
  MINIVAN("MINIVAN"),
  DELIVERY("DELIVERY");

  private String carType;

  CarType(String carType) {
    this.carType = carType;
  }

  public boolean equalsName(String carTypeToEqual) {
    return carTypeToEqual != null && carType.equals(carTypeToEqual);
  }

  @Override
  public String toString() {
    return carType;
  }

  public static CarType toType(String type) {
    CarType result;
    try {
      result = valueOf(type);
    } catch (Exception e) {
      result = STANDARD;
    }
    return result;
  }
}
