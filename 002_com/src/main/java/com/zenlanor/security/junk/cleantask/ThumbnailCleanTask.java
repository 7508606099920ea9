/*
 * Deletes a queue of thumbnail paths and emits CLEAN_ITEM for each, with 0 as the third argument
 * when deletion succeeded and 1 when it failed, then CLEAN_ALL_FINISH from finally. Paths are
 * consumed by polling, so the queue is empty after a run. The thumbnail junk set by
 * setThumbnailList decides whether a masked run deletes anything.
 */
package com.zenlanor.security.junk.cleantask;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.utils.FileUtil;

import java.util.Queue;

public class ThumbnailCleanTask extends IScanTask.BaseScanTask {
    public static final int CTRL_CLEAN_CHECKED_STATUS = 1;

    public static final int CLEAN_ALL_FINISH = 200;

    public static final int CLEAN_ITEM = 201;

    private Queue<String> mCleanPathQueue;

    private ThumbnailJunk junk;

    /**
     * -1 sets all bits, so by default deletion needs a checked thumbnail junk; a mask such as 0 or
     * 2 leaves bit 1 clear and deletes every queued path.
     */
    private int mCleanCfgMask = -1;

    public void setCleanCfgMask(int mask) {
        mCleanCfgMask = mask;
    }

    public int getCleanCfgMask() {
        return mCleanCfgMask;
    }

    public void setCleanQueue(Queue<String> queue) {
        mCleanPathQueue = queue;
    }

    public void setThumbnailList(ThumbnailJunk thumbnailScanItemInfo) {
        junk = thumbnailScanItemInfo;
    }

    @Override
    public boolean scan(IScanTaskController ctrl) {
        boolean clearChecked = (mCleanCfgMask & CTRL_CLEAN_CHECKED_STATUS) != 0;

        try {
            if (clearChecked) {
                if (junk != null && junk.isChecked()) {
                    cleanBatch();
                }
            } else {
                cleanBatch();
            }
        } finally {
            mCB.cleanScanCallBack(CLEAN_ALL_FINISH, 0, 0, null);
        }

        return true;
    }

    /**
     * Stops at the first null from poll, so a null element in the queue ends the batch early.
     */
    private void cleanBatch() {
        if (mCleanPathQueue != null) {
            String path = mCleanPathQueue.poll();

            while (path != null) {
                cleanPath(path);
                path = mCleanPathQueue.poll();
            }
        }
    }

    public void cleanPath(String path) {
        if (FileUtil.deleteFileWithFolder(path)) {
            mCB.cleanScanCallBack(CLEAN_ITEM, 0, 0, path);
        } else {
            mCB.cleanScanCallBack(CLEAN_ITEM, 0, 1, path);
        }
    }

    @Override
    public String getTaskDesc() {
        return "ThumbnailCleanTask";
    }
}
