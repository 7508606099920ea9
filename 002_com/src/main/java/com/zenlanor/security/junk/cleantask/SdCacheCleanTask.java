/*
 * Deletes the checked cache entries of each queued SD-card cache junk item. It reports
 * CLEAN_CHILD_ITEM for each deleted or failed entry, CLEAN_PARENT_ITEM for each parent and
 * CLEAN_ALL_FINISH at the end. The queue is drained by polling, and a parent is passed to its
 * callback only when all of its checked entries were removed.
 */
package com.zenlanor.security.junk.cleantask;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.utils.FileUtil;

import java.util.List;
import java.util.Queue;

public class SdCacheCleanTask extends IScanTask.BaseScanTask {
    public static final int CLEAN_ALL_FINISH = 100;
    public static final int CLEAN_PARENT_ITEM = 101;
    public static final int CLEAN_CHILD_ITEM = 102;
    
    private Queue<SdcardCacheJunk> mSdCacheCleanPath;

    public void setCleanSdQueue(Queue<SdcardCacheJunk> queue) {
        mSdCacheCleanPath = queue;
    }

    @Override
    public boolean scan(IScanTaskController ctrl) {
        try {
            cleanBatch();
        } finally {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_ALL_FINISH, 0, 0, null);
            }
        }

        return true;
    }

    private void cleanBatch() {
        if (mSdCacheCleanPath != null) {
            SdcardCacheJunk junk = mSdCacheCleanPath.poll();

            while (junk != null) {
                cleanSdCacheJunk(junk);
                junk = mSdCacheCleanPath.poll();
            }
        }
    }

    /**
     * The first failed entry stops this parent: its remaining entries are not tried and the parent
     * callback gets null, but the batch goes on with the next parent. Example: if entries A, B and
     * C are all checked and B fails, A is deleted, C is kept and the parent report is null.
     * Unchecked entries are never deleted.
     */
    public void cleanSdCacheJunk(SdcardCacheJunk junk) {
        List<SdcardCacheJunk.CacheItem> childList = junk.getCacheList();

        for (SdcardCacheJunk.CacheItem item : childList) {
            if (item.isChecked) {
                if (!cleanCacheItem(item)) {
                    if (mCB != null) {
                        mCB.cleanScanCallBack(CLEAN_PARENT_ITEM, 0, 0, null);
                    }

                    return;
                }
            }
        }

        if (mCB != null) {
            mCB.cleanScanCallBack(CLEAN_PARENT_ITEM, 0, 0, junk);
        }
    }

    /**
     * Reports the entry itself on success and null on failure, with 0 as the third argument in
     * both cases.
     */
    public boolean cleanCacheItem(SdcardCacheJunk.CacheItem item) {
        if (!FileUtil.deleteFileWithFolder(item.path)) {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_CHILD_ITEM, 0, 0, null);
            }
            
            return false;
        } else {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_CHILD_ITEM, 0, 0, item);
            }
            
            return true;
        }
    }

    @Override
    public String getTaskDesc() {
        return "SdCacheCleanTask";
    }
}
