/*
 * Holds a server error body: the error object and validationErrors list come from JSON keys, while
 * errorCode and the raw JSON text are kept as plain strings. getErrorCode turns the code text into
 * an int. Four lookup methods switch on that int to pick a string resource id for driver,
 * passenger, login and SMS messages.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;
import com.taxionfly.android.R;

import java.util.List;

public class CFErrorResponse {

    @SerializedName("error")
    protected Error error;

    /**
     * Kept as text and read as a number only through getErrorCode, which may rewrite it.
     */
    protected String errorCode;
    @SerializedName("validationErrors")
    protected List<ValidationError> validationErrors;

    private String jsonString;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(List<ValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Codes 2001, 3001, 3004 and 2012 get their own driver messages. Any other code, including the
     * 0 returned for unparsable text, falls back to wrong_behaviour.
     */
    public int getErrorMessageIdDriver() {

        int errorMessageId;
        switch (getErrorCode()) {
            case 2001: {
                errorMessageId = R.string.invalid_status_driver;
                break;
            }
            case 3001: {
                errorMessageId = R.string.no_credit_card;
                break;
            }
            case 3004: {
                errorMessageId = R.string.credit_card_not_charged;
                break;
            }
            case 2012: {
                errorMessageId = R.string.low_rating_for_proceed;
                break;
            }
            default: {
                errorMessageId = R.string.wrong_behaviour;
                break;
            }
        }

        return errorMessageId;
    }

    /**
     * Only 2001 has a passenger-specific message; every other code yields wrong_behaviour.
     */
    public int getErrorMessageIdPassenger() {
        int errorMessageId;
        switch (getErrorCode()) {
            case 2001: {
                errorMessageId = R.string.invalid_status_passenger;
                break;
            }
            default: {
                errorMessageId = R.string.wrong_behaviour;
                break;
            }
        }
        return errorMessageId;
    }

    /**
     * Unlike the driver and passenger lookups there is no fallback: any code but 2013 returns 0,
     * meaning no login-specific message.
     */
    public int getErrorMessageIdLogin() {
        int errorMessageId = 0;
        switch (getErrorCode()) {
            case 2013: {
                errorMessageId = R.string.login_wrong_version;
                break;
            }
        }
        return errorMessageId;
    }


    /**
     * Returns 0 for any code but 1004.
     */
    public int getErrorMessageIdSMS() {
        int errorMessageId = 0;
        switch (getErrorCode()) {
            case 1004: {
                errorMessageId = R.string.attempts_send_sms_expired;
                break;
            }
        }
        return errorMessageId;
    }

    /**
     * The literal text "null" is rewritten to "0" and stored back into the field. A null field or
     * other non-numeric text makes parseInt throw NumberFormatException, which is printed while 0
     * is returned. For example, "3004" gives 3004 and "abc" gives 0.
     */
    public int getErrorCode() {
        if ("null".equals(errorCode)) {errorCode = "0";}
        int result = 0;
        try {
            result = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }


    public String getJsonString() {
        return jsonString;
    }
}
