/*
 * Settings screen that binds reminder, push and quick-charging checkboxes to stored preferences,
 * opens ignore-list and boost-rocket screens, and reports analytics. setupViews attaches one
 * shared listener before loading the saved values. Any box set to a state different from its
 * layout state therefore fires the listener, which writes the same value back; for quick charging
 * it also calls ChargingManager and sends a tracking event. onBackPressed reports the final
 * reminder states, and the lifecycle callbacks start and stop two analytics engines.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.monitor.BoostRocketSettingActivity;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.dianxinos.lockscreen.ChargingManager;

public class SettingActivity extends Activity {

    private CheckBox mPushCheckBox;
    private CheckBox mQuickChargingCheckBox;
    /**
     * These mirror the reminder boxes for the analytics sent in onBackPressed. They are set from
     * the saved state and then change through the checkbox listener.
     */
    private boolean mIsResidualRemindCheckBoxChecked = true; //残留垃圾提醒
    private boolean mIsUselessRemindCheckBoxChecked = true; //卸载未使用APK提醒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupViews();
        GoogleAnalyticsProxy.sendScreen("setting page");
    }

    private void setupViews() {
        findViewById(R.id.ll_title_left).setOnClickListener(mOnClickListener);

        TextView titleName = (TextView) findViewById(R.id.titleTextView);
        titleName.setText(R.string.upgrade_net_set);
        findViewById(R.id.ignore_layout_rl).setOnClickListener(mOnClickListener);
        findViewById(R.id.memory_ignore_layout_rl).setOnClickListener(mOnClickListener);
        findViewById(R.id.boost_rocket_layout_rl).setOnClickListener(mOnClickListener);
        // The listener is attached before setChecked below, so loading a saved value can trigger
        // it.
        CheckBox mResidualRemindCheckBox = (CheckBox) findViewById(R.id.residual_junks_remind_checkbox);
        mResidualRemindCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        CheckBox mUselessRemindCheckBox = (CheckBox) findViewById(R.id.useless_apk_remind_checkbox);
        mUselessRemindCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Reminder boxes are only ever checked here, never unchecked. A stored false leaves the
        // box in its layout state, while the mirror field still takes the stored value.
        boolean isResidualRemindChecked = SharedPreferenceUtil.getSettingRemindUnistallFlag();
        mIsResidualRemindCheckBoxChecked = isResidualRemindChecked;
        if (isResidualRemindChecked) {
            mResidualRemindCheckBox.setChecked(true);
        }
        boolean isUselessRemindChecked = SharedPreferenceUtil.getSettingRemindInstallFlag();
        mIsUselessRemindCheckBoxChecked = isUselessRemindChecked;
        if (isUselessRemindChecked) {
            mUselessRemindCheckBox.setChecked(true);
        }

        mPushCheckBox = (CheckBox) findViewById(R.id.push_message_checkbox);
        mPushCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        boolean isPushEnabled = SharedPreferenceUtil.getPushNotificationEnabled();
        // Unlike the reminder boxes, push and quick charging are set to the stored value in both
        // directions.
        mPushCheckBox.setChecked(isPushEnabled);

        mQuickChargingCheckBox = (CheckBox) findViewById(R.id.quick_charging_checkbox);
        mQuickChargingCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        boolean isQuickChargingEnabled = SharedPreferenceUtil.getKeyBoolean("key_quick_charging_enabled", false);
        mQuickChargingCheckBox.setChecked(isQuickChargingEnabled);
    }

    /**
     * One listener serves all four boxes and branches on the view id. Each branch saves the new
     * state, and the two reminder branches also update their mirror fields.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (R.id.residual_junks_remind_checkbox == buttonView.getId()) {
                SharedPreferenceUtil.updateSettingRemindUnistallFlag(isChecked);
                mIsResidualRemindCheckBoxChecked = isChecked;
            } else if (R.id.useless_apk_remind_checkbox == buttonView.getId()) {
                SharedPreferenceUtil.updateSettingRemindInstallFlag(isChecked);
                mIsUselessRemindCheckBoxChecked = isChecked;
            } else if (R.id.push_message_checkbox == buttonView.getId()) {
                SharedPreferenceUtil.updatePushNotificationEnabled(isChecked);
            } else if (R.id.quick_charging_checkbox == buttonView.getId()) {
                // This is the same key MainPageActivity reads when deciding whether to show its
                // quick-charging guide. ChargingManager is given the application context rather
                // than the activity.
                SharedPreferenceUtil.putKeyBoolean("key_quick_charging_enabled", isChecked);
                ChargingManager chargingManager = ChargingManager.getInstance(SettingActivity.this.getApplicationContext());
                chargingManager.setOpen(isChecked);

                if (isChecked) {
                    Tracker.DefaultTracker.trackEvent("settings_page",
                            "click_yes", "quick_charging_guide");
                } else {
                    Tracker.DefaultTracker.trackEvent("settings_page",
                            "click_no", "quick_charging_guide");
                }
            }
        }
    };

    /**
     * Extra key read by IgnoreListActivity. The ignore row passes false and the memory ignore row
     * passes true.
     */
    public static final String IS_MEMORY_IGNORE_LIST = "IS_MEMORY_IGNORE_LIST";
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.ll_title_left == v.getId()) {
                // The title's back arrow goes through onBackPressed, so it sends the same reminder
                // analytics as the system back key.
                onBackPressed();
            } else if (R.id.ignore_layout_rl == v.getId()) {
                // Only this row sends an analytics event before opening its screen.
                EAEngineFatory.getInstance().getEAEngine(
                        EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics(
                        "ui_action",
                        "action_setting2_cacheignore", null, 1);

                Intent intent = new Intent(SettingActivity.this,
                        IgnoreListActivity.class);
                intent.putExtra(SettingActivity.IS_MEMORY_IGNORE_LIST, false);
                startActivity(intent);
            } else if (R.id.memory_ignore_layout_rl == v.getId()) {
                Intent intent = new Intent(SettingActivity.this,
                        IgnoreListActivity.class);
                intent.putExtra(SettingActivity.IS_MEMORY_IGNORE_LIST, true);
                startActivity(intent);
            } else if (R.id.boost_rocket_layout_rl == v.getId()) {
                startActivity(new Intent(SettingActivity.this, BoostRocketSettingActivity.class));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Reports the mirrored reminder states, which hold either the stored values or the last
        // listener change. Leaving the screen any way other than back does not send these events.
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_FLURRY).sendEventWithMap(
                "setting2_uninstalljunk",
                "hasOpen", mIsResidualRemindCheckBoxChecked);
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_FLURRY).sendEventWithMap(
                "setting2_installapk",
                "hasOpen", mIsUselessRemindCheckBoxChecked);
        super.onBackPressed();
    }

    /**
     * EA_ENGINE_FLURRY is paired with start and stop, and EA_ENGINE_BAIDU with resume and pause.
     * Each start call is matched by a stop in the mirrored callback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_FLURRY).onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_FLURRY).onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_BAIDU).onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EAEngineFatory.getInstance().getEAEngine(
                EAEngineFatory.EA_ENGINE_BAIDU).onStop(this);
    }
}
