package com.dramevia.android.activity.trip.passenger.phone;

import com.dramevia.android.activity.trip.RootBaseActivity;
import com.dramevia.android.utils.PrefUtils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Works out the country of the user's phone number (for example "+33 6 12 34 56 78" gives "FR")
 * and saves it, so address suggestions are asked for that country. Runs off the main thread.
 */
public class RegionCode implements Runnable {

    private final RootBaseActivity activity;
    private final String phone;

    public RegionCode(RootBaseActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        if (phone == null) {
            return;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // A number without a leading + is read in the region of the device locale.
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phone, Locale.getDefault().getCountry());
            String region = phoneNumberUtil.getRegionCodeForNumber(number);
            if (region != null) {
                PrefUtils.saveCountryIso(activity, region);
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }
}
