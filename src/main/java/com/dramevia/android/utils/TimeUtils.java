/*
 * Turns millisecond values into display strings and sums route leg durations into whole minutes.
 * Durations are formatted by treating them as an instant after the epoch in GMT, so an HH:mm
 * pattern reads them as hours and minutes and wraps at 24 hours. Calendar dates use the device's
 * default time zone instead. The methods share no state and each call creates its own formatter.
 */
package com.dramevia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dramevia.android.rest.entity.Legs;
import com.taxionfly.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	/**
	 * Formats a duration as clock text in GMT, e.g. 5,400,000 ms gives "01:30".
	 */
	public static String getTimeForFairCalculating(long timeUTC) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = new Date(timeUTC);
		return formatter.format(date);
	}

	/**
	 * The cast truncates toward zero before delegating, so 90,000.9 ms is handled as 90,000.
	 */
	public static String getEstimatedArrivalTime(double timeUTC, Context context) {
		return getEstimatedArrivalTime(Long.valueOf((long) timeUTC), context);
	}
	
	/**
	 * Below one hour (3,600,000 ms) this returns two-digit minutes followed by the localized
	 * minute sign, e.g. 1,500,000 gives "25" plus the sign; otherwise it returns HH:mm, e.g.
	 * 5,400,000 gives "01:30". A null value throws on unboxing in the comparison.
	 */
	public static String getEstimatedArrivalTime(Long timeUTC, Context context) {
		String time = null;
		if (3600000L > timeUTC) {
			// passed less than a hour -> show time in minutes
			SimpleDateFormat formatter = new SimpleDateFormat("mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = new Date(timeUTC.longValue());
			time = formatter.format(date) + " " + context.getResources().getString(R.string.min_sign);
		} else {
			// passed more than a hour -> show time in hours/minutes
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = new Date(timeUTC.longValue());
			time = formatter.format(date);
		}
		return time;
	}
	
	public static String getDateOrder(Long date) {
		// Uses the default time zone and locale, unlike the GMT duration formatters, so the day
		// shown can differ from the UTC day.
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Date order_date = new Date(date.longValue());
		return formatter.format(order_date);
	}
	
	public static String getMonthOrder(Long date) {
		// MMM gives the abbreviated month name in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM");
		Date order_date = new Date(date.longValue());
		return formatter.format(order_date);
	}
	
	
	public static String getAllDateOrder(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		Date order_date = new Date(date.longValue());
		return formatter.format(order_date);
	}
	
	public static String getTimeForOrderHistory(Long timeUTC, Context context) {
		String time = null;
		// In the minute branch, integer division truncates and adds no leading zero: 300,000 gives
		// 5 and 59,999 gives 0, whereas the "mm" pattern in getEstimatedArrivalTime would give
		// "05".
		if (3600000L > timeUTC) {
			// passed less than a hour -> show time in minutes
			time = (timeUTC/60000L) + " " + context.getResources().getString(R.string.min_sign);
		} else {
			// passed more than a hour -> show time in hours/minutes
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = new Date(timeUTC.longValue());
			time = formatter.format(date);
		}
		
		return time;
	}

	public static String formatFoursquareDate(long dateInMs) {
		Date date = new Date(dateInMs);
		final String DATE_FORMAT = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		return formatter.format(date);
	}

    /**
     * Sums the duration values of non-null legs that carry a duration, divides the sum by 60,
     * truncates and adds one: values 125 and 60 give 185, then 3.08, then 4. An empty list gives
     * 1, and a null list throws.
     */
    public static int calcTotalTimeFromRoute(List<Legs> legs) {
        double totalTime = 0;
        for (Legs leg : legs) {
            if (leg != null && leg.getDuration() != null) {
                totalTime += leg.getDuration().getValue();
            }
        }
        return (int)(totalTime/60.0) + 1;
    }

}
