package com.zenlanor.security.charging;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own charging screen, started as ChargingManager's screen receiver (registered at the
 * app's start) starts it: charge figures from the battery broadcast, closing on unplugging and on
 * screen-off, the settings toggle, and the deferred ad click replayed on unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsChargeFiguresFromBatteryAndClosesOnUnplugging() {
        ActivityController<ChargingActivity> controller = start(45);
        View screen = overlay();
        assertNotNull(screen);
        assertTrue(text(screen, R.id.date_hour).matches("\\d{1,2}:\\d\\d"));
        assertFalse(SharedPreferenceUtil.getKeyBoolean("key_is_show_icon", true));
        // The ad networks load nothing, so the ad area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ad_ll).getVisibility());

        // Below 20 % no time is given, and the words before the time come back with it.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 15);
        assertEquals(View.GONE, screen.findViewById(R.id.charging_time_prefix).getVisibility());
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 45);
        assertEquals("1h 50min", text(screen, R.id.charging_time_left_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.charging_time_prefix).getVisibility());
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 75);
        assertEquals("50min", text(screen, R.id.charging_time_left_tv));
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertEquals(mApp.getString(R.string.charge_status_completed), text(screen, R.id.charging_time_left_tv));
        assertFalse(controller.get().isFinishing());

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 100);
        assertTrue(controller.get().isFinishing());
        assertNull(overlay());
        controller.destroy();
        assertTrue(SharedPreferenceUtil.getKeyBoolean("key_is_show_icon", false));
    }

    @Test
    public void screenOnStartsNothingAndScreenOffClosesTheScreen() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());

        ActivityController<ChargingActivity> controller = start(50);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(controller.get().isFinishing());
        assertNull(overlay());
    }

    @Test
    public void stagesDimByLaunchPercentAndSettingsToggleTurnsQuickChargingOff() {
        SharedPreferenceUtil.putKeyBoolean("key_quick_charging_enabled", true);
        start(70);
        View screen = overlay();
        assertEquals(1f, screen.findViewById(R.id.iv_status_continuous).getAlpha(), 0.01f);
        assertEquals(0.5f, screen.findViewById(R.id.iv_status_trickle).getAlpha(), 0.01f);

        screen.findViewById(R.id.iv_settings).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_settings).getVisibility());
        screen.findViewById(R.id.tv_settings).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_page).getVisibility());
        screen.findViewById(R.id.charging_toggle_btn).performClick();
        assertFalse(SharedPreferenceUtil.getKeyBoolean("key_quick_charging_enabled", true));
        screen.findViewById(R.id.settings_page_back).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.settings_page).getVisibility());
    }

    @Test
    public void adClickWhileLockedIsReplayedOnceOnUnlockAndStaleTargetsAreDropped() {
        KeyguardManager keyguard = (KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // A target an earlier screen left behind is cleared when a new screen starts.
        ChargingManager.sComponentName = new ComponentName("com.example.old", "com.example.old.Ad");
        ChargingManager.sBundle = new Bundle();
        ChargingActivity activity = start(50).get();
        mApp.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());

        Uri target = Uri.parse("http://ad.example/landing");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        mApp.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent replayed = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, replayed.getAction());
        assertEquals(target, replayed.getData());
        assertTrue((replayed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        mApp.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    /** The intent ChargingManager's screen-on receiver builds. */
    private ActivityController<ChargingActivity> start(int remain) {
        Intent intent = new Intent(mApp, ChargingActivity.class)
                .putExtra(ChargingManager.EXTRA_REMAIN, remain)
                .putExtra(ChargingManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(ChargingManager.KEY_FACEBOOK_ACTIVITY, ChargingManager.KEY_FACEBOOK_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<ChargingActivity> controller = Robolectric.buildActivity(ChargingActivity.class, intent).setup();
        idle();
        return controller;
    }

    private View overlay() {
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view.findViewById(R.id.cdl_finish) != null) {
                return view;
            }
        }
        return null;
    }

    private void battery(int status, int level) {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
