package com.zenlanor.security.push;

import com.zenlanor.security.InstalledPackagesShadow;

import static com.zenlanor.security.push.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.activity.IncrePageActivity;
import com.zenlanor.security.entity.NotificationEntity;
import com.zenlanor.security.entity.NotificationEntityDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Which stored pushes doPerHour posts, and the launch pop-up with nothing stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class PushNotificationRulesTest {

    private static NotificationEntity entity(long id, String pkg, String endDate, int interval, int times) {
        // the icon fails at once (nothing listens there), so the launcher icon stands in
        return new NotificationEntity(id, pkg, "http://127.0.0.1:9/icon.png", "", "More", "Offer " + id, "page",
                "http://page.example/", "", "", "", endDate, "", interval, times, 0);
    }

    private static void shown(long id, long when, int count) {
        NotificationAppInfo info = new NotificationAppInfo();
        info.mNotificationLastShowTime = when;
        info.mNotificationShowCount = count;
        NotificationAppInfo.updateInfo(RuntimeEnvironment.getApplication(), String.valueOf(id), info);
    }

    @Test
    public void doPerHourPostsOnlyDueEntriesOfAppsNotInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationEntityDao dao = ((SecurityApplication) SecurityApplication.getInstance())
                .getDaoSession().getNotificationEntityDao();
        long hourAgo = System.currentTimeMillis() - 60 * 60 * 1000L;
        dao.insertOrReplace(entity(21, app.getPackageName(), "", 0, 5));   // installed
        dao.insertOrReplace(entity(22, "com.example.a", "", 0, 1));        // shown its times
        shown(22, hourAgo, 1);
        dao.insertOrReplace(entity(23, "com.example.b", "", 1000, 5));     // 1000 h not yet passed
        shown(23, hourAgo, 1);
        dao.insertOrReplace(entity(24, "com.example.c", "20000101", 0, 5)); // ended
        dao.insertOrReplace(entity(25, "com.example.d", "", 1, 5));        // 1 h passed
        shown(25, hourAgo, 1);

        NotificationUtils.doPerHour(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("a notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Offer 25", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        assertEquals(2, NotificationAppInfo.fromMsgId(app, "25").mNotificationShowCount);
    }

    @Test
    public void launchPopUpWithNothingStoredStaysUp() {
        IncrePageActivity page = Robolectric.buildActivity(IncrePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(false, page.isFinishing());
    }
}
