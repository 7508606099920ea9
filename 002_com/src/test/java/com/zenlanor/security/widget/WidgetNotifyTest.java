package com.zenlanor.security.widget;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.FragmentLoaderActivity;
import com.zenlanor.security.activity.MemoryBoostActivity;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import static com.zenlanor.security.widget.WidgetRocketTest.bubble;
import static com.zenlanor.security.widget.WidgetRocketTest.freshWindows;
import static com.zenlanor.security.widget.WidgetRocketTest.nextStart;
import static com.zenlanor.security.widget.WidgetRocketTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boost and clean notifications of MemoryCleanWidgetService, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetNotifyTest {

    private static final int CLEAN_ID = 10085;
    private static final int BOOST_ID = 10086;

    private Application mApp;
    private ShadowNotificationManager mNotifications;
    private TimeZone mZone;
    private int mSdk;
    private ServiceController<MemoryCleanWidgetService> mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        mSdk = Build.VERSION.SDK_INT;
        freshWindows();
        WidgetProviderTest.usage(75);
        // The bubble shows once a refresh has run; the clean check runs just before it.
        SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", true);
        // The preferences outlive a test: nothing was pushed yet.
        SharedPreferenceUtil.putKeyInt("key_push_boost_prepercent", 50);
        SharedPreferenceUtil.putKeyInt("key_push_clean_count", 0);
        SharedPreferenceUtil.putKeyInt("key_push_clean_hour", 0);
    }

    @After
    public void tearDown() {
        stop();
        TimeZone.setDefault(mZone);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", mSdk);
    }

    private static void setHour(int hour) {
        SystemClock.setCurrentTimeMillis(hour * 3600 * 1000L);
    }

    /** A new run of the service (the last one stops), up to its first clean check and refresh. */
    private void runOnce(Intent start) throws Exception {
        stop();
        freshWindows();
        mService = Robolectric.buildService(MemoryCleanWidgetService.class, start).create()
                .startCommand(0, 1);
        waitFor(() -> bubble() != null);
    }

    private void stop() {
        if (mService != null) {
            mService.destroy();
            mService = null;
        }
    }

    private String tap(int id) {
        View view = mNotifications.getNotification(id).contentView.apply(mApp, new FrameLayout(mApp));
        String text = ((TextView) view.findViewById(R.id.notification_memory_info)).getText().toString();
        view.findViewById(R.id.clean_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void boostNotificationWhenUsageIsTenAboveTheLastLevelOpensTheBoostScreen() throws Exception {
        // Sent below Android 7 only.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        runOnce(nextStart(MemoryCleanWidgetService.class));
        mService.startCommand(0, 2);

        assertEquals(70, SharedPreferenceUtil.getKeyInt("key_push_boost_prepercent", 0));
        assertEquals("RAM used 75%", tap(BOOST_ID));
        // One screen, though the service was started twice.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MemoryBoostActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(mNotifications.getNotification(BOOST_ID));
        assertNull(mNotifications.getNotification(CLEAN_ID));
    }

    @Test
    public void boostNotificationNeedsTenPointsAboveTheLastLevel() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        SharedPreferenceUtil.putKeyInt("key_push_boost_prepercent", 66);
        runOnce(null);
        assertNull(mNotifications.getNotification(BOOST_ID));
        assertEquals(66, SharedPreferenceUtil.getKeyInt("key_push_boost_prepercent", 0));
    }

    @Test
    public void cleanNotificationInTheDayOpensTheCleanScreen() throws Exception {
        setHour(10);
        runOnce(nextStart(MemoryCleanWidgetService.class));

        assertEquals(1, SharedPreferenceUtil.getKeyInt("key_push_clean_count", 0));
        assertEquals(10, SharedPreferenceUtil.getKeyInt("key_push_clean_hour", 0));
        assertTrue(tap(CLEAN_ID).length() > 0);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FragmentLoaderActivity.class.getName(), started.getComponent().getClassName());
        assertNull(mNotifications.getNotification(CLEAN_ID));
    }

    @Test
    public void cleanNotificationKeepsToThreeHoursApartThreeADayAndDaytime() throws Exception {
        setHour(10);
        SharedPreferenceUtil.putKeyInt("key_push_clean_count", 3);
        runOnce(null);
        assertNull(mNotifications.getNotification(CLEAN_ID));

        SharedPreferenceUtil.putKeyInt("key_push_clean_count", 0);
        SharedPreferenceUtil.putKeyInt("key_push_clean_hour", 9);
        runOnce(null);
        assertNull(mNotifications.getNotification(CLEAN_ID));
        assertEquals(10, SharedPreferenceUtil.getKeyInt("key_push_clean_hour", 0));

        setHour(23);
        SharedPreferenceUtil.putKeyInt("key_push_clean_count", 2);
        runOnce(null);
        assertNull(mNotifications.getNotification(CLEAN_ID));
        assertEquals(0, SharedPreferenceUtil.getKeyInt("key_push_clean_count", -1));
    }
}
