package com.zenlanor.security.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Date;
import java.util.Random;

/**
 * A controller to control AlarmManager
 */
public class AlarmController {
	private static String LOGTAG = "C2DMService";

	private static final long ALARM_INTERVAL = 6L * 60 * 60 * 1000;

	private static final int START_HOUR = 8;

	private static final int END_HOUR = 10;

	private static final long SPECIFIED_PERIOD = 2L * 60 * 60 * 1000;

	private AlarmManager mAlarmManager;

	// alarm action
	private final PendingIntent mAction;
	
	private Random mRandom = new Random();

	/**
	 * Create an instance of AlarmController with the given alarm action.
	 * 
	 * @param action
	 *            The alarm action
	 * @param context
	 *            The context
	 */
	public AlarmController(Context context, PendingIntent action) {
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		mAction = action;
	}

	/**
	 * Setup a repeating alarm to the alarm manager.
	 */
	public void setupRepeatingAlarm() {
		Log.v(LOGTAG, "setupAlarm trigger after : " + ALARM_INTERVAL + "ms");
		long triggerTime = SystemClock.elapsedRealtime() + ALARM_INTERVAL;
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				triggerTime, ALARM_INTERVAL, mAction);
	}

	/**
	 * Cancel the alarm
	 */
	public void cancelAlarm() {
		Log.v(LOGTAG, "cancelAlarm");
		mAlarmManager.cancel(mAction);
	}

	/**
	 * Setup one alarm at the given time
	 */
	public void setupAlarmAt(long time) {		
		Log.v(LOGTAG, "setupAlarm trigger at : " + new Date(time).toLocaleString());
		mAlarmManager.set(AlarmManager.RTC, time, mAction);		
	}
	
	/**
	 * Calculate the next request time and setup an alarm at the time
	 */
	public void setupNextAlarm() {
		long nextTime = calcNextTimeToRequest();
		setupAlarmAt(nextTime);
	}

	/**
	 * Calculate the next time to request. If now is before the start hour and
	 * the time after {@link #ALARM_INTERVAL} is past the end hour, pick a
	 * random time within the period; otherwise trigger after
	 * {@link #ALARM_INTERVAL}.
	 */
	private long calcNextTimeToRequest() {
		Date now = new Date();
		long time = now.getTime();
		Date nextTime = new Date(time + ALARM_INTERVAL);

		if (isBeforeSpecifiedPeriod(now) && isAfterSpecifiedPeriod(nextTime)) {
			// calc the next time randomly
			return randomPeriod(now);
		}

		return time + ALARM_INTERVAL;
	}

	/**
	 * Check if the date is during the first 2 hours (8:00 - 10:00)
	 * 
	 * @param date
	 *            The date to check
	 * @return true if the date is during the first 2 hours, otherwise false.
	 */
	public boolean isInSpecifiedPeriod(Date date) {
		int hour = date.getHours();
		if (hour >= START_HOUR && hour < END_HOUR) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the date is before the first 2 hours (8:00 - 10:00).
	 * 
	 * @param date
	 *            The date to check
	 * @return true if the date is before the 8:00, otherwise false.
	 */
	private boolean isBeforeSpecifiedPeriod(Date date) {
		int hour = date.getHours();
		if (hour < START_HOUR) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the date is after the first 2 hours (8:00 - 10:00)
	 * 
	 * @param date
	 *            The date to check
	 * @return true if the date is after the 10:00, otherwise false.
	 */
	private boolean isAfterSpecifiedPeriod(Date date) {
		int hour = date.getHours();
		if (hour >= END_HOUR) {
			return true;
		}
		return false;
	}

	/**
	 * Get a random time within the specified period of the given date's day
	 */
	private long randomPeriod(Date date) {
		date.setHours(START_HOUR);
		date.setMinutes(0);
		date.setSeconds(0);
		
		long temp = mRandom.nextLong();
		if (temp == Long.MIN_VALUE) {
			// can't Math.abs(Long.MIN_VALUE) == Long.MIN_VALUE
			temp = Long.MAX_VALUE;
		}
		return date.getTime() + (Math.abs(temp)) % SPECIFIED_PERIOD;
	}
}
