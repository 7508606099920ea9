/*
 * Hosts the main junk-cleaning screen as a fragment inside a plain frame layout and runs app-wide
 * background work around it. Unless it was launched with the reload extra, onCreate reports root
 * and SD card status and may start a data update. It then adds a JunkStandrandFragment, or picks
 * up the one the fragment manager restored. Analytics sessions follow the lifecycle callbacks, and
 * back presses go to the fragment first. When the window first gains focus, a timer fires every 15
 * minutes and posts to handler, which pulls Avazu app info on the main thread; onDestroy stops the
 * timer and drops any pending pull.
 */
package com.zenlanor.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.fragment.BaseFragment;
import com.zenlanor.security.fragment.JunkStandrandFragment;
import com.zenlanor.security.monetization.AdsAvazuFetcher;
import com.zenlanor.security.rootkit.SuKit;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.update.DataUpdater;
import com.zenlanor.security.update.DownloadManager;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.StorageList;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 载入fragment
 * 
 */

public class FragmentLoaderActivity extends FragmentActivity {

    /**
     * The fragment in android.R.id.primary, kept so onBackPressed can offer it the back press
     * first; it stays null if the initial add threw.
     */
    private BaseFragment fragment;

    /**
     * Makes the timer start only on the first focus gain, not each time focus returns to this
     * screen.
     */
    private boolean mThreadStarted = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mThreadStarted) {
            mThreadStarted = true;
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(true);
            // Fires at once and then every 1000*60*15 = 900000 ms, which is 15 minutes;
            // Timer(true) runs on a daemon thread, so it does not keep the process alive.
            timer.schedule(task, 0, 1000 * 60 * 15);
        }
    }

    /**
     * EA_ENGINE_FLURRY is paired with onStart/onStop, and EA_ENGINE_BAIDU with onResume/onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        EAEngineFatory.getInstance()
                .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                .onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EAEngineFatory.getInstance()
                .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                .onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EAEngineFatory.getInstance()
                .getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU)
                .onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EAEngineFatory.getInstance()
                .getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU)
                .onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch with reload set to true skips the status reports and the data update.
        boolean reload = getIntent().getBooleanExtra("reload", false);
        if (!reload) {
            reportPhoneInfo();
            updateGCDb();
        }
        FrameLayout rootView = new FrameLayout(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame gets a fixed id so the fragment can be added to it and found again after
        // recreation.
        rootView.setId(android.R.id.primary);
        setContentView(rootView);

        // Only a fresh start adds a fragment; on recreation the fragment manager has already
        // restored one, and adding another would stack a second copy.
        if(savedInstanceState == null){
            try {
                fragment = new JunkStandrandFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(android.R.id.primary, fragment);
                // Committing with state loss allowed means the add is not rejected if the activity
                // state has already been saved.
                ft.commitAllowingStateLoss();
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (getSupportFragmentManager().findFragmentById(android.R.id.primary) instanceof BaseFragment) {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.primary);
        }
        GoogleAnalyticsProxy.sendOpenAppGoogleAnalyticsTrack();
        AdsManager.requestCleanAds();
    }

    /**
     * Runs the root check and the SD card check off the main thread and sends each result as a yes
     * or no Flurry event.
     */
    private void reportPhoneInfo() {
        new Thread() {
            @Override
            public void run() {
                String result = "no";
                if (SuKit.getInstance().isMobileRoot()) {
                    result = "yes";
                }
                EAEngineFatory
                        .getInstance()
                        .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                        .sendEventWithMap(
                                "user_root",
                                "hasROOT",
                                result);

                String sd_result = "no";
                StorageList mStorageList = new StorageList();
                if (mStorageList.checkExternalSDCardMount()) {
                    sd_result = "yes";
                }
                EAEngineFatory
                        .getInstance()
                        .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                        .sendEventWithMap(
                                "user_sdcard",
                                "has_SD",
                                sd_result);
            }
        }.start();
    }

    private void updateGCDb() {
        // Starts an update only on Wi-Fi, and only when DownloadManager reports an empty thread
        // map.
        if (NetworkUtil.isWifiNetworkAvailable(this)) {
            if (DownloadManager.getInstance(getApplicationContext())
                    .isEmptyThreadMap()) {
                new Thread() {
                    @Override
                    public void run() {
                        // 如果是Wifi情况下连接网络，资料库更新
                        Logger.d("Update", "WiFi情况下，开始更新垃圾库");
                        // Registers this update under key "1" in DownloadManager's thread map
                        // before running the check.
                        DownloadManager
                                .getInstance(getApplicationContext())
                                .addToThreadMap("1",
                                true);
                        DataUpdater updater = new DataUpdater(
                                FragmentLoaderActivity.this,
                                "1");
                        updater.check(FragmentLoaderActivity.this, true);
                    }

                }.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment sets the clean result and may consume back itself.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes a pull already queued by the timer, so it does not run after the activity is
        // destroyed.
        handler.removeMessages(1);
    }

    private Timer timer = null;
    /**
     * Runs on the timer's thread, so it only posts message 1 to handler instead of calling the
     * fetcher directly.
     */
    TimerTask task = new TimerTask() {
        public void run() {

            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Created on the main thread together with the activity, so pullAvazuAppInfos runs on the main
     * thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message message) {

            switch (message.what) {
            case 1:
                AdsAvazuFetcher.getInstance().pullAvazuAppInfos(
                        FragmentLoaderActivity.this);

                break;
            default:
                break;
            }

            super.handleMessage(message);
        }
    };

}
