/*
 * Builds the list of dialing prefixes offered on sign-up from the regions libphonenumber supports,
 * with "+375" and "+380" pinned first.
 */
package com.dramevia.android.activity.account.signup.code;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CountryCode {

    public static ArrayList<String> generate() {
        PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();

        Set<String> region = mPhoneNumberUtil.getSupportedRegions();

        // The TreeSet drops duplicate codes shared by several regions and keeps the rest in
        // ascending order.
        SortedSet<Integer> regionCode = new TreeSet<Integer>();
        for (String aRegion : region) {
            regionCode.add(mPhoneNumberUtil.getCountryCodeForRegion(aRegion));
        }

        ArrayList<String> arrayString = new ArrayList<String>();
        arrayString.add("+375");
        arrayString.add("+380");

        Iterator<Integer> iteratorCode = regionCode.iterator();
        for (int i = 0; i < regionCode.size() && iteratorCode.hasNext(); i++) {
            int iterator = iteratorCode.next();
            // Skipping the two pinned codes keeps them from appearing twice; for codes {1, 7, 375,
            // 380} the result is +375, +380, +1, +7.
            if (iterator != 375
                    && iterator != 380) {
                arrayString.add("+" + iterator);
            }
        }
        return arrayString;
    }

}
