/*
 * Tells whether the current time falls inside a fixed window given by two constant timestamps,
 * which are parsed in the device's default time zone.
 */
package com.zenlanor.security.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	private static final String CHRISTAMAS_START = "2014-12-24 00:00:00";
	/**
	 * Hour 24 is accepted because SimpleDateFormat is lenient by default and rolls it to midnight
	 * of the following day.
	 */
	private static final String CHRISTAMAS_END = "2015-01-06 24:00:00";
	public static boolean isInChrismaDay(){
		boolean result = false;
		long curTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		try {
			Date start = formatter.parse(CHRISTAMAS_START);
			Date end = formatter.parse(CHRISTAMAS_END);
			long startTime = start.getTime();
			long endTime = end.getTime();
			// Both ends are inclusive.
			if(curTime >= startTime && curTime <= endTime){
				result = true;
			}
		} catch (ParseException e) {
		}
		// A parse failure is swallowed and leaves the result false.
		return result;
	}
}
