package com.zenlanor.security.advertisement;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.MainPageActivity;
import com.zenlanor.security.activity.SettingActivity;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's charging icon opens the quick-charging guide; its tap turns quick charging on,
 * and Settings shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsChargingGuideTest {

    @Test
    public void guideTapTurnsQuickChargingOnAndSettingsShowsIt() {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        home.findViewById(R.id.home_quick_charging_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DuChargingGuideDialog);
        assertTrue(dialog.isShowing());
        TextView description = dialog.findViewById(R.id.charging_description_tv);
        assertTrue(description.getText().toString().contains("Quick Charging"));

        dialog.findViewById(R.id.dialog_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferenceUtil.getKeyBoolean(SharedPreferenceUtil.KEY_QUICK_CHARGING_ENABLED, false));
        assertEquals(View.GONE, home.findViewById(R.id.home_quick_charging_guide).getVisibility());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.quick_charging_checkbox)).isChecked());
    }
}
