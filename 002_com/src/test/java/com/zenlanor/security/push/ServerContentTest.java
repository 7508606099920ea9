package com.zenlanor.security.push;

import com.zenlanor.security.InstalledPackagesShadow;

import static com.zenlanor.security.push.PushTestSupport.fireAlarm;
import static com.zenlanor.security.push.PushTestSupport.waitFor;
import static com.zenlanor.security.push.PushTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.activity.IncrePageActivity;
import com.zenlanor.security.activity.MainPageActivity;
import com.zenlanor.security.activity.SplashActivity;
import com.zenlanor.security.activity.WebViewActivity;
import com.zenlanor.security.entity.DaoSession;
import com.zenlanor.security.report.CheckIn;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.utils.AlarmUtils;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The server jobs from the app's start, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class ServerContentTest {

    private static final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.example.p11";
    private static final String PAGE_URL = "http://page.example/offer.html";
    private static final String STARTBOX_URL = "market://details?id=com.example.booster";

    private static final long HOUR = 60 * 60 * 1000L;

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("push-server").toFile();
        write(new File(data, "switches.json"), "{\"status\":0,\"msg\":\"ok\",\"data\":["
                + "{\"tag\":\"push_switch\",\"status\":true},{\"tag\":\"show_matrix\",\"status\":false}]}");
        write(new File(data, "content/startbox.json"), "{\"msgid\":7,\"title\":\"Faster phone\","
                + "\"guidtitle\":\"Try it\",\"banner\":\"http://img.example/b.png\",\"guide1\":\"One tap\","
                + "\"guide2\":\"Free\",\"guidCount\":2,\"button\":\"Install\",\"displayCoun\":1,"
                + "\"displayInterval\":0,\"shutButtonShow\":true,\"marketurl\":\"" + STARTBOX_URL + "\"}");
        write(new File(data, "content/notibarpush.json"),
                "[" + entry(11, "market", PLAY_URL) + "," + entry(12, "page", PAGE_URL) + "]");
        PushTestSupport.startServer(data);
    }

    @AfterClass
    public static void stopServer() {
        PushTestSupport.stopServer();
    }

    private static String entry(int id, String type, String url) {
        return "{\"msgid\":" + id + ",\"pkgname\":\"com.example.p" + id + "\",\"icon\":\"http://img.example/i"
                + id + ".png\",\"short_desc\":\"Offer " + id + "\",\"detail_desc\":\"More\",\"type\":\"" + type
                + "\",\"url\":\"" + url + "\",\"show_interval\":1,\"show_times\":2}";
    }

    private static DaoSession dao() {
        return ((SecurityApplication) SecurityApplication.getInstance()).getDaoSession();
    }

    @Test
    public void switchesAreFetchedAtStartAndRead() throws Exception {
        waitFor("switch config", () -> SwitchService.isSwitchOn(SwitchService.TAG_PUSH_SWITCH));
        assertFalse(SwitchService.isSwitchOn(SwitchService.TAG_SHOW_MATRIX));
        assertFalse(SwitchService.isSwitchOn(SwitchService.TAG_MEDIATION_AD));
    }

    @Test
    public void notibarpushEntriesBecomeNotificationsOpeningMarketAndWebView() throws Exception {
        fireAlarm(AlarmUtils.NOTIFICATION_PUSH, HOUR);
        waitFor("stored pushes", () -> dao().getNotificationEntityDao().loadAll().size() == 2);
        // the next hourly alarm shows what is stored
        fireAlarm(AlarmUtils.NOTIFICATION_PUSH, HOUR);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("two notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);

        List<Intent> opened = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            n.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        boolean market = false, page = false;
        for (Intent intent : opened) {
            market |= PLAY_URL.equals(intent.getDataString());
            page |= intent.getComponent() != null
                    && WebViewActivity.class.getName().equals(intent.getComponent().getClassName())
                    && PAGE_URL.equals(intent.getStringExtra("notification_push_url"));
        }
        assertTrue("market opened: " + opened, market);
        assertTrue("web view opened: " + opened, page);
    }

    @Test
    public void startboxShowsLaunchPopUpAtNextStartUntilItsCount() throws Exception {
        fireAlarm(AlarmUtils.REQUEST_PAGER_DETAIL, 2 * HOUR);
        waitFor("stored startbox", () -> dao().getIncreEntityDao().loadAll().size() == 1);

        Intent next = startSplash();
        assertEquals(IncrePageActivity.class.getName(), next.getComponent().getClassName());
        IncrePageActivity page = Robolectric.buildActivity(IncrePageActivity.class, next).setup().get();
        assertEquals("Faster phone", ((TextView) page.findViewById(R.id.main_content_title)).getText().toString());
        assertEquals("Free", ((TextView) page.findViewById(R.id.incre_content_text2)
                .findViewById(R.id.incre_page_content)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.findViewById(R.id.activity_guide_start_now).performClick();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(page).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null && MainPageActivity.class.getName()
                    .equals(intent.getComponent().getClassName()) ? "home" : intent.getDataString());
        }
        assertTrue(started.toString(), started.contains("home") && started.contains(STARTBOX_URL));

        // displayed once of once: the next start opens the home screen
        assertEquals(MainPageActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    private static Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void checkInPostsOnce() throws Exception {
        File records = new File(data, "checkins.txt");
        // after the start's own check-in (if this JVM had not checked in yet), as on a fresh install
        waitFor("start-up check-in", SharedPreferenceUtil::isCheckIn);
        SharedPreferenceUtil.putKeyBoolean("is_checked_in", false);
        int before = lines(records);
        CheckIn.checkIn();
        waitFor("check-in record", () -> SharedPreferenceUtil.isCheckIn() && lines(records) > before);
        String record = Files.readAllLines(records.toPath()).get(before);
        assertTrue(record, record.contains("phone_app_id=15") && record.contains("uuid="));
        // checked in: later calls post nothing
        int after = lines(records);
        CheckIn.checkIn();
        Thread.sleep(500);
        assertEquals(after, lines(records));
    }

    private static int lines(File file) throws Exception {
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }
}
