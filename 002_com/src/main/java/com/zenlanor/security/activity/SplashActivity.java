package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.entity.IncreEntity;
import com.zenlanor.security.theme.ChristmasThemeManager;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.util.List;

/**
 * The launcher screen: shows the splash image for a moment, then opens the launch pop-up
 * (IncrePageActivity) when a stored startbox entry is due, else the home screen. The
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
                startActivity(new Intent(SplashActivity.this,
                        shouldShowIncrePage() ? IncrePageActivity.class : MainPageActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }

    /**
     * The launch pop-up shows the stored startbox entry at most displayCount times,
     * displayInterval hours apart.
     */
    private boolean shouldShowIncrePage() {
        List<IncreEntity> list = ((SecurityApplication) SecurityApplication.getInstance())
                .getDaoSession().getIncreEntityDao().loadAll();
        if (list.isEmpty()) {
            return false;
        }
        IncreEntity entity = list.get(0);
        return SharedPreferenceUtil.getKeyInt("key_new_cy_times", 0) < entity.getDisplayCount()
                && System.currentTimeMillis() - SharedPreferenceUtil.getKeyLong("key_new_cy_interval", 0)
                >= entity.getDisplayInterval() * 60L * 60 * 1000;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
