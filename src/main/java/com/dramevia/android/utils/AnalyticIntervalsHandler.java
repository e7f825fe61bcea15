/*
 * Measures the time elapsed since a saved start moment and turns it into bucket labels.
 * saveStartPeriod stores the current time as text in a SharedPreferences file named by the key.
 * The getOnlinePeriod* methods must be called later with the same key; they parse that text and
 * subtract it from now. Results are localized half-hour phrases, 10-minute bands or whole minutes,
 * with CONVERT_ERROR when a computed minute value falls outside the accepted range. The remaining
 * helpers bucket the current hour into 3-hour slots, or a given number into ranges 5 or 10 wide.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taxionfly.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AnalyticIntervalsHandler {

	public static final String DRIVER_TO_PASS_PERIOD = "driver_to_passenger_start_period";
	public static final String DRIVER_ONLINE_PERIOD = "driver_online_start_period";
	public static final String CONVERT_ERROR = "convert_error";
	private static final String MINUTE = "m";
	private static final String START_PERIOD = "start_period";
	private static final String HALF_HOUR = "30";
	/**
	 * Labels for the lowest band and the open-ended top band of the 10-minute buckets.
	 */
	private static final String LIM_LOWER_MINUTE = "0-10" + MINUTE;
	private static final String LIM_TOP_MINUTE = ">41" + MINUTE;

	/**
	 * Creates a new formatter on each call, since SimpleDateFormat instances are not thread-safe.
	 * The same pattern both writes and parses the stored start time.
	 */
	private static SimpleDateFormat getSimpleFormat() {

		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", Locale.getDefault());
	}

	public static void saveStartPeriod(Context context, String pKey) {

		SharedPreferences prefs = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
		// commit writes synchronously, so the start time is saved before this method returns.
		prefs.edit().putString(START_PERIOD, getCurrentStringTime()).commit();
	}

	private static String getCurrentStringTime() {

		Calendar calendar = Calendar.getInstance();
		return getSimpleFormat().format(calendar.getTime());
	}

	public static String getOnlinePeriod(Context context, String pKey) {

		Date start = parseStringToDate(getStart(context, pKey));
		Date end = getCurrentTime();

		// Elapsed milliseconds are split into whole hours and the leftover minutes. For 95
		// minutes, diffHours is 1 and diffMinutes is 35, which selects the more_than_half template
		// with (1, "30", 2).
		int diff = (int) (end.getTime() - start.getTime());
		int diffHours = (int) Math.floor(diff / (60 * 60 * 1000));
		int diffMinutes = (int) Math.floor((diff - diffHours * (60 * 60 * 1000)) / (60 * 1000));
		return (diffMinutes >= 0 && diffMinutes <= 60) ? choiceStringPeriodTemplate(context, diffHours, diffMinutes) : CONVERT_ERROR;
	}

	/**
	 * Picks one of four templates by whether the elapsed time is under an hour and which half of
	 * the hour it falls in. At hour 0, exactly 30 minutes matches neither of the first two
	 * branches and reaches the last one, giving (0, "30", 1).
	 */
	private static String choiceStringPeriodTemplate(Context pContext, int pDiffHours, int pDiffMinutes) {

		String stringPeriod;
		if (pDiffHours == 0 && pDiffMinutes < 30) {
			String template = pContext.getResources().getString(R.string.driver_online_period_first);
			stringPeriod = String.valueOf(String.format(template, pDiffHours, HALF_HOUR));
		} else if (pDiffHours == 0 && pDiffMinutes > 30) {
			String template = pContext.getResources().getString(R.string.driver_online_period_second);
			stringPeriod = String.valueOf(String.format(template, HALF_HOUR, pDiffHours + 1));
		} else if (pDiffMinutes < 30) {
			String template = pContext.getResources().getString(R.string.driver_online_period_less_than_half);
			stringPeriod = String.valueOf(String.format(template, pDiffHours, pDiffHours + 1, HALF_HOUR));
		} else {
			String template = pContext.getResources().getString(R.string.driver_online_period_more_than_half);
			stringPeriod = String.valueOf(String.format(template, pDiffHours, HALF_HOUR, pDiffHours + 1));
		}
		return stringPeriod;
	}

	public static String getOnlinePeriodInMin(Context context, String pKey) {

		Date start = parseStringToDate(getStart(context, pKey));
		Date end = getCurrentTime();

		int diff = (int) (end.getTime() - start.getTime());
		// Whole minutes elapsed; integer division truncates.
		int diffMinutes = (int) Math.floor(diff / (60 * 1000));

		return (diffMinutes < 0) ? CONVERT_ERROR : getIn10MinInterval(diffMinutes);
	}

	/**
	 * Bands are 1-10, 11-20 and so on: subtracting 1 before dividing puts 10 in the first band and
	 * 11 in the second. For example, 25 gives interval 2, "21-30m"; 40 gives 3, "31-40m"; 41 or
	 * more gives ">41m"; 0 gives (-1)/10, which truncates to 0, "0-10m".
	 */
	private static String getIn10MinInterval(int pDifference) {

		int interval = (int) Math.floor((pDifference - 1) / 10);

		return (interval >= 4) ? LIM_TOP_MINUTE : getStringIn10Min(interval * 10);
	}

	private static String getStringIn10Min(int pMin) {

		return (pMin < 10) ? LIM_LOWER_MINUTE : (String.valueOf(pMin + 1) + "-" + String.valueOf(pMin + 10) + MINUTE);
	}

	/**
	 * Three-hour slot of the current hour of day. Hour 14 is slot 4, "12-15"; hour 22 is slot 7,
	 * "21-24"; hours 0-2 give "24-03".
	 */
	public static String getStartTimeInterval() {

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		int interval = (int) Math.floor(hour / 3);

		return ((interval == 0) || (interval == 8)) ? "24-03" : String.valueOf(getIntervalElement(interval) +
				"-" + getIntervalElement(interval + 1));
	}

	/**
	 * Start hour of the slot, zero-padded to two digits: slot 1 gives "03".
	 */
	private static String getIntervalElement(int pInterval) {

		int hour = pInterval * 3;
		return (hour < 10) ? String.valueOf("0" + hour) : String.valueOf(hour);

	}

	private static Date getCurrentTime() {

		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	private static String getStart(Context context, String pKey) {

		SharedPreferences prefs = context.getSharedPreferences(pKey, Context.MODE_PRIVATE);
		return prefs.getString(START_PERIOD, "");
	}

	/**
	 * Returns null when the text does not parse. This includes the empty default that getStart
	 * returns when no start was saved.
	 */
	public static Date parseStringToDate(String pStrDate) {

		Date date = null;
		try {
			date = getSimpleFormat().parse(pStrDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Floors the input to a multiple of 5: 12.3 gives slot 2, "10-15". The 10-wide version below
	 * gives "10-20" for the same input.
	 */
	public static String getPositionIn5Interval(double pDifference) {

		int interval = (int) Math.floor(pDifference / 5);

		return String.valueOf((interval * 5 + "-" + (interval + 1) * 5));
	}

	public static String getPositionIn10Interval(double pDifference) {

		int interval = (int) Math.floor(pDifference / 10);

		return String.valueOf((interval * 10 + "-" + (interval + 1) * 10));
	}

	/**
	 * Returns whole minutes, not seconds: 150000 ms gives "2". One minute or less, including a
	 * negative difference, gives "0". Integer division already truncates, so Math.round leaves the
	 * value as it is.
	 */
	public static String getOnlinePeriodInSec(Context pContext, String pKey) {

		Date start = parseStringToDate(getStart(pContext, pKey));
		Date end = getCurrentTime();

		int diff = (int) (end.getTime() - start.getTime());

		return (diff > 60 * 1000) ? String.valueOf(Math.round(diff / (60 * 1000))) : "0";
	}
}
