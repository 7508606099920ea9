/*
 * Concurrency test for the scan engine database. 100 threads each insert one ApkInfo row and then
 * read every row back through the singleton ScanengDatabase, so inserts and full-table reads
 * overlap. A shared AtomicInteger counts the tasks, and the thread whose decrement reaches zero
 * closes the database and releases the latch that the test method waits on.
 */
package com.zenlanor.security.test.dbtest;

import android.test.AndroidTestCase;
import android.util.Log;

import com.zenlanor.security.ScanEng.ApkInfo;
import com.zenlanor.security.ScanEng.ScanengDatabase;
import com.zenlanor.security.SecurityApplication;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test concurrent access for the scan engine database
 * 
 */
public class MemoryBoostDatabaseTest extends AndroidTestCase {
  private ScanengDatabase scanengDatabase;
  private int totalTasks = 100;
  private AtomicInteger tasksAlive = new AtomicInteger(totalTasks);

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // Takes the context from the application singleton instead of the test's getContext().
    scanengDatabase = ScanengDatabase.getInstance(SecurityApplication.getInstance().getApplicationContext());
  }

  public void testConcurrentAccess() {
    Log.v("boostlog", "testConcurrentAccess");

    CountDownLatch signal = new CountDownLatch(1);
    for (int i = 0; i < totalTasks; i++) {
      spamNewThread(signal, i);
    }

    try {
      signal.await();
    } catch (InterruptedException e) {
      Log.v("boostlog", e.getMessage());
    }
  }

  private void spamNewThread(final CountDownLatch signal, final int i) {
    new Thread() {

      @Override
      public void run() {
        boolean allTasksFinished = false;

        ApkInfo apkInfo = new ApkInfo();
        apkInfo.appName = "a";
        apkInfo.appType = 1;
        scanengDatabase.insert(apkInfo);
        // The counter is decremented right after the insert and before this thread's read, so
        // reaching zero means every thread's insert has returned, not that every read has
        // finished.
        allTasksFinished = (tasksAlive.decrementAndGet() == 0);
        {

          List<ApkInfo> apkInfos = scanengDatabase.getAllApkInfo();
          for (int j = 0; j < apkInfos.size(); j++) {
            ApkInfo apkInfo2 = apkInfos.get(j);
          }

          Log.i("boostlog", "tasksAlive.get:" + tasksAlive.get());
        }
        if (allTasksFinished) {
          scanengDatabase.closeDb();
          signal.countDown();
          Log.i("boostlog", "countDown");
        }
      }
    }.start();
  }

}
