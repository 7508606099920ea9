/*
 * Schedules two repeating wake-up alarms that broadcast to AlarmReceiver, told apart by intent
 * action: a page-detail request every two hours and a push-policy check every hour. Both fire
 * first at once. The singleton holds one Intent, and each call sets that Intent's action before
 * building its PendingIntent.
 */
package com.zenlanor.security.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.receiver.AlarmReceiver;

public class AlarmUtils {
    private static Context mContext = SecurityApplication.getInstance();
    private Intent intent = new Intent(mContext, AlarmReceiver.class);
    /**
     * 2000 * 60 * 60 = 7,200,000 ms, or two hours; the product fits in an int before widening to
     * long.
     */
    private static final long INTERVAL = 2000 * 60 * 60;
    private static final long NOTIFI_PUSH_INTERVAL = 1000 * 60 * 60;
    public static final String REQUEST_PAGER_DETAIL = "request_pager_detail";
    public static final String NOTIFICATION_PUSH = "notification_push";
    static AlarmUtils alarmUtils;

    public static AlarmUtils getInstance() {
        if (alarmUtils == null) {
            synchronized (AlarmUtils.class) {
                if (alarmUtils == null) {
                    alarmUtils = new AlarmUtils();
                }

            }
        }
        return alarmUtils;
    }

    public void startReqPageAlarm() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        intent.setAction(REQUEST_PAGER_DETAIL);
        // Request codes 0 here and 1 below keep the two PendingIntents apart. With flags 0 a
        // repeat call gets the same PendingIntent back, and setRepeating replaces the earlier
        // alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        // RTC_WAKEUP with the current time as the trigger fires the first broadcast at once and
        // wakes the device for each repeat.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), INTERVAL, pendingIntent);
    }

    public void initNotifiPushPolicy() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        intent.setAction(NOTIFICATION_PUSH);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1, intent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), NOTIFI_PUSH_INTERVAL, pendingIntent);
    }
}
