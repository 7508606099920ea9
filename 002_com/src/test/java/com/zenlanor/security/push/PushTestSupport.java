package com.zenlanor.security.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlanor.security.utils.AlarmUtils;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the push/server tests: the replacement server as proxy, waiting, alarms. */
final class PushTestSupport {

    static ReplacementServer server;

    /** Starts the replacement server on dataDir and makes it the app's HTTP proxy. */
    static void startServer(File dataDir) throws Exception {
        server = ReplacementServer.create(0, dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (and the clock) until the condition holds, for at most 10 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        Assert.fail("timed out waiting for " + what);
    }

    /**
     * Delivers the alarm the app scheduled with this interval, as the alarm manager would. AlarmUtils
     * keeps the context it was loaded with (the first test's application), so its alarms are read
     * from that context's alarm manager; and Robolectric keeps the one Intent AlarmUtils reuses for
     * both alarms, not a copy, so the action is set here.
     */
    static void fireAlarm(String action, long intervalMs) throws Exception {
        Field field = AlarmUtils.class.getDeclaredField("mContext");
        field.setAccessible(true);
        AlarmManager am = (AlarmManager) ((Context) field.get(null)).getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            PendingIntent pi = alarm.operation;
            if (pi != null && alarm.interval == intervalMs) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(shadowOf(pi).getSavedIntent()).setAction(action));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        Assert.fail("no alarm scheduled for " + action);
    }
}
