package com.zenlanor.security.monitor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.MonitorUninstallActivity;
import com.zenlanor.security.activity.monitor.MonitorInstallAppActivity;
import com.zenlanor.security.activity.monitor.MonitorUnistallAppActivity;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.databases.app.AppBean;
import com.zenlanor.security.databases.app.AppManager;
import com.zenlanor.security.receiver.AppChangedReceiver;
import com.zenlanor.security.service.LocalService;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppChangedReceiver as Android delivers the package broadcasts, and what follows from it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPackageChangesTest {

    private static final String PKG = "com.example.leftover";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The settings' defaults: both reminders on, never muted.
        SharedPreferenceUtil.updateSettingRemindInstallFlag(true);
        SharedPreferenceUtil.updateSettingRemindUnistallFlag(true);
        SharedPreferenceUtil.putInstallApkNotifyTime(0);
        SharedPreferenceUtil.putUnistallResidualNotifyTime(0);
        // The path library is opened once per process: open this test's copy.
        PathDatabase.getInst().pathDBClose();
    }

    @Test
    public void installAlertShowsTheLeftoverApkAndCleanUpDeletesIt() throws Exception {
        File apk = leftoverApk("Download");
        // The app is running: its package list was read before the install.
        PackageManagerWrapper.getInstance().getPkgInfoList();
        install(PKG);
        broadcast(Intent.ACTION_PACKAGE_ADDED, PKG);
        Intent alert = waitForStartedActivity();
        assertEquals(MonitorInstallAppActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(Collections.singletonList(apk.getAbsolutePath()), alert.getStringArrayListExtra("filelist"));

        Activity activity = Robolectric.buildActivity(MonitorInstallAppActivity.class, alert).setup().get();
        String size = SizeUtil.formatSize(apk.length(), 2);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(size));
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.clean_up));
        waitFor(() -> !apk.exists() && activity.isFinishing());
        assertEquals(app.getString(R.string.unistall_release, size), texts(ShadowToast.getLatestToast().getView()).trim());
    }

    @Test
    public void uninstallAlertShowsTheLeftoverFolderAndCleanUpRemovesIt() throws Exception {
        // The junk library's residual entry for UC Browser (com.UCMobile) names the folder UCDownloads.
        File folder = new File(Environment.getExternalStorageDirectory(), "UCDownloads");
        folder.mkdirs();
        Files.write(new File(folder, "video.tmp").toPath(), new byte[3000]);
        // The app is running: its package list was read while UC Browser was installed.
        install("com.UCMobile");
        PackageManagerWrapper.getInstance().getPkgInfoList();
        shadowOf(app.getPackageManager()).deletePackage("com.UCMobile");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.UCMobile");
        Intent alert = waitForStartedActivity();
        assertEquals(MonitorUnistallAppActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(folder.getCanonicalPath(), alert.getStringExtra("path"));

        Activity activity = Robolectric.buildActivity(MonitorUnistallAppActivity.class, alert).setup().get();
        String des = app.getString(R.string.uninstall_residual_des, SizeUtil.formatSize(3000, 2), "UC Browser");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(des));
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.clean_up));
        waitFor(() -> !folder.exists() && activity.isFinishing());
        assertEquals(app.getString(R.string.unistall_release, SizeUtil.formatSize(3000, 2)),
                texts(ShadowToast.getLatestToast().getView()).trim());
    }

    @Test
    public void dontRemindMutesTheInstallAlertForThreeDays() throws Exception {
        leftoverApk("Download");
        install(PKG);
        broadcast(Intent.ACTION_PACKAGE_ADDED, PKG);
        Robolectric.buildActivity(MonitorInstallAppActivity.class, waitForStartedActivity()).setup();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class, null).performClick();

        broadcast(Intent.ACTION_PACKAGE_ADDED, PKG);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        SharedPreferenceUtil.putInstallApkNotifyTime(System.currentTimeMillis() - Commons.THREE_DAYS - 60000);
        broadcast(Intent.ACTION_PACKAGE_ADDED, PKG);
        waitForStartedActivity();
    }

    @Test
    public void secondInstallShowsTheCombinedListAndNoPathsJustCloses() throws Exception {
        File first = leftoverApk("Download");
        File second = leftoverApk("Apks");
        ActivityController<MonitorInstallAppActivity> controller =
                Robolectric.buildActivity(MonitorInstallAppActivity.class, alertIntent("First", first)).setup();
        controller.newIntent(alertIntent("Second", second));
        Dialog combined = ShadowDialog.getLatestDialog();
        assertEquals(2, find(combined.getWindow().getDecorView(), ListView.class, null).getAdapter().getCount());
        assertTrue(texts(combined).contains(app.getString(R.string.multiple_install, 2,
                SizeUtil.formatSize(first.length() + second.length(), 2))));
        click(combined, app.getString(R.string.clean_up));
        waitFor(() -> !first.exists() && !second.exists() && controller.get().isFinishing());

        Intent noPaths = alertIntent("None", null);
        Activity empty = Robolectric.buildActivity(MonitorInstallAppActivity.class, noPaths).setup().get();
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.clean_up));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void appListFollowsAddsAndRemoves() throws Exception {
        SharedPreferenceUtil.updateSettingRemindInstallFlag(false);
        SharedPreferenceUtil.updateSettingRemindUnistallFlag(false);
        PackageManagerWrapper.getInstance().getPkgInfoList();
        install(PKG);
        broadcast(Intent.ACTION_PACKAGE_ADDED, PKG);
        runLocalService();
        waitFor(() -> AppManager.getInstance().getAppByPkg(PKG) != null);
        assertEquals("Leftover", AppManager.getInstance().getAppByPkg(PKG).getAppLabel());
        assertTrue(hasPkg());

        shadowOf(app.getPackageManager()).deletePackage(PKG);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, PKG);
        runLocalService();
        waitFor(() -> AppManager.getInstance().getAppByPkg(PKG) == null);
        assertFalse(hasPkg());
    }

    @Test
    public void firstStartRecordsTheAppsInstalledBeforeIt() throws Exception {
        String before = "com.example.before";
        waitFor(SharedPreferenceUtil::hasCreatedAppDB);
        install(before);
        SharedPreferenceUtil.setCreatedAppDBFlag(false);
        app.onCreate();
        waitFor(() -> AppManager.getInstance().getAppByPkg(before) != null);
        waitFor(SharedPreferenceUtil::hasCreatedAppDB);
        app.onCreate();
        int rows = 0;
        for (AppBean bean : AppManager.getInstance().getAllInstallApps()) {
            rows += before.equals(bean.getPkgName()) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void oldUninstallDemoShowsItsDialog() {
        Robolectric.buildActivity(MonitorUninstallActivity.class).setup();
        String shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown.contains(app.getString(R.string.gc_list_redisual_details_des, "\u58a8\u8ff9\u5929\u6c14")));
        assertTrue(shown.contains(app.getString(R.string.gc_list_sys_cache_details_size, "20.00KB")));
    }

    private boolean hasPkg() {
        for (PackageInfo info : PackageManagerWrapper.getInstance().getPkgInfoList()) {
            if (PKG.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    private void runLocalService() {
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !LocalService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1);
    }

    private Intent alertIntent(String name, File apk) {
        Intent intent = new Intent(app, MonitorInstallAppActivity.class);
        intent.putExtra("MonitorUninstallActivity_type_dlg", "inst_other");
        intent.putExtra("name", name);
        intent.putExtra("pkgname", PKG);
        if (apk != null) {
            intent.putExtra("size", apk.length());
            intent.putStringArrayListExtra("filelist", new java.util.ArrayList<>(Collections.singletonList(apk.getAbsolutePath())));
        }
        return intent;
    }

    /** A real APK of PKG, left in a folder of the SD card. */
    private File leftoverApk(String folder) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File apk = new File(dir, "leftover.apk");
        try (InputStream in = getClass().getResourceAsStream("leftover.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return apk;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Leftover";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Robolectric registers manifest receivers by action only, so the broadcast names the receiver. */
    private void broadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).setClass(app, AppChangedReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent waitForStartedActivity() throws Exception {
        Intent started = null;
        for (int i = 0; i < 600 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no activity started", started);
        return started;
    }

    static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
