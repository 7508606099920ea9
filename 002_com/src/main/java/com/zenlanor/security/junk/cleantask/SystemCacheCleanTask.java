/*
 * Asks the system to clear application caches by calling PackageManager's freeStorageAndNotify
 * through reflection. It does so only once a package manager is set and every system cache item in
 * the list is checked, and an empty list counts as all checked. CLEAN_FINISH is reported from
 * finally, so the early returns for a missing package manager or an unchecked item still send it.
 */
package com.zenlanor.security.junk.cleantask;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SystemCacheCleanTask extends IScanTask.BaseScanTask {
    public static final int CTRL_MASK_CLEAN_ALL_WITHOUT_ROOT_PRIVACY = 1;

    public static final int CLEAN_FINISH = 1;
    public static final int CLEAN_ITEM = 2;
    public static final int CLEAN_ALL_SYSTEM_ITEM = 3;

    private List<SystemCacheJunk> mSysScanItemInfos;

    private PackageManager mPM;
    private int mCtrlMask = -1;

    public int getCtrlMask() {
        return mCtrlMask;
    }

    public void setPkgManager(PackageManager pm) {
        mPM = pm;
    }

    public void setCleanQueue(List<SystemCacheJunk> queue) {
        mSysScanItemInfos = queue;
    }

    @Override
    public boolean scan(IScanTaskController ctrl) {
        try {
            if (mPM == null) {
                return true;
            }

            // System cache is only freed when every item is checked
            for (SystemCacheJunk item : mSysScanItemInfos) {
                if (!item.isChecked()) {
                    return true;
                }
            }
                
            try {           
                // Looked up on the runtime class by reflection. Any lookup or invoke failure is
                // caught and printed, and the finish callback still follows.
                Method method = mPM.getClass().getMethod("freeStorageAndNotify",
                        long.class, IPackageDataObserver.class);
                // Requests the data partition's total size minus one byte; for example, 4096-byte
                // blocks times 1,000,000 blocks gives 4,095,999,999.
                Long freeStorageSize = getEnvironmentSize() - 1L;
                method.invoke(mPM, freeStorageSize,
                        new SystemCacheDataObersver());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (mCB != null) {
                mCB.cleanScanCallBack(CLEAN_FINISH, 0, 0, null);
            }
        }

        return true;
    }

    @Override
    public String getTaskDesc() {
        return "SystemCacheCleanTask";
    }

    /**
     * Completion callback for the request. It does nothing, so the outcome of freeing is not
     * reported to listeners.
     */
    private class SystemCacheDataObersver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(final String packageName,
                final boolean succeeded) throws RemoteException {

        }
    }

    /**
     * Gives the total size of the data partition in bytes as block size times block count, or 0
     * when no data directory is returned.
     */
    private static long getEnvironmentSize() {
        File file = Environment.getDataDirectory();
        long r = 0;

        if (file == null) {
            r = 0;
        } else {
            StatFs statfs = new StatFs(file.getPath());
            long bSize = statfs.getBlockSize();
            long bCount = statfs.getBlockCount();
            r = bSize * bCount;
        }

        return r;
    }
}
