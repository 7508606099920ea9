/*
 * Settings screen for a floating memory widget, with two checkboxes backed by shared-preference
 * flags: one turns the widget on or off, and the other, while it is on, removes or recreates the
 * widget window. Each checkbox change writes its flag, calls WidgetWindowManager to create the
 * small window with the current memory-use percentage or to remove it, and sends a tracking event.
 * On API 23 and later, onCreate clears the enable flag and opens the system overlay-permission
 * screen when the app may not draw over other apps.
 */
package com.zenlanor.security.activity.monitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.widget.WidgetWindowManager;

public class BoostRocketSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_rocket_setting);
        GoogleAnalyticsProxy.sendScreen("Floating Boost Rocket");
        setupViews();
        // Settings.canDrawOverlays exists only from API 23; before that the overlay permission is
        // granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", false);
                // The package: URI makes the settings screen open directly on this app's overlay
                // permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    private void setupViews() {
        TextView textView = (TextView) findViewById(R.id.titleTextView);
        ImageView ivBack = (ImageView) findViewById(R.id.title_back_btn);
        ivBack.setOnClickListener(this);
        textView.setText(R.string.boost_rocket_title_tv);
        textView.setOnClickListener(this);

        CheckBox settingEnable = (CheckBox) findViewById(R.id.boost_setting_enable);
        // Stored values are applied before the listeners are attached, so setting the initial
        // state does not fire onCheckedChanged, rewrite the preferences or touch the widget
        // window.
        settingEnable.setChecked(SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", false));
        settingEnable.setOnCheckedChangeListener(this);
        CheckBox settingMain = (CheckBox) findViewById(R.id.boost_setting_main);
        // The enable flag defaults to false and this main-screen flag to true, so on a fresh
        // install the widget is off and the main-screen option is on.
        settingMain.setChecked(SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_main", true));
        settingMain.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the title both just close the screen.
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.titleTextView:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.boost_setting_enable:
                SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_enable", isChecked);
                if (isChecked) {
                    long totalMemory = ProcessHelper.getTotalMem();
                    long availMemory = ProcessHelper.getMemoryInfo().availMem;
                    // Percent of memory in use, as total minus available over total: a total of
                    // 4000 and available 1000 give (3000 * 100) / 4000 = 75. Multiplying by 100
                    // before dividing keeps the integer division from truncating to 0.
                    int percent = (int) ((totalMemory - availMemory) * 100 / totalMemory);
                    WidgetWindowManager.getInstance().createSmallWindow(SecurityApplication.getInstance(), percent);
                    Tracker.DefaultTracker.trackEvent("homescreen_widget", "show", "-");
                } else {
                    WidgetWindowManager.getInstance().removeSmallWindow(SecurityApplication.getInstance());
                }
                // This event is sent for both states, while the show event above is sent only on
                // enabling.
                Tracker.DefaultTracker.trackEvent("floating_widget", "click", isChecked ? "enable" : "disable");
                break;
            case R.id.boost_setting_main:
                SharedPreferenceUtil.putKeyBoolean("boost_rocket_setting_main", isChecked);
                // The main-screen flag changes the window only while the widget is enabled;
                // otherwise only the flag is saved. Checking it removes the window, and unchecking
                // recreates it with a fresh percentage worked out as in the enable case.
                if (SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", false)) {
                    if (isChecked) {
                        WidgetWindowManager.getInstance().removeSmallWindow(SecurityApplication.getInstance());
                    } else {
                        long totalMemory = ProcessHelper.getTotalMem();
                        long availMemory = ProcessHelper.getMemoryInfo().availMem;
                        int percent = (int) ((totalMemory - availMemory) * 100 / totalMemory);
                        WidgetWindowManager.getInstance().createSmallWindow(SecurityApplication.getInstance(), percent);
                    }
                }
                Tracker.DefaultTracker.trackEvent("floating_widget", "click", isChecked ? "enable-only-main-screen" : "disable-only-main-screen");
                break;
        }
    }
}
