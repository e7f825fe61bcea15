/*
 * Turns numbers and durations into display strings. The format calls use the default locale, so
 * grouping and decimal separators follow the device. For example, 1234.56 formatted with %1$,.1f
 * gives "1,234.6" in an English locale.
 */
package com.dramevia.android.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;

@SuppressLint("DefaultLocale")
public class TextFormatter {

	/**
	 * A null unit drops the suffix, and 2.34 with "km" gives "2.3 km". If a NumberFormatException
	 * is caught, the result stays "?".
	 */
	public static String doubleToString(double d, String units) {
		String result = "?";

		try {
			if (units != null)
				result = String.format("%1$,.1f", d) + " " + units;
			else
				result = String.format("%1$,.1f", d);
		} catch (NumberFormatException e) {
		}

		return result;
	}

	public static String doubleToStringCorner(double d) {
		String result = "0";

		try {
			result = String.format("%1$,.1f", d);
		} catch (NumberFormatException e) {
		}

		return result;
	}

	public static String doubleToStringMathOneSign(double d) {
		// new BigDecimal(d) keeps the exact binary value. For example, 0.05 is stored slightly
		// above 0.05 and so rounds half up to 0.1.
		BigDecimal db = new BigDecimal(d);
		db = db.setScale(1, BigDecimal.ROUND_HALF_UP);

		return String.format("%1$,.1f", db);

	}

	public static String doubleToStringMathTwoSign(double d) {
		BigDecimal db = new BigDecimal(d);
		db = db.setScale(2, BigDecimal.ROUND_HALF_UP);

		return String.format("%1$,.2f", db);
	}

    public static String doubleToStringMathTwoSignWithDot(double d) {
        String str = doubleToStringMathTwoSign(d);
        // Every comma is replaced, including grouping separators. In a comma-decimal locale,
        // "2,50" becomes "2.50".
        return str.replace(",",".");
    }

    public static String removeZerosIfNull(double value) {
        // Whole values print without decimals, so 3.0 gives "3". Other values use Double.toString,
        // so 3.25 gives "3.25".
        if (value == (long) value) {
            return String.format("%d",(long)value);
        } else {
            return String.format("%s",value);
        }
    }

	public static String doubleToStringMathOneSignDown(double d) {
		// valueOf uses the shortest decimal form, and ROUND_DOWN truncates toward zero. For
		// example, 2.99 gives "2.9".
		BigDecimal db = BigDecimal.valueOf(d);
		db = db.setScale(1, BigDecimal.ROUND_DOWN);

		return String.format("%1$,.1f", db);
	}

	public static String doubleToString(double d) {
		return doubleToString(d, null);
	}

	public static String millisToMin(long millis) {
		// Minutes are truncated. Above 60 minutes the result is h:mm, so 3,900,000 ms is 65
		// minutes and gives "1:05". Exactly 60 stays "60", and 5 gives "05".
		int t = (int) (millis / 60000);
		StringBuilder buf = new StringBuilder();
		if (t > 60) {
			int th = t / 60;
			int tm = t - th * 60;
			buf.append(th).append(':');
			if (tm < 10) {
				buf.append('0');
			}
			buf.append(tm);
			return buf.toString();
		}
		if (t < 10) {
			buf.append('0');
		}
		buf.append(t);
		return buf.toString();
	}

	public static String millisToMin(double millis) {
		return millisToMin((long) millis);
	}

	public static String formatMinutes(double t) {
		int res = (int) t;
		// The fraction, converted to seconds, chooses the rounding: under 18 drops it, under 48
		// appends ":30", and anything higher rounds up. For example, 2.5 gives "2:30" and 2.9
		// gives "3".
		double sec = (t - res) * 60;
		if (sec < 18) {
			return String.valueOf(res);
		}
		if (sec < 48) {
			return String.valueOf(res) + ":30";
		}
		return String.valueOf(res + 1);
	}

	public static String formatKm(double km) {
		String result = "--";
		try {
			result = String.format("%1$,.1f", km);
		} catch (NumberFormatException e) {
		}

		return result;
	}

	public static String formatPrice(double price) {
		String result = "--";
		try {
			result = String.format("%1$,.1f", price);
		} catch (NumberFormatException e) {
		}

		return result;
	}
}
