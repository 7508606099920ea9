package com.zenlanor.security.databases.junk;

import android.content.pm.IPackageStatsObserver;
import android.os.Looper;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.JunkCheckedModel;
import com.zenlanor.security.junk.cleantask.SdCacheCleanTask;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheScanTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the junk clean job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {

    @Test
    public void lockedRowKeepsItsTypeAndId() {
        JunkCheckedDao dao = new JunkCheckedDao();
        JunkCheckedModel model = new JunkCheckedModel(3);
        model.setId(200007);
        model.setStatus(1);
        assertTrue(dao.add(model));
        JunkCheckedModel read = dao.getModel(200007, null);
        assertEquals(200007, read.getId());
        assertEquals(3, read.getType());
    }

    @Test
    public void partlyCheckedAppCacheCleansOnlyItsCheckedEntries() throws Exception {
        File dir = SecurityApplication.getInstance().getCacheDir();
        SdcardCacheJunk.CacheItem checked = item(new File(dir, "checked.tmp"), true);
        SdcardCacheJunk.CacheItem unchecked = item(new File(dir, "unchecked.tmp"), false);
        SdcardCacheJunk app = new SdcardCacheJunk();
        List<SdcardCacheJunk.CacheItem> items = new ArrayList<SdcardCacheJunk.CacheItem>();
        items.add(checked);
        items.add(unchecked);
        app.setCacheList(items);
        app.setChecked(false);
        JunkStandardDataManager data = JunkStandardDataManager.getInstance();
        data.mSdScanItemInfos.clear();
        data.mSdScanItemInfos.add(app);

        Queue<SdcardCacheJunk> queue = data.getSdCacheCleanQueue();
        assertEquals(1, queue.size());
        SdCacheCleanTask task = new SdCacheCleanTask();
        task.setCleanSdQueue(queue);
        task.bindCallback(new Codes());
        task.scan(null);
        assertFalse(new File(checked.path).exists());
        assertTrue(new File(unchecked.path).exists());
    }

    @Test
    public void systemCacheScanEndsWhenTheSizeQueryFails() throws Exception {
        // Robolectric, like Android 8+, answers the hidden size query without stats.
        final SystemCacheScanTask task = new SystemCacheScanTask();
        final Codes codes = new Codes();
        task.bindCallback(codes);
        Thread scan = new Thread() {
            @Override
            public void run() {
                task.scan(null);
            }
        };
        scan.start();
        for (int i = 0; i < 1000 && scan.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(scan.isAlive());
        assertTrue(codes.codes.toString(), codes.codes.contains(SystemCacheScanTask.HANDLER_CACHE_ALL_COMPLETED));
    }

    private static SdcardCacheJunk.CacheItem item(File file, boolean isChecked) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[100]);
        out.close();
        SdcardCacheJunk.CacheItem item = new SdcardCacheJunk.CacheItem();
        item.path = file.getAbsolutePath();
        item.isChecked = isChecked;
        return item;
    }

    private static class Codes implements IScanCallBack {
        final List<Integer> codes = new ArrayList<Integer>();

        @Override
        public synchronized void callbackMessage(int what, int arg1, int arg2, Object obj) {
            codes.add(what);
        }

        @Override
        public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
        }
    }
}
