/*
 * Static date helpers built on the default Calendar and SimpleDateFormat, so every result follows
 * the device's default time zone.
 */
package com.zenlanor.security.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String DATEFORMAT1 = "HHmm";
	public static final String DATEFORMAT2 = "yyyy-MM-dd";
	public static final String TAG = "DateUtil";

	/**
	 * Compares calendar fields, not elapsed milliseconds: within one year it subtracts day-of-year
	 * numbers, and any later year of nowDate counts as passed whatever dayNum is. Example: Mar 1
	 * to Mar 3 with dayNum 2 gives 2 >= 2, true.
	 */
	public static boolean isDaysPassed(long lastDate, long nowDate, int dayNum) {
		Calendar calLast = Calendar.getInstance();
		calLast.setTimeInMillis(lastDate);
		Calendar calNow = Calendar.getInstance();
		calNow.setTimeInMillis(nowDate);
		return ((calLast.get(Calendar.YEAR) == calNow.get(Calendar.YEAR))
				&& ((calNow.get(Calendar.DAY_OF_YEAR) - calLast.get(Calendar.DAY_OF_YEAR)) >= dayNum))
				|| (calLast.get(Calendar.YEAR) < calNow.get(Calendar.YEAR));
	}

	public static String formatDate(long mill, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Date d = new Date(mill);
		return df.format(d);
	}

	public static boolean isInInvaildTime() {
		// true between 00:00 and 08:00, or between 22:00 and 23:59
		boolean result = false;
		String time = DateUtil.formatDate(System.currentTimeMillis(), DATEFORMAT1);
		if (Logger.isDEG()) {
			Logger.d(TAG, "current time:" + time);
		}
		// Plain string comparison works because HHmm is zero-padded 24-hour time, so "2215" falls
		// between "2200" and "2359"; "0800" is inclusive, so the 08:00 minute also counts.
		if ((time.compareTo("0000") >= 0 && time.compareTo("0800") <= 0) || (time.compareTo("2200") >= 0 && time.compareTo("2359") <= 0)) {
			result = true;
		}
		return result;
	}
}
