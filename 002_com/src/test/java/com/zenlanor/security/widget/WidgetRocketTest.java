package com.zenlanor.security.widget;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.monitor.BoostRocketSettingActivity;
import com.zenlanor.security.process.BoostDevice;
import com.zenlanor.security.utils.DisplayManager;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating rocket: the bubble, the launch by a drag onto the target, and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.RecordingActivityManager.class)
public class WidgetRocketTest {

    private Application mApp;
    private ServiceController<MemoryCleanWidgetService> mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The preferences outlive a test: the rocket is off and no clean happened lately.
        SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", false);
        SharedPreferenceUtil.setAppCleanTime(0L);
        freshWindows();
        WidgetProviderTest.usage(75);
    }

    @After
    public void tearDown() {
        if (mService != null) {
            mService.destroy();
        }
    }

    /** The overlay windows are a process-wide singleton: each test starts with none. */
    static void freshWindows() {
        ReflectionHelpers.setStaticField(WidgetWindowManager.class, "sInstance",
                ReflectionHelpers.callConstructor(WidgetWindowManager.class));
    }

    /** The next start of the service that was asked for, as Android would deliver it. */
    static Intent nextStart(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Runs the looper (its clock ahead of the real one) until the condition holds, at most 8 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1600 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    static View bubble() {
        return WidgetWindowManager.getInstance().getWidgetView();
    }

    private static Object window(String field) {
        return ReflectionHelpers.getField(WidgetWindowManager.getInstance(), field);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Starts the service from the app's start with the rocket turned on; waits for the bubble. */
    private View showBubble() throws Exception {
        SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", true);
        mService = Robolectric.buildService(MemoryCleanWidgetService.class,
                nextStart(MemoryCleanWidgetService.class)).create().startCommand(0, 1);
        waitFor(() -> bubble() != null);
        return bubble();
    }

    @Test
    public void rocketDroppedOnTheTargetKillsAppsShowsTheFreedSizeAndTheBubbleComesBack() throws Exception {
        new BoostDevice().run("com.example.game", "Game", false, 201, 30 * 1024);
        View bubble = showBubble();
        assertEquals("75", ((TextView) bubble.findViewById(R.id.memory_info)).getText().toString());

        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        float targetX = wm.getDefaultDisplay().getWidth() / 2f;
        float targetY = wm.getDefaultDisplay().getHeight() - DisplayManager.dipToPixel(100);
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 200);
        touch(bubble, MotionEvent.ACTION_MOVE, 50, 200);
        assertNotNull(window("mWidgetBackgroundView"));
        touch(bubble, MotionEvent.ACTION_MOVE, targetX, targetY);
        touch(bubble, MotionEvent.ACTION_UP, targetX, targetY);
        assertNull(bubble());

        // The kill runs on worker threads; the launch animation takes 2.1 s of the looper's clock.
        for (int i = 0; i < 2000 && !BoostDevice.killed().contains("com.example.game"); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        View result = (View) window("mWidgetResultView");
        assertEquals("Freed " + SizeUtil.formatSizeAd(30L * 1024 * 1024),
                ((TextView) result.findViewById(R.id.widget_result_text)).getText().toString());
        assertNull(window("mWidgetBackgroundView"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(window("mWidgetResultView"));
        mService.withIntent(nextStart(MemoryCleanWidgetService.class)).startCommand(0, 2);
        waitFor(() -> bubble() != null);
    }

    @Test
    public void rocketDroppedElsewhereSnapsToTheNearerEdgeAndKillsNothing() throws Exception {
        new BoostDevice().run("com.example.game", "Game", false, 201, 30 * 1024);
        View bubble = showBubble();
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 200);
        touch(bubble, MotionEvent.ACTION_MOVE, 60, 200);
        touch(bubble, MotionEvent.ACTION_UP, 60, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(0, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);
        assertNull(window("mWidgetBackgroundView"));
        assertSame(bubble, bubble());
        assertTrue(BoostDevice.killed().isEmpty());
    }

    @Test
    public void settingCheckBoxTurnsTheBubbleOnAndOff() {
        ShadowSettings.setCanDrawOverlays(true);
        BoostRocketSettingActivity activity = Robolectric.buildActivity(BoostRocketSettingActivity.class)
                .setup().get();
        CheckBox enable = (CheckBox) activity.findViewById(R.id.boost_setting_enable);
        assertFalse(enable.isChecked());

        enable.performClick();
        assertTrue(SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", false));
        assertNotNull(bubble());
        enable.performClick();
        assertFalse(SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", true));
        assertNull(bubble());
    }

    @Test
    public void withoutOverlayPermissionTheSettingTurnsOffAndAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", true);
        BoostRocketSettingActivity activity = Robolectric.buildActivity(BoostRocketSettingActivity.class)
                .setup().get();
        assertFalse(SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", true));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
