/*
 * Deletes the files or folders of queued junk items, draining the queue as it goes. A non-null
 * controller limits deletion to checked items, while a null one deletes every item. Each item
 * yields a CLEAN_ITEM callback, and the run ends with CLEAN_ALL_FINISH, sent from finally.
 */
package com.zenlanor.security.junk.cleantask;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.utils.FileUtil;

import java.util.Queue;

public class PathCleanTask<T extends JunkBase> extends IScanTask.BaseScanTask {
    public static final int CLEAN_ALL_FINISH = 200;

    public static final int CLEAN_ITEM = 201;

    private Queue<T> mCleanPathQueue;

    @Override
    public String getTaskDesc() {
        return null;
    }

    public void setCleanQueue(Queue<T> queue) {
        mCleanPathQueue = queue;
    }

    @Override
    public boolean scan(IScanTaskController ctrl) {
        try {
            // Only whether ctrl is null matters here; the controller's own state is not read.
            if (ctrl != null) {
                cleanBatchByChecked();
            } else {
                cleanBatch();
            }
        } finally {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_ALL_FINISH, 0, 0, null);
            }
        }

        return true;
    }

    private void cleanBatch() {
        if (mCleanPathQueue != null) {
            T junk = mCleanPathQueue.poll();
            
            while (junk != null) {
                cleanPath(junk);
                junk = mCleanPathQueue.poll();
            }
        }
    }

    private void cleanBatchByChecked() {
        if (mCleanPathQueue != null) {
            T junk = mCleanPathQueue.poll();
            
            while (junk != null) {
                if (junk.isChecked()) {
                    cleanPath(junk);
                }
                
                junk = mCleanPathQueue.poll();
            }
        }
    }

    /**
     * Both outcomes pass 0 as the third argument, so a listener tells success from failure only by
     * getting the item or null. The return value carries the same result for direct callers.
     */
    public boolean cleanPath(T junk) {

        if (FileUtil.deleteFileWithFolder(junk.getPath())) {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_ITEM, 0, 0, junk);
            }
            
            return true;
        } else {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_ITEM, 0, 0, null);
            }
            
            return false;
        }
    }
}
