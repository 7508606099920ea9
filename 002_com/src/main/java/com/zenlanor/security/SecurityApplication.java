package com.zenlanor.security;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.zenlanor.security.databases.app.AppDBHelper;
import com.zenlanor.security.databases.app.AppDataBaseManager;
import com.zenlanor.security.databases.app.AppManager;
import com.zenlanor.security.databases.junk.JunkCheckDBHelper;
import com.zenlanor.security.databases.junk.JunkCheckedDatabaseManager;
import com.zenlanor.security.advertisement.AdmobAdsHelper;
import com.zenlanor.security.alarm.AlarmUtil;
import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.charging.ChargingManager;
import com.zenlanor.security.entity.DaoMaster;
import com.zenlanor.security.entity.DaoSession;
import com.zenlanor.security.track.BelugaTracker;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.push.PushNotificationManager;
import com.zenlanor.security.report.CheckIn;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.utils.AlarmUtils;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.unistallwatcher.AppUninstallWatcher;
import com.zenlanor.security.widget.MemoryCleanWidgetService;

/**
 * The application. Many classes read getInstance() while they load, so onCreate sets the
 * instance before anything else runs, then starts the work that runs once per process.
 */
public class SecurityApplication extends Application {

    private static SecurityApplication sInstance;

    private DaoSession mDaoSession;

    public static Context getInstance() {
        return sInstance;
    }

    /** The greenDAO session of the server content (pop-up, guides, banners, pushes). */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "cy_content.db").getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        GoogleAnalyticsProxy.initGoogleAnalytics(this);
        BelugaTracker.init(this);
        Tracker.DefaultTracker.trackPendingEvents();
        AlarmUtil.startAnalyticsAlarm(this);
        UpgradeAndAuxiliaryLib.getInstance().init(this);
        AlarmUtil.startUpgradeAlarm(this);
        AdmobAdsHelper.initAdmob(this);
        ChargingManager.init(this);
        JunkCheckedDatabaseManager.initializeInstance(new JunkCheckDBHelper(this));
        SwitchService.updateSwitchConfig(this);
        AlarmUtils.getInstance().startReqPageAlarm();
        AlarmUtils.getInstance().initNotifiPushPolicy();
        PushNotificationManager.startDefaultDelay(this);
        CheckIn.checkIn();
        AppDataBaseManager.initializeInstance(new AppDBHelper(this));
        if (!SharedPreferenceUtil.hasCreatedAppDB()) {
            new Thread() {
                @Override
                public void run() {
                    // The first start records the apps installed before it; LocalService adds later ones.
                    for (PackageInfo info : PackageManagerWrapper.getInstance().getPkgInfoList()) {
                        AppManager.getInstance().addAppInfo(info);
                    }
                    SharedPreferenceUtil.setCreatedAppDBFlag(true);
                }
            }.start();
        }
        AppUninstallWatcher.getInstance().startWatchServerAsync();
        startService(new Intent(this, MemoryCleanWidgetService.class));
    }
}
