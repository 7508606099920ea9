/*
 * Stress test that reads the installed-app list through AppManager in setUp, then starts one
 * thread for each of the first 50 apps. Each thread runs an install-time APK junk scan for that
 * package and logs the size of the list its callback receives. The threads share an AtomicInteger
 * of tasks still alive, and whichever thread brings it to zero releases a one-count latch. The
 * test method waits on that latch, so it returns only after every scan call has returned.
 */
package com.zenlanor.security.test.dbtest;

import android.test.AndroidTestCase;
import android.util.Log;

import com.zenlanor.security.databases.app.AppBean;
import com.zenlanor.security.databases.app.AppDBHelper;
import com.zenlanor.security.databases.app.AppDataBaseManager;
import com.zenlanor.security.databases.app.AppManager;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.apk.ApkScanTaskForInstall;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkInstallTest extends AndroidTestCase {
    private static final String TAG = "ApkInstallTest";
    private int totalTasks = 50;
    /**
     * Starts at totalTasks, and each thread decrements it once after its scan call returns.
     */
    private AtomicInteger tasksAlive = new AtomicInteger(totalTasks);
    private List<AppBean> allInstallApps = null;
  @Override
    protected void setUp() throws Exception {
        super.setUp();
        AppDataBaseManager.initializeInstance(new AppDBHelper(getContext()));
      allInstallApps = AppManager.getInstance().getAllInstallApps();
    }

    public void testConcurrentAccess() {
        Log.v(TAG, "testConcurrentAccess");

        CountDownLatch signal = new CountDownLatch(1);
        for (int i = 0; i < totalTasks; i++) {
        	// Needs at least totalTasks (50) installed apps; with fewer, get throws
        	// IndexOutOfBoundsException and no further threads start.
        	String pkgName = allInstallApps.get(i).getPkgName();
            spamNewThread(signal, i, pkgName);
        }

        try {
            // There is no timeout: if any thread's scan never returns, the counter never reaches
            // zero and this waits forever.
            signal.await();
        } catch (InterruptedException e) {
            Log.v(TAG, e.getMessage());
        }
    }

    private void spamNewThread(final CountDownLatch signal, int times, final String packageName) {
        new Thread() {
            @Override
            public void run() {
          Log.i("TestTask", "packageName=" + packageName);
          ApkScanTaskForInstall mApkScanTaskForInstall = new ApkScanTaskForInstall(packageName);
          mApkScanTaskForInstall.scan(new ApkScanTaskForInstall.CallBack() {
            @Override
            public void onFound(List<ApkJunk> apkList) {
              Log.i("TestTask", packageName+"="+apkList.size());
            }
          });
						boolean allTasksFinished = false;
	                Log.v(TAG, "Task #" + tasksAlive.get() + " is finished");
	                // decrementAndGet is atomic, so exactly one thread sees zero.
	                allTasksFinished = (tasksAlive.decrementAndGet() == 0);
	                if (allTasksFinished) {
	                    signal.countDown();
	                }
            }
        }.start();
    }

    public void testApkInstall() {
    }
}
