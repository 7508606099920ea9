/*
 * Concurrency test for the junk-check database. setUp initializes the database manager singleton
 * and empties the stored data, and the test then submits 100 tasks through executeQueryTask, each
 * calling the DAO's lock ten times with ids unique to that task. A shared AtomicInteger counts the
 * tasks still alive, and the task that takes it to zero reads every row back, checks that there
 * are exactly 1000, and releases the latch the test thread waits on. Assertion errors thrown on a
 * worker would not fail the test, so the task stores any Throwable in a volatile field and the
 * test thread reports it after the latch opens.
 */
package com.zenlanor.security.test.dbtest;

import android.database.sqlite.SQLiteDatabase;
import android.test.AndroidTestCase;
import android.util.Log;

import com.zenlanor.security.databases.junk.JunkCheckDBHelper;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.databases.junk.JunkCheckedDatabaseManager;
import com.zenlanor.security.databases.junk.QueryExecutor;
import com.zenlanor.security.junk.JunkCheckedModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.Assert;

public class JunkCheckDatabaseTest extends AndroidTestCase {

  public static final String TAG = "JunkCheckDatabaseTest";

  private int totalTasks = 100;
  private AtomicInteger tasksAlive = new AtomicInteger(totalTasks);
  /**
   * Written by the last task and read by the test thread after await.
   */
  private volatile Throwable failure;

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    JunkCheckedDatabaseManager.initializeInstance(new
            JunkCheckDBHelper(getContext()));
    // clear db
    JunkCheckedDatabaseManager.getInstance().executeQuery(new QueryExecutor() {

      @Override
      public void run(SQLiteDatabase database) {
        JunkCheckedDaoImpl dao = JunkCheckedDaoImpl.getIns(getContext());
        dao.clearData();
      }

    });
  }

  public void testConcurrentAccess() {
    Log.v(TAG, "testConcurrentAccess");

    CountDownLatch signal = new CountDownLatch(1);
    for (int i = 0; i < totalTasks; i++) {
      spamNewThread(signal, i);
    }

    try {
      signal.await();
    } catch (InterruptedException e) {
      Log.v(TAG, e.getMessage());
    }
    // String.valueOf turns a null message into the text "null" instead of passing null to fail.
    if (failure != null) {
      Assert.fail(String.valueOf(failure.getMessage()));
    }
  }

  private void spamNewThread(final CountDownLatch signal,final int times) {
    JunkCheckedDatabaseManager.getInstance().executeQueryTask(new QueryExecutor() {

      @Override
      public void run(SQLiteDatabase database) {
        boolean allTasksFinished = false;
        JunkCheckedDaoImpl dao = JunkCheckedDaoImpl.getIns(getContext());
        int singleGroupSize = 10;
		generateDummyModelList(singleGroupSize, dao, times);
            Log.v(TAG, "Task #" + tasksAlive.get() + " is finished");
            allTasksFinished = (tasksAlive.decrementAndGet() == 0);
            if (allTasksFinished) {
                // 10 rows per task times 100 tasks gives 1000 expected rows.
                int totalItems=singleGroupSize * totalTasks;
              try {
      List<JunkCheckedModel> listFromDB = dao.queryAll();
				Log.v("devlog", "listFromDB size =" + listFromDB.size());
				// When an assertion throws, the failure is kept for the test thread and the
				// countDown below still runs.
				Assert.assertTrue("User list is null", listFromDB != null);
				Assert.assertTrue("User list is empty", !listFromDB.isEmpty());
				Assert.assertTrue("User list size is wrong",
						listFromDB.size() == totalItems);
              } catch (Throwable t) {
                failure = t;
              } finally {
                signal.countDown();
              }
            }
      }
    });

  }

  protected void generateDummyModelList(int length, JunkCheckedDaoImpl dao,int times) {
    // Ids are 100000 * times + i, so task 3 writes 300000 to 300009. Because length stays below
    // 100000, the ranges of different tasks never overlap and no id repeats.
    int modId = 100000 * times;
    for (int i = 0; i < length; i++) {
      int junkId = modId + i;
      dao.lock(junkId, false);
    }

  }
}
