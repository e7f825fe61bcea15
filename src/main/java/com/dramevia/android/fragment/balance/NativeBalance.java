/*
 * Converts a USD amount and a bonus to native currency at one rate and formats the sum.
 */
package com.dramevia.android.fragment.balance;

import com.dramevia.android.utils.TextFormatter;

public class NativeBalance {

    public static String calculate(double amountInUSD, double nativeRate, double bonus) {
        double nativeBonus  = bonus * nativeRate;
        double nativeAmount = amountInUSD * nativeRate;
        // E.g. 10 USD, bonus 1, rate 2: 20 + 2 = 22.
        double result = nativeAmount + nativeBonus;

        return TextFormatter.doubleToString(result);
    }
}
