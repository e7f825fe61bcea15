/*
 * Names the two rate types, each holding its own constant name as a string. toType maps text back
 * to a constant and returns BY_DISTANCE for null or unknown text. equalsName returns false for
 * null.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type;

public enum RateType {
  BY_DISTANCE("BY_DISTANCE"),
  BY_TIME("BY_TIME");

  private String type;

  RateType(String type) {
    this.type = type;
  }

  public boolean equalsName(String typeToEqual) {
    return typeToEqual != null && type.equals(typeToEqual);
  }

  @Override
  public String toString() {
    return type;
  }

  public static RateType toType(String type) {
    RateType result;
    try {
      result = valueOf(type);
    } catch (Exception e) {
      result = BY_DISTANCE;
    }
    return result;
  }
}
