package com.zenlanor.security.widget;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.process.BoostDevice;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: the RAM figure on update, and the clean button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostDevice.RecordingActivityManager.class, WidgetProviderTest.WidgetHost.class})
public class WidgetProviderTest {

    /** The home screen: an update for the provider reaches each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application mApp;
    private ShadowAppWidgetManager mWidgets;
    private int mId;

    /** Sets the RAM in use to the given percentage of the total. */
    static void usage(int percent) {
        long total = ProcessHelper.getTotalMem();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = total / 100 * (100 - percent);
        info.totalMem = total;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The preferences outlive a test: no clean happened in the last minute.
        SharedPreferenceUtil.setAppCleanTime(0L);
        mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
        mId = mWidgets.createWidget(MemoryBoostWidgetProvider.class, R.layout.memory_boost_widget_layout);
    }

    @After
    public void tearDown() {
        // Stops the provider's shared refresh timer.
        mApp.sendBroadcast(new Intent(WidgetService.ACTION_SCRNN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void update() {
        mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(mApp, MemoryBoostWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mId}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return ((TextView) mWidgets.getViewFor(mId).findViewById(R.id.used_mem_percent)).getText().toString();
    }

    private ProgressBar bar() {
        return (ProgressBar) mWidgets.getViewFor(mId).findViewById(R.id.memory_progress);
    }

    private int barColour() {
        LayerDrawable layers = (LayerDrawable) bar().getProgressDrawable();
        ClipDrawable clip = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
        return ((ColorDrawable) clip.getDrawable()).getColor();
    }

    @Test
    public void widgetUpdateShowsTheRamFigure() {
        usage(75);
        update();
        assertEquals("Used 75.0%", text());
        assertEquals(75, bar().getProgress());
    }

    @Test
    public void barColourChangesStrictlyAboveEightyAndNinety() {
        int[][] levels = {{95, R.color.widget_bar_red}, {90, R.color.widget_bar_orange},
                {81, R.color.widget_bar_orange}, {80, R.color.widget_bar_blue}};
        for (int[] level : levels) {
            usage(level[0]);
            update();
            assertEquals("at " + level[0], mApp.getColor(level[1]), barColour());
        }
    }

    @Test
    public void screenOnRefreshesTheFigureThroughTheService() {
        usage(75);
        update();
        Robolectric.buildService(WidgetService.class).create();
        usage(60);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Used 60.0%", text());
    }

    @Test
    public void cleanButtonKillsBackgroundAppsAndShowsTheReleasedSize() throws Exception {
        new BoostDevice().run("com.example.game", "Game", false, 201, 30 * 1024);
        usage(75);
        update();

        mWidgets.getViewFor(mId).findViewById(R.id.btn_fastclean).performClick();
        List<Intent> started = shadowOf(mApp).getAllStartedServices();
        Intent clean = started.get(started.size() - 1);
        assertEquals(WidgetService.ACTION_FASTCLEAN, clean.getAction());
        Robolectric.buildService(WidgetService.class, clean).create().startCommand(0, 1);

        // Runs the looper about as fast as the clock, noting every level the bar shows.
        Set<Integer> levels = new HashSet<>();
        for (int i = 0; i < 4000 && !text().startsWith("Freed"); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            levels.add(bar().getProgress());
        }
        assertTrue(BoostDevice.killed().contains("com.example.game"));
        assertEquals("Freed " + SizeUtil.formatSizeAd(30L * 1024 * 1024), text());
        // The bar drained and refilled through the levels between.
        boolean between = false;
        for (int level : levels) {
            between |= level > 10 && level < 65;
        }
        assertTrue("bar levels seen: " + levels, between);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Used 75.0%", text());
        assertEquals(75, bar().getProgress());
        assertFalse(text().startsWith("Freed"));
    }
}
