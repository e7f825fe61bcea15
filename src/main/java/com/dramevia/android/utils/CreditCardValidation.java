/*
 * Card checks. isExpired compares an expiry month with the current time. isValid applies the Luhn
 * checksum plus a first-digit check. The checksum walks the number from the right: sumOfOddPlace
 * adds the 1st, 3rd, 5th... digits, and sumOfDoubleEvenPlace doubles the 2nd, 4th... digits and
 * folds each product with getDigit.
 */
package com.dramevia.android.utils;

import java.util.Calendar;
import java.util.Date;

public class CreditCardValidation {
	/**
	 * A card runs until its expiry month ends: expiryMonth is midnight on the first of that month,
	 * and the card counts as expired from the first of the following month.
	 */
	public static boolean isExpired(Date expiryMonth) {
		Calendar end = Calendar.getInstance();
		end.setTime(expiryMonth);
		end.add(Calendar.MONTH, 1);
		return !end.getTime().after(new Date());
	}

	/**
	 * For 4111111111111111, the odd-place sum is 8 and the doubled even-place sum is 22; 30 is
	 * divisible by 10 and the first digit is 4, so the number is valid. Only first digits 3-6
	 * pass, and 0 fails because it has no digits.
	 */
	public static boolean isValid(long number) {
		return (sumOfDoubleEvenPlace(number) + sumOfOddPlace(number)) % 10 == 0
				&& prefixMatched(number, 1);

	}

	/**
	 * Digit sum of a doubled digit, which is at most 18: 14 gives 1+4 = 5.
	 */
	public static int getDigit(int number) {
		if (number > 9) {
			int n = number % 10;
			int r = number / 10;
			number = n + r;
		}
		return number;
	}

	public static int sumOfOddPlace(long number) {
		int count = 0;
		while (number > 0) {
			count += number % 10;
			number = number / 100;
		}
		return count;
	}

	public static int sumOfDoubleEvenPlace(long number) {
		int count = 0;
		while (number > 0) {
			long mod = number % 100;
			count += getDigit((int) (mod / 10 * 2));
			number = number / 100;
		}
		return count;
	}

	/**
	 * With d = 1, the prefix is the first digit.
	 */
	public static boolean prefixMatched(long number, int d) {
		boolean flag = false;
		if (getPrefix(number, d) == 3 || getPrefix(number, d) == 4
				|| getPrefix(number, d) == 5 || getPrefix(number, d) == 6) {
			flag = true;
		}
		if (getPrefix(number, d) == 3 || getPrefix(number, d) == 4
				|| getPrefix(number, d) == 5 || getPrefix(number, d) == 6) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Number of decimal digits; 0 and negative numbers give 0.
	 */
	public static int getSize(long number) {

		int count = 0;
		while (number > 0) {
			number /= 10;
			count++;
		}
		return count;
	}

	/**
	 * Drops trailing digits until k remain: getPrefix(4111, 2) is 41. A number with fewer than k
	 * digits is returned unchanged.
	 */
	public static long getPrefix(long number, int k) {

		if (getSize(number) >= k) {
			int count = getSize(number);
			for (int i = 0; i < count - k; i++) {
				number /= 10;
			}
		}
		return number;
	}


}
