package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zenlanor.clean.R;
import com.zenlanor.security.theme.ChristmasThemeManager;
import com.zenlanor.security.utils.SharedPreferenceUtil;

/**
 * The launcher screen: shows the splash image for a moment, then opens the home screen. The
 * first launch marks the user as new (key_new_user) and first_launch true; later launches set
 * first_launch false.
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_TIME = 1500;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ChristmasThemeManager.updateInChristmas();
        new ChristmasThemeManager.SpalshManager().setImageSrc(
                (ImageView) findViewById(R.id.iv_splash), (ImageView) findViewById(R.id.snow_flag));

        boolean firstLaunch = !SharedPreferenceUtil.isNewUser();
        if (firstLaunch) {
            SharedPreferenceUtil.setNewUser(true);
        }
        SharedPreferenceUtil.setFirstLaunch(firstLaunch);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainPageActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
