package com.zenlanor.monetization.cyads.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the native-ads runnables on a small pool of daemon threads. A high-priority runnable goes to
 * the head of the queue; one that is already queued is moved there.
 */
public class ThreadManager {
    private static final int POOL_SIZE = 2;
    private static ThreadManager sInstance;

    private final LinkedBlockingDeque<Runnable> mQueue = new LinkedBlockingDeque<Runnable>();
    private final ThreadPoolExecutor mExecutor;

    private ThreadManager() {
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, mQueue,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "native_ads");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // The workers wait on the queue from the start, so a runnable put at its head runs next.
        mExecutor.prestartAllCoreThreads();
    }

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    public void executeNativeAdsRunnable(Runnable runnable, boolean bIncreasePriority) {
        if (bIncreasePriority) {
            mQueue.remove(runnable);
            mQueue.offerFirst(runnable);
        } else {
            mExecutor.execute(runnable);
        }
    }
}
