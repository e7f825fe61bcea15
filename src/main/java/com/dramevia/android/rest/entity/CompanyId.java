/*
 * Wraps a single company id string, set once in the constructor with no setter.
 */
package com.dramevia.android.rest.entity;

public class CompanyId {
    private String companyId;

    public CompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }
}
