package com.zenlanor.security.process;

import android.app.ActivityManager;
import android.content.Context;

import com.zenlanor.security.ScanEng.ScanengDatabase;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static com.zenlanor.security.process.BoostDevice.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.RecordingActivityManager.class)
public class BoostRulesTest {

    @Before
    public void setUp() {
        SharedPreferenceUtil.setAppCleanTime(0L);
        ProcessScanner.sUserAppsCount = 0;
        ProcessScanner.sSysAppsCount = 0;
    }

    private static List<String> scan() {
        List<String> pkgs = new ArrayList<>();
        for (ProcessModel model : ProcessScanner.getRunningList(app())) {
            pkgs.add(model.getPkgName());
        }
        return pkgs;
    }

    private static void whiteApp(String pkg, int type) {
        AppModel app = new AppModel();
        app.setPkgName(pkg);
        app.setAppType(type);
        ScanengDatabase db = ScanengDatabase.getInstance(app());
        db.insertToWhiteList(app);
        db.closeDb();
    }

    @Test
    public void userAppsComeFirstInTheNumbersTheGroupCountersGive() {
        new BoostDevice().run("com.user.one", "One", false, 101, 1000)
                .run("com.user.two", "Two", false, 102, 1000)
                .run("com.sys.one", "Sys one", true, 103, 1000)
                .run("com.sys.two", "Sys two", true, 104, 1000);
        // Unchecked rows whose type no longer fits the app: a user app stored as type 3 (system)
        // and a system app stored as type 4 (user).
        whiteApp("com.user.two", IniManager.PROCESS_SYS_UNCHECKED);
        whiteApp("com.sys.two", IniManager.PROCESS_USER_UNCHECKED);

        List<ProcessModel> list = ProcessScanner.getRunningList(app());

        assertEquals(2, ProcessScanner.sUserAppsCount);
        assertEquals(2, ProcessScanner.sSysAppsCount);
        for (int i = 0; i < list.size(); i++) {
            assertEquals(list.get(i).getPkgName(), i >= ProcessScanner.sUserAppsCount, list.get(i).isSystem());
            boolean unchecked = Arrays.asList("com.user.two", "com.sys.two").contains(list.get(i).getPkgName());
            assertEquals(!unchecked, list.get(i).isChecked());
        }
    }

    @Test
    public void scanJoinsAPackagesProcessesAndLeavesOutWhitelistedAndNonAppProcesses() {
        new BoostDevice().run("com.user.one", "One", false, 101, 1000)
                .process("com.user.one:push", 105, 10105, 500)
                .service("com.user.one", "com.user.one:remote", 106, 250)
                .run("com.user.listed", "Listed", false, 102, 1000)
                .run("com.user.typed", "Typed", false, 103, 1000)
                .process("system", 1, 1000, 9000)
                .process(app().getPackageName(), 107, 10107, 1000);
        BoostDevice.install("system", "System", true);
        ProcessModel listed = new ProcessModel();
        listed.setPkgName("com.user.listed");
        MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(app());
        db.insertDb(listed);
        db.closeDb();
        whiteApp("com.user.typed", IniManager.PROCESS_WHITE_USER);

        List<ProcessModel> list = ProcessScanner.getRunningList(app());

        assertEquals(1, list.size());
        ProcessModel one = list.get(0);
        assertEquals("com.user.one", one.getPkgName());
        assertEquals("One", one.getLabel());
        assertEquals(new HashSet<>(Arrays.asList(101, 105, 106)), new HashSet<>(one.getPids()));
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(1750L * 1024, ProcessHelper.getProcessMemory(am, one));
    }

    @Test
    public void killedAppsStayOffTheListForSixtySecondsWithTheirMemoryCounted() {
        new BoostDevice().run("com.user.one", "One", false, 101, 1000)
                .run("com.user.two", "Two", false, 102, 1000);
        HashMap<String, AppModel> killed = new HashMap<>();
        AppModel one = new AppModel();
        one.setPkgName("com.user.one");
        one.setSize(4096);
        killed.put("com.user.one", one);
        ProcessScanner.setIgnoreList(killed);

        assertEquals(Arrays.asList("com.user.two"), scan());
        assertEquals(4096, ProcessScanner.sIgnoreAppMem);

        SharedPreferenceUtil.setAppCleanTime(System.currentTimeMillis() - 61 * 1000);
        assertTrue(scan().contains("com.user.one"));
        assertEquals(0, ProcessScanner.sIgnoreAppMem);
    }

    @Test
    public void defaultWhitelistSeedsInstalledUserAppsFromTheAssetAndTheScanSkipsThem() {
        SharedPreferenceUtil.putInitedWhiteListVersion(app(), new ArrayList<String>());
        new BoostDevice().run("com.whatsapp", "WhatsApp", false, 101, 1000)
                .run("com.tencent.mm", "WeChat", true, 102, 1000)
                .run("com.user.one", "One", false, 103, 1000);

        ProcessScanner.initWhiteData(app());

        MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(app());
        List<JunkBase> rows = db.getIngoreListInDb();
        db.closeDb();
        assertEquals(1, rows.size());
        assertEquals("com.whatsapp", ((ProcessModel) rows.get(0)).getPkgName());
        List<String> scanned = scan();
        assertFalse(scanned.contains("com.whatsapp"));
        assertTrue(scanned.contains("com.tencent.mm"));
    }
}
