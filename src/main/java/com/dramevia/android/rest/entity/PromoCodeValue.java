/*
 * Wraps one promo code string, fixed at construction with no setter.
 */
package com.dramevia.android.rest.entity;

public class PromoCodeValue {
    private String code;

    public PromoCodeValue(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
