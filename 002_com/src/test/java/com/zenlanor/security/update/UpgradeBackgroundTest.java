package com.zenlanor.security.update;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryConstant;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryReceiver;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.security.activity.SplashActivity;
import com.zenlanor.security.alarm.UpgradeCheckService;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Calendar;

import static com.zenlanor.security.update.UpgradeCheckTest.serve;
import static com.zenlanor.security.update.UpgradeCheckTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 (heartbeat) and job 3 (daily notice), as the app's start schedules them. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBackgroundTest {
    private Application mApp;
    private final ULibResponse[] mSaved = new ULibResponse[1];

    @BeforeClass
    public static void startServer() throws IOException {
        UpgradeCheckTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        UpgradeCheckTest.stopServer();
    }

    @Before
    public void setUp() {
        new UpgradeCheckTest().emptyServer();
        mApp = RuntimeEnvironment.getApplication();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** The last result saved by a check, as loadSyncCache gives it. */
    private ULibResponse saved() throws Exception {
        mSaved[0] = null;
        final boolean[] done = new boolean[1];
        UpgradeAndAuxiliaryLib.getInstance().loadSyncCache(mApp, r -> { mSaved[0] = r; done[0] = true; });
        waitFor(() -> done[0]);
        return mSaved[0];
    }

    /** The receiver checks at most once an hour (its clock is the real one): move its last check back. */
    private static void anHourLater() throws Exception {
        Field last = UpgradeAndAuxiliaryReceiver.class.getDeclaredField("lastSyncTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 3600001L);
    }

    private void heartbeat() {
        mApp.sendBroadcast(shadowOf(alarm("com.zenlanor.client.UpAndAuLib.action.ULIB_HEARTBEAT").operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatChecksAtMostHourlyAndPreDownloadsOnWifi() throws Exception {
        ShadowAlarmManager.ScheduledAlarm hb = alarm("com.zenlanor.client.UpAndAuLib.action.ULIB_HEARTBEAT");
        assertEquals(AlarmManager.ELAPSED_REALTIME, hb.type);
        assertEquals(UpgradeAndAuxiliaryConstant.CHECK_HEARTBEAT, hb.interval);
        byte[] apk = serve(2, "1.0.0.2");

        // mobile data: checks and saves the answer, downloads nothing
        anHourLater();
        heartbeat();
        waitFor(() -> saved() != null && mSaved[0].getmVersionCode() == 2);
        Thread.sleep(300);
        assertNull(UpgradeAndAuxiliaryLib.getInstance().findApkCache(mApp, mSaved[0]));

        // an hour later on Wi-Fi: pre-downloads the APK into the cache
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        anHourLater();
        heartbeat();
        waitFor(() -> UpgradeAndAuxiliaryLib.getInstance().findApkCache(mApp, mSaved[0]) != null);
        assertArrayEquals(apk, Files.readAllBytes(new File(
                UpgradeAndAuxiliaryLib.getInstance().findApkCache(mApp, mSaved[0])).toPath()));

        // within the hour: no new check
        serve(3, "1.0.0.3");
        heartbeat();
        Thread.sleep(300);
        assertEquals(2, saved().getmVersionCode());
    }

    private NotificationManager dailyNotice() throws Exception {
        final boolean[] done = new boolean[1];
        UpgradeAndAuxiliaryLib.getInstance().sync(mApp, r -> done[0] = true);
        waitFor(() -> done[0]);
        Intent intent = shadowOf(alarm("com.zenlanor.action.ALARM_UPGRADE_ACTION").operation).getSavedIntent();
        Robolectric.buildService(UpgradeCheckService.class, intent).create().startCommand(0, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dailyNoticeTellsOfTheNewVersionAndOpensSplash() throws Exception {
        ShadowAlarmManager.ScheduledAlarm daily = alarm("com.zenlanor.action.ALARM_UPGRADE_ACTION");
        Calendar tomorrow10 = Calendar.getInstance();
        tomorrow10.setTimeInMillis(System.currentTimeMillis());
        tomorrow10.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow10.set(Calendar.MINUTE, 0);
        tomorrow10.set(Calendar.SECOND, 0);
        tomorrow10.set(Calendar.MILLISECOND, 0);
        tomorrow10.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(AlarmManager.RTC, daily.type);
        assertEquals(tomorrow10.getTimeInMillis(), daily.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        serve(2, "1.0.0.2");
        Notification n = shadowOf(dailyNotice()).getNotification(1);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dailyNoticeStaysQuietWithoutUpdateOrWhenNotToRemind() throws Exception {
        assertEquals(0, shadowOf(dailyNotice()).size());

        serve(2, "1.0.0.2");
        SharedPreferenceUtil.setUpgradeAlert(ManifestUtil.getVersionCode(mApp), false);
        assertEquals(0, shadowOf(dailyNotice()).size());
    }
}
