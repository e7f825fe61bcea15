/*
 * Holds one code string; the empty constructor leaves it null until setCode fills it.
 */
package com.dramevia.android.rest.entity;

public class SMSConfirmation {
    private String code;

    public SMSConfirmation(String code) {
        this.code = code;
    }

    public SMSConfirmation() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
