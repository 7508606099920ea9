package com.zenlanor.security.junk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.FragmentLoaderActivity;
import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The junk clean job from the home screen's clean button: FragmentLoaderActivity scans storage
 * filled with one item of each kind, one-tap clean deletes them, the result page shows the freed
 * size, and an item put on the ignore list stays off the next scan.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /** Android's MediaStore, which the empty-folder scan asks for folders without children. */
    public static class MediaStoreFake extends ContentProvider {
        static String sEmptyFolder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            if (selection != null && selection.contains("format = 12289")) {
                cursor.addRow(new Object[] {sEmptyFolder});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File mRoot;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws IOException {
        // The app's start-up calls reach the replacement server, not the network.
        mServer = ReplacementServer.create(0, RuntimeEnvironment.getApplication().getCacheDir());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.start()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mRoot = Environment.getExternalStorageDirectory();
        mRoot.mkdirs();
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        // WhatsApp is installed (its cache counts); UC Browser and KuGou are not (their folders
        // are residuals).
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        PackageManagerWrapper.getInstance().addPkg("com.whatsapp");
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
    }

    @Test
    public void scanListsEachKindCleanDeletesThemAndIgnoredItemStaysOff() throws Exception {
        File apk = file("old_app.apk", 3000);
        File residual = file("UCDownloads/video.tmp", 5000);
        File ignored = file("kugou/song.tmp", 6000);
        File adv = file("adcache/ad.dat", 7000);
        File cache = file("WhatsApp/Cache/c.dat", 8000);
        File thumbnail = file(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails/t1.jpg"), 9000);
        File empty = new File(mRoot, "emptyfolder");
        assertTrue(empty.mkdirs());
        MediaStoreFake.sEmptyFolder = empty.getAbsolutePath();

        ActivityController<FragmentLoaderActivity> controller = Robolectric.buildActivity(FragmentLoaderActivity.class, new Intent()).setup();
        final FragmentLoaderActivity activity = controller.get();
        waitForCleanButton(activity);

        JunkStandardDataManager data = JunkStandardDataManager.getInstance();
        assertEquals(apk.getAbsolutePath(), data.mApkScanItemInfos.get(0).getPath());
        assertEquals(residualPaths(data), paths(residual, ignored));
        assertEquals(adv.getParentFile().getCanonicalPath(), data.mAdvFolderScanItemInfos.get(0).getPath());
        assertEquals(cache.getParentFile().getCanonicalPath(), data.mSdScanItemInfos.get(0).getCacheList().get(0).path);
        assertTrue(data.mThumbnailJunk.getmThumbnailPaths().contains(thumbnail.getAbsolutePath()));
        assertTrue(data.mEmptyFoldersScanJunk.getEmptyPaths().contains(empty.getAbsolutePath()));

        // Long press on the KuGou residual row, then confirm in the dialog.
        PinnedHeaderExpandableListView list = activity.findViewById(R.id.clean_list_lv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int group = -1;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            JunkGroupModel model = (JunkGroupModel) adapter.getGroup(i);
            if (model.getResidualModel() != null && model.getResidualModel().getPath().equals(ignored.getParentFile().getCanonicalPath())) {
                group = i;
            }
        }
        assertTrue(group >= 0);
        View row = adapter.getGroupView(group, false, null, list);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.add_ignore_list_tv).performClick();
        idle(20);

        activity.findViewById(R.id.tv_bottom_status_text).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's and the end layout's animations run as the window draws a frame.
                View decor = activity.getWindow().getDecorView();
                ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                return activity.findViewById(R.id.back_to_home) != null;
            }
        });
        for (File f : new File[] {apk, residual.getParentFile(), adv.getParentFile(), cache, thumbnail, empty}) {
            assertFalse(f.getPath(), f.exists());
        }
        assertTrue(ignored.exists());
        String shown = ((TextView) activity.findViewById(R.id.tv_this_time_size)).getText().toString();
        assertTrue(shown, shown.contains("KB"));

        activity.findViewById(R.id.back_to_home).performClick();
        idle(5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("clean_result", false));
        controller.pause().stop().destroy();

        // The next scan from the home screen leaves the ignored folder out.
        FragmentLoaderActivity again = Robolectric.buildActivity(FragmentLoaderActivity.class, new Intent()).setup().get();
        waitForCleanButton(again);
        assertTrue(JunkStandardDataManager.getInstance().mResidualScanItemInfos.isEmpty());
    }

    private void waitForCleanButton(final Activity activity) throws Exception {
        final String clean = activity.getString(R.string.sys_cache_one_tap_boost);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView button = activity.findViewById(R.id.tv_bottom_status_text);
                return button.getText().toString().startsWith(clean);
            }
        });
    }

    private static List<String> residualPaths(JunkStandardDataManager data) {
        List<String> paths = new ArrayList<String>();
        for (ResidualJunk junk : data.mResidualScanItemInfos) {
            paths.add(junk.getPath());
        }
        return paths;
    }

    private static List<String> paths(File... files) throws IOException {
        List<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getParentFile().getCanonicalPath());
        }
        return paths;
    }

    private File file(String name, int size) throws IOException {
        return file(new File(mRoot, name), size);
    }

    private static File file(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(1);
        }
    }
}
