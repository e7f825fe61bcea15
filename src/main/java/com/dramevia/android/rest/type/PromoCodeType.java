/*
 * Promo code kinds whose toString returns the stored string; REFERRAL is the only kind.
 */
package com.dramevia.android.rest.type;

public enum PromoCodeType
{
  REFERRAL("REFERRAL");

  private String type;

  PromoCodeType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return type;
  }
}
