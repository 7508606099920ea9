/*
 * Handles package install, update and removal broadcasts. Each event is first passed to
 * LocalService. Then, if the matching user settings are on, a background scan looks for APK files
 * or leftover files linked to the package. When the scan reports a result, the result is posted to
 * the main looper, which opens an alert activity in a new task with the findings as extras.
 * Installs and updates share the APK-scan path, while removals use the residual-file path.
 */
package com.zenlanor.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.activity.monitor.MonitorInstallAppActivity;
import com.zenlanor.security.activity.monitor.MonitorUnistallAppActivity;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.apk.ApkScanTaskForInstall;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.residual.ResidualScanTaskForUnistall;
import com.zenlanor.security.service.LocalService;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.utils.AsynTaskForSingleThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装或删除APP 的广播
 */
public class AppChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "AppChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a "package:" data URI, so the scheme-specific part is the bare
        // package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        final String action = intent.getAction();
        // An update sends REMOVED and then ADDED, both with EXTRA_REPLACING true. The flag sends
        // that ADDED to onPackageReplace and makes the REMOVED be ignored.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (replacing) {
                Log.i(TAG, "onReceiveACTION_PACKAGE_replace");
                onPackageReplace(context, pkg, intent);
            } else {
                Log.i(TAG, "onReceiveACTION_PACKAGE_ADDED");
                onPackageAdd(context, pkg, intent);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!replacing) {
                Log.i(TAG, "onReceiveACTION_PACKAGE_REMOVED");
                onPackageRemove(context, pkg, intent);
            }

        }
    }

    private void onPackageAdd(Context context, String pkg, Intent intent) {
        LocalService.start_ACTION_PACKAGE_ADD(context, pkg);
        scanApks(pkg);
    }

    private void scanApks(String pkg) {
        // Locking on the static TAG string lets only one thread at a time check the settings and
        // enqueue a scan. The scan itself runs later on the pool, outside the lock.
        synchronized (TAG) {
            // 安装前是否提示
            if (Commons.isShowInstallInfo() && Commons.isInstallSettingOpen())
                scanUselessApk(pkg);
        }

    }

    private void onPackageReplace(Context context, String pkg, Intent intent) {
        LocalService.start_ACTION_PACKAGE_REPLACE(context, pkg);
        scanApks(pkg);
    }

    private void onPackageRemove(Context context, String pkg, Intent intent) {
        LocalService.start_ACTION_PACKAGE_REMOVE(context, pkg);
        Log.i(TAG, "onReceive pkg=" + pkg);
        // After LocalService is told, the method stops here unless both the residual prompt and
        // the uninstall setting are on.
        if (!Commons.isShowResidualInfo() || !Commons.isUnistallSettingOpen()) {
            return;
        }
        scanRemainFile(pkg);
    }

    private void scanRemainFile(final String pkg) {
        final Context context = SecurityApplication.getInstance();
        // Each removal gets its own new thread, unlike APK scans, which are queued on a shared
        // pool.
        new Thread() {
            @Override
            public void run() {
                ResidualScanTaskForUnistall scan = new ResidualScanTaskForUnistall(
                        pkg);
                scan.scan(new ResidualScanTaskForUnistall.CallBack() {

                    @Override
                    public void onFound(final ResidualJunk junk) {
                        // A null result is only logged and no alert is shown.
                        if (junk != null) {
                            Log.i(TAG, "onReceive junk=" + junk.getLable());
                            // The alert is posted to the main looper, so the activity starts on
                            // the main thread whatever thread calls onFound.
                            Handler handler = new Handler(context
                                    .getMainLooper());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    startAlert(context, junk, pkg);

                                }
                            });

                        } else {
                            Log.i(TAG, "onReceive junk not Found!");
                        }

                    }

                });
            }
        }.start();


    }


    private void scanUselessApk(final String pkg) {
        final Context context = SecurityApplication.getInstance();
        AsynTaskForSingleThreadPool.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                ApkScanTaskForInstall scan = new ApkScanTaskForInstall(pkg);
                scan.scan(new ApkScanTaskForInstall.CallBack() {

                    @Override
                    public void onFound(final List<ApkJunk> apks) {
                        // Posting to the main looper here puts the install alert on the main
                        // thread, the same as the removal path.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                startAlertForInstall(context, pkg, apks);
                            }
                        });

                    }
                });
            }
        });

    }


    private static void startAlert(Context context, ResidualJunk junk,
                                   String pkg) {
        Intent intent = new Intent(context, MonitorUnistallAppActivity.class);
        // context is the application rather than an activity, so FLAG_ACTIVITY_NEW_TASK is needed
        // to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same extra key carries "unst_other" here and "inst_other" in the install alert.
        intent.putExtra("MonitorUninstallActivity_type_dlg", "unst_other");
        Bundle bundle = new Bundle();
        bundle.putString("name", junk.getLable());
        bundle.putLong("size", junk.getSize());
        bundle.putString("path", junk.getPath());
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Collects the path of every found APK and their total size. The list must hold at least one
     * entry, because the name comes from apks.get(0).
     */
    private static void startAlertForInstall(Context context, String pkg,
                                             List<ApkJunk> apks) {
        ArrayList<String> filelist = new ArrayList<String>();
        for (ApkJunk apk : apks) {
            filelist.add(apk.getPath());
        }

        long size = JunkStandardDataManager.getTotalSize(apks);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("filelist", filelist);
        bundle.putLong("size", size);// 所有APK 的总大小
        bundle.putString("name", apks.get(0).getLable());// 只取第一个名称
        bundle.putString("pkgname", pkg);
        Intent intent = new Intent(context, MonitorInstallAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MonitorUninstallActivity_type_dlg", "inst_other");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
