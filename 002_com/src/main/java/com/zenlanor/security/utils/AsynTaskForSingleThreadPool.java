/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread
 * shared through one eagerly created instance; addTask returns without waiting.
 */
package com.zenlanor.security.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynTaskForSingleThreadPool {
    private ExecutorService mSingleThreadPool;

    private AsynTaskForSingleThreadPool() {
        mSingleThreadPool = Executors.newSingleThreadExecutor();
    }

    private static final AsynTaskForSingleThreadPool mInstance = new AsynTaskForSingleThreadPool();

    public static final AsynTaskForSingleThreadPool getInstance() {
        return mInstance;
    }

    public void addTask(Runnable r) {
        mSingleThreadPool.execute(r);
    }
}
