/*
 * Deletes a queue of empty-folder paths and reports each one through the callback. Each path gets
 * CLEAN_ITEM with 0 in the third argument on success and 1 on failure, then CLEAN_ALL_FINISH is
 * sent once. The queue and the folder junk must be set before scan, and the queue is drained by
 * polling, so it is empty afterwards.
 */
package com.zenlanor.security.junk.cleantask;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.utils.FileUtil;

import java.util.Queue;

public class EmptyFolderCleanTask extends IScanTask.BaseScanTask {
    public static final int CTRL_CLEAN_CHECKED_STATUS = 1;

    public static final int CLEAN_ALL_FINISH = 200;

    public static final int CLEAN_ITEM = 201;

    private Queue<String> mCleanPathQueue;

    private EmptyFoldersJunk junk;

    /**
     * The default -1 has every bit set, so CTRL_CLEAN_CHECKED_STATUS applies unless a mask without
     * bit 1 is given; for example, mask 0 deletes regardless of the checked flag.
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

    public void setEmptyFolderList(EmptyFoldersJunk emptyFolderList) {
        junk = emptyFolderList;
    }

    @Override
    public boolean scan(IScanTaskController ctrl) {
        boolean clearChecked = (mCleanCfgMask & CTRL_CLEAN_CHECKED_STATUS) != 0;

        try {
            if (clearChecked) {
                // With the flag set, nothing is deleted unless the folder junk exists and is
                // checked.
                if (junk != null && junk.isChecked()) {
                    cleanBatch();
                }
            } else {
                cleanBatch();
            }
        } finally {
            // Sent from finally, so it also follows a deletion that throws.
            mCB.cleanScanCallBack(CLEAN_ALL_FINISH, 0, 0, null);
        }

        return true;
    }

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
        return "EmptyFolderCleanTask";
    }
}
