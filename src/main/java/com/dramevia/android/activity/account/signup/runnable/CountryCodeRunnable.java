/*
 * Parses a phone number when run and hands the activity a list of country codes, the number
 * without its country prefix, and the position of the parsed code in that list. The number is
 * parsed against the device locale's country. The list depends on the application's current flow.
 * Calling kill() before parsing ends stops the result from being delivered.
 */
package com.dramevia.android.activity.account.signup.runnable;

import com.dramevia.android.activity.account.signup.PhoneConfirmationActivity;
import com.dramevia.android.activity.account.signup.code.CountryCode;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeRunnable implements Runnable {

    private PhoneConfirmationActivity activity;
    private String phone;
    /**
     * Set by kill() and read only once, after parsing, so a kill that arrives during parsing still
     * suppresses the callback.
     */
    private boolean isKilled;

    public CountryCodeRunnable(final PhoneConfirmationActivity activity, final String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        Phonenumber.PhoneNumber phoneNumberUtil = parse(phone);

        // The national significant number keeps a leading zero where the country's numbers have one.
        String newPhone = PhoneNumberUtil.getInstance().getNationalSignificantNumber(phoneNumberUtil);
        ArrayList<String> countryCodes = generate(phoneNumberUtil.getCountryCode());
        // Example: "+33 612345678" gives code 33, searched for as "+33". In the driver flow the
        // one-item list makes this 0; otherwise it is -1 when CountryCode.generate() has no such
        // entry.
        int selectedCountryCodePhone = countryCodes.indexOf((String.format("+%s", phoneNumberUtil.getCountryCode())));
        if (!isKilled) {
            activity.onCountryCode(countryCodes, newPhone, selectedCountryCodePhone);
        }
    }

    private ArrayList<String> generate(int code) {
        ArrayList<String> countryCodes;
        if (DrameViaApplication.getAppReference().getCurrentFlow() == Flow.DRIVER) {
            countryCodes = new ArrayList<String>();
            countryCodes.add("+" + code);
        } else {
            countryCodes = CountryCode.generate();
        }

        return countryCodes;
    }

    private Phonenumber.PhoneNumber parse(String phone) {
        Phonenumber.PhoneNumber phoneNumber;

        try {
            // Numbers without a leading + are read as local to the device locale's country. On
            // failure an empty PhoneNumber is returned, so run() still reports a result.
            phoneNumber = PhoneNumberUtil.getInstance().parse(phone, Locale.getDefault().getCountry());
        } catch (NumberParseException e) {
            e.printStackTrace();

            phoneNumber = new Phonenumber.PhoneNumber();
        }

        return phoneNumber;
    }

    public void kill() {
        isKilled = true;
    }
}
