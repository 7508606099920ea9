package com.zenlanor.security.update;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenlanor.security.activity.FragmentLoaderActivity;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-library update that FragmentLoaderActivity starts on Wi-Fi, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDataLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File updates;
    private ReplacementServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Byte> errors = new CopyOnWriteArrayList<>();
    private final DownloadManager.DataDownloadListener listener = new DownloadManager.DataDownloadListener() {
        public void onDataDownLoadStart() {}
        public void onDataDownLoadFinish(DataLibInfo data) {}
        public void onDataDownLoadError(DataLibInfo data, byte type) { errors.add(type); }
        public void onDataDiskNotEnough() {}
        public void onDataProgressUpdate(String id, int progress) {}
        public void onNoNeedUpdate() {}
        public void onUpdateFinish() {}
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A previous test's successful update leaves its key in the process-wide map.
        DownloadManager.getInstance(app).removeToThreadMap(DownloadManager.LOADING_ACTIVITY);
        SharedPreferenceUtil.putJunkDBVersion("0");
        PathDatabase.getInst().pathDBClose();
        File data = tmp.newFolder("server");
        updates = new File(data, "updates");
        updates.mkdirs();
        server = ReplacementServer.create(0, data);
        final ReplacementServer.Endpoint updateServer = new com.zenlanor.stubs.server.DataUpdateEndpoint();
        server.register("download.updates.example/", (exchange, dir) -> {
            updateServer.handle(exchange, dir);
            requests.add(exchange.getRequestURI().getPath());
        });
        DownloadManager.getInstance(app).addListener(listener);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance(app).removeListener(listener);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        PathDatabase.getInst().pathDBClose();
    }

    @Test
    public void newerLibraryIsDownloadedCheckedAndUsedByTheNextScan() throws Exception {
        serve("2", "2", "");
        startApp();
        waitFor(() -> advFolderPaths().equals("new-lib"));
        assertEquals("2", SharedPreferenceUtil.getJunkDBVersion());
        assertTrue(new File(app.getFilesDir(), "cycleanbases.db").exists());
        assertTrue(errors.isEmpty());
        assertTrue(localInfoFile().contains("<version>2</version>"));

        // A later start (the silent update keeps its key for the process) finds mainVersion 3.
        serve("3", "3", "");
        DownloadManager.getInstance(app).removeToThreadMap(DownloadManager.LOADING_ACTIVITY);
        startApp();
        waitFor(() -> "3".equals(SharedPreferenceUtil.getJunkDBVersion()));

        // Version 10 is newer than 3, though it sorts before it as text.
        serve("10", "10", "");
        DownloadManager.getInstance(app).removeToThreadMap(DownloadManager.LOADING_ACTIVITY);
        startApp();
        waitFor(() -> "10".equals(SharedPreferenceUtil.getJunkDBVersion()));
    }

    @Test
    public void nothingIsDownloadedWhenTheServerIsNotNewer() throws Exception {
        serve("1", "2", "");
        startApp();
        waitFor(() -> requests.contains("/cleaner_data_info_cfg.xml"));
        Thread.sleep(1000);
        assertEquals(Arrays.asList("/cleaner_data_info_cfg.xml"), requests);
        assertEquals("0", SharedPreferenceUtil.getJunkDBVersion());
    }

    @Test
    public void libraryWithWrongMd5IsRefused() throws Exception {
        serve("2", "2", "0123456789abcdef0123456789abcdef");
        startApp();
        waitFor(() -> errors.contains(DataDownloader.ERROR_MD5_CHECK_FAILED));
        Thread.sleep(500);
        assertTrue(requests.contains("/cycleanbases.zip"));
        assertFalse(new File(app.getFilesDir(), "cycleanbases.zip").exists());
        assertEquals("0", SharedPreferenceUtil.getJunkDBVersion());
        assertFalse(advFolderPaths().contains("new-lib"));
        waitFor(() -> localInfoFile().contains("<id>cycleanbases</id>"));

        serve("2", "2", "");
        startApp();
        waitFor(() -> advFolderPaths().equals("new-lib"));
    }

    private String localInfoFile() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "cleaner_data_info_cfg.xml").toPath()), "UTF-8");
    }

    /** The server's info file, and its cycleanbases library (a zipped SQLite file) of the given version. */
    private void serve(String mainVersion, String libVersion, String md5) throws Exception {
        File db = new File(tmp.getRoot(), "lib.db");
        db.delete();
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE adv_folder(_id INTEGER PRIMARY KEY, path TEXT, desc TEXT, desc_id INTEGER)");
        sql.execSQL("INSERT INTO adv_folder(path, desc, desc_id) VALUES('new-lib', '', 0)");
        sql.close();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(updates, "cycleanbases.zip")))) {
            zip.putNextEntry(new ZipEntry("cycleanbases"));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data mainVersion=\"" + mainVersion + "\"><lib>"
                + "<id>cycleanbases</id><country>global</country><version>" + libVersion + "</version>"
                + "<md5>" + md5 + "</md5><url>http://download.updates.example/cycleanbases.zip</url><size></size><type>db</type>"
                + "<compressed>true</compressed><silence>false</silence></lib></data>";
        Files.write(new File(updates, "cleaner_data_info_cfg.xml").toPath(), xml.getBytes("UTF-8"));
    }

    private void startApp() {
        Robolectric.buildActivity(FragmentLoaderActivity.class).create();
    }

    private String advFolderPaths() {
        StringBuilder sb = new StringBuilder();
        Cursor c = PathDatabase.getInst().getAdvFolderCursor();
        if (c != null) {
            do {
                sb.append(c.getString(c.getColumnIndex("path")));
            } while (c.moveToNext());
            c.close();
        }
        return sb.toString();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
