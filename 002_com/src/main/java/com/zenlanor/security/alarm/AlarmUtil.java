/*
 * Schedules two repeating alarms. One is a wake-up broadcast to AlarmReceiver every 6 hours for
 * analytics. The other starts UpgradeCheckService once a day for upgrade checks. Each alarm uses
 * its own action and request code, so their PendingIntents differ. Calling the same method again
 * with an equal PendingIntent replaces that alarm in AlarmManager instead of adding a second one.
 */
package com.zenlanor.security.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmUtil {
    public static final String ANALYTICS_ALARM_ACTION = "com.zenlanor.action.ANALYTICS_ALARM_ACTION";
    public static final String ALARM_UPGRADE_ACTION = "com.zenlanor.action.ALARM_UPGRADE_ACTION";
    private static final int REQUEST_CODE_ANALYTICS = 1;
    private static final int REQUEST_CODE_UPGRADE = 2;
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms. Both intervals stay below the int limit, so the int
     * multiplication does not overflow before widening to long.
     */
    private static final long INTERVAL_TIME = 6 * 60 * 60 * 1000;

    private static final long UPGRADE_INITERVAL_TIME = 24 * 60 * 60 * 1000;

    public static void startAnalyticsAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ANALYTICS_ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                REQUEST_CODE_ANALYTICS, intent, 0);
        // The first trigger is the current time, so the first broadcast fires right away, and
        // RTC_WAKEUP wakes the device for each one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), INTERVAL_TIME, pendingIntent);
    }

    public static void startUpgradeAlarm(Context context) {
        Log.i("upgrade_dev", "startUpgradeAlarm");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UpgradeCheckService.class);
        intent.setAction(ALARM_UPGRADE_ACTION);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                REQUEST_CODE_UPGRADE, intent, 0);

        // Today's 10:00 plus one day gives tomorrow at 10:00 local time, whether the call comes at
        // 08:00 or at 15:00. RTC does not wake the device, so a run due while it sleeps fires on
        // the next wake.
        long triggerTime = getFirstAlarmTime();
        Log.i("upgrade_dev","firstAlarmTime:"+triggerTime);
        alarmManager.setRepeating(AlarmManager.RTC,
                triggerTime + UPGRADE_INITERVAL_TIME, UPGRADE_INITERVAL_TIME,
                pendingIntent);
    }

    // 获取当天10:00整点的时间
    private static long getFirstAlarmTime() {
        // The zone is only logged. Calendar.getInstance already uses the same default zone.
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Log.i("upgrade_dev","timeZone:"+timeZone.getDisplayName(
                false, TimeZone.SHORT));
        // Only the time fields change and the date stays today, so the result can lie before now;
        // the caller adds a day for that reason.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
