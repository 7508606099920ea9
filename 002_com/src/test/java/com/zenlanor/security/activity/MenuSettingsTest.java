package com.zenlanor.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.monitor.BoostRocketSettingActivity;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, opened from the menu: the boxes keep their preferences, the rows open the ignore lists. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

    @Test
    public void boxesKeepTheirStateAndRowsOpenBothIgnoreLists() {
        SharedPreferenceUtil.putKeyBoolean("key_quick_charging_enabled", true);
        SettingActivity settings = MenuTestSupport.openScreen(SettingActivity.class, R.id.setting_tv);
        assertEquals("Settings",
                ((TextView) settings.findViewById(R.id.titleTextView)).getText().toString());

        CheckBox residual = settings.findViewById(R.id.residual_junks_remind_checkbox);
        CheckBox apk = settings.findViewById(R.id.useless_apk_remind_checkbox);
        CheckBox push = settings.findViewById(R.id.push_message_checkbox);
        CheckBox charging = settings.findViewById(R.id.quick_charging_checkbox);
        // defaults on; quick charging as stored
        assertTrue(residual.isChecked() && apk.isChecked() && push.isChecked() && charging.isChecked());

        residual.performClick();
        apk.performClick();
        push.performClick();
        charging.performClick();
        assertFalse(SharedPreferenceUtil.getSettingRemindUnistallFlag());
        assertFalse(SharedPreferenceUtil.getSettingRemindInstallFlag());
        assertFalse(SharedPreferenceUtil.getPushNotificationEnabled());
        assertFalse(SharedPreferenceUtil.getKeyBoolean("key_quick_charging_enabled", true));
        push.performClick();
        assertTrue(SharedPreferenceUtil.getPushNotificationEnabled());

        settings.findViewById(R.id.ignore_layout_rl).performClick();
        Intent junk = shadowOf(settings).getNextStartedActivity();
        assertEquals(IgnoreListActivity.class.getName(), junk.getComponent().getClassName());
        assertFalse(junk.getBooleanExtra(SettingActivity.IS_MEMORY_IGNORE_LIST, true));
        settings.findViewById(R.id.memory_ignore_layout_rl).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity()
                .getBooleanExtra(SettingActivity.IS_MEMORY_IGNORE_LIST, false));
        settings.findViewById(R.id.boost_rocket_layout_rl).performClick();
        assertEquals(BoostRocketSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // a new visit shows what was stored
        SettingActivity again = MenuTestSupport.openScreen(SettingActivity.class, R.id.setting_tv);
        assertFalse(((CheckBox) again.findViewById(R.id.residual_junks_remind_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.quick_charging_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.push_message_checkbox)).isChecked());
    }
}
