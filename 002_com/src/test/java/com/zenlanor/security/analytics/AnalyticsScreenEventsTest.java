package com.zenlanor.security.analytics;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.SettingActivity;
import com.zenlanor.security.alarm.AlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start the analytics are set up: a screen's session and click events reach the
 * Flurry, Baidu and Beluga stand-ins, and the 6-hour analytics alarm sends the service report.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsScreenEventsTest {

    @Test
    public void settingsScreenEventsReachTheStandIns() {
        String screen = SettingActivity.class.getName();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        ((CheckBox) controller.get().findViewById(R.id.quick_charging_checkbox)).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertLogged("Flurry", "session start " + screen);
        assertLogged("BaiduMobStat", "resume " + screen);
        assertLogged("BelugaBoost", "event category=settings_page action=click_yes");
        assertLogged("BaiduMobStat", "pause " + screen);
        assertLogged("Flurry", "session end " + screen);
    }

    @Test
    public void analyticsAlarmSetAtStartSendsTheServiceReport() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm analytics = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.operation != null && AlarmUtil.ANALYTICS_ALARM_ACTION.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                analytics = alarm;
            }
        }
        assertNotNull(analytics);
        assertEquals(6 * 60 * 60 * 1000L, analytics.interval);

        shadowOf(am).fireAlarm(analytics);
        shadowOf(Looper.getMainLooper()).idle();
        assertLogged("Flurry", "event service {action=service_report}");
    }

    private static void assertLogged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return;
            }
        }
        assertTrue(tag + " did not log " + text + ": " + ShadowLog.getLogsForTag(tag), false);
    }
}
