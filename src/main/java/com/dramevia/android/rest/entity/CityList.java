/*
 * Holds a fixed country code and company id. The constructor parameters iso and cityId fill
 * countryCode and companyId, and no setters exist.
 */
package com.dramevia.android.rest.entity;

public class CityList {
    private String countryCode;
    private String companyId;

    public CityList(String iso, String cityId) {
        this.countryCode = iso;
        this.companyId = cityId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCompanyId() {
        return companyId;
    }
}
