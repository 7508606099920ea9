package com.zenlanor.security.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.client.UpAndAuLib.cache.ApkFileCache;
import com.zenlanor.security.activity.AboutActivity;
import com.zenlanor.security.update.pkgupgrade.CommonPkgUpgrade;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: check for updates (About and the menu's Update) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    static final String APK_DIR = "upgrade/com.zenlanor.clean";
    static File sData;
    static ReplacementServer sServer;
    static String sPort;

    @BeforeClass
    public static void startServer() throws IOException {
        sData = Files.createTempDirectory("upgrade-server").toFile();
        sServer = ReplacementServer.create(0, sData);
        sPort = String.valueOf(sServer.start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", sPort);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void emptyServer() {
        File[] files = new File(sData, APK_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Puts CODE_NAME.apk (random bytes) with a description on the server; returns its bytes. */
    static byte[] serve(int code, String name) throws IOException {
        File dir = new File(sData, APK_DIR);
        dir.mkdirs();
        byte[] apk = new byte[40000 + code];
        new Random(code).nextBytes(apk);
        Files.write(new File(dir, code + "_" + name + ".apk").toPath(), apk);
        Files.write(new File(dir, code + "_" + name + ".txt").toPath(), "Faster cleaning".getBytes());
        return apk;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met;
        for (int i = 0; !(met = condition.call()) && i < 1500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(met);
    }

    static View findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** True when the latest dialog shows the text. */
    static boolean showing(int textId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && findText(d.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getText(textId)) != null;
    }

    static void click(int textId) {
        Dialog d = ShadowDialog.getLatestDialog();
        findText(d.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getText(textId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AboutActivity checkFromAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) about.findViewById(R.id.lv_about);
        list.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void aboutShowsNewVersionAndInstallsTheDownloadedApk() throws Exception {
        byte[] apk = serve(2, "1.0.0.2");
        AboutActivity about = checkFromAbout();
        waitFor(() -> showing(R.string.upgrade_enable_upgrade));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Latest version:1.0.0.2", ((TextView) d.findViewById(R.id.dialog_content_tv1)).getText().toString());
        assertEquals("Faster cleaning", ((TextView) d.findViewById(R.id.dialog_content_tv3)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_content_lllayout).getVisibility());

        click(R.string.upgrade_enable_upgrade);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
    }

    @Test
    public void aboutSaysUpToDateWithoutNewerApk() throws Exception {
        serve(1, "1.0.0.1");
        checkFromAbout();
        waitFor(() -> showing(R.string.upgrade_no_necessary));
    }

    @Test
    public void aboutOffersNetworkSettingsOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        checkFromAbout();
        assertTrue(showing(R.string.upgrade_net_not_connected));
        click(R.string.upgrade_net_set);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsErrorWhenTheServerGivesNoAnswer() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            checkFromAbout();
            waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.upgrade_network_error)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", sPort);
        }
    }

    @Test
    public void menuUpdateInstallsTheCachedApkWithoutDownloading() throws Exception {
        serve(2, "1.0.0.2");
        Application app = RuntimeEnvironment.getApplication();
        File cached = new ApkFileCache(app,
                "http://upgrade.service.example/upgrade/apk/com.zenlanor.clean/2_1.0.0.2.apk", 2).getCacheFile();
        Files.write(cached.toPath(), "cached".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommonPkgUpgrade.getInstance().updatePkg(activity);
        waitFor(() -> showing(R.string.upgrade_enable_upgrade));
        click(R.string.upgrade_enable_upgrade);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(cached.getAbsolutePath(), started.getData().getPath());
    }
}
