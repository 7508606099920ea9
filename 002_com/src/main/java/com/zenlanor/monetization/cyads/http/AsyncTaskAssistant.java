/*
 * Runs a Runnable off the calling thread. On API 11 and later it wraps the runnable in an
 * AsyncTask on AsyncTask's shared pool. Below that it lazily builds its own pool and submits the
 * runnable directly.
 */
package com.zenlanor.monetization.cyads.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncTaskAssistant {

	public static Executor THREAD_POOL_EXECUTOR;
	private static final int CORE_POOL_SIZE = 16;
	private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
	private static final int KEEP_ALIVE = 5;
	private static BlockingQueue<Runnable> sPoolWorkQueue;
	private static ThreadFactory sThreadFactory;

	/**
	 * Rebuilds all three pieces when any one is null; there is no locking around this check.
	 */
	private static void initExecutor() {
		if (THREAD_POOL_EXECUTOR == null || sPoolWorkQueue == null
				|| sThreadFactory == null) {
			// With 16 busy core threads, the next 10 tasks wait in this queue and the 27th starts
			// a 17th thread. Because the maximum is Integer.MAX_VALUE, DiscardOldestPolicy only
			// applies once threads cannot be added or the pool is shut down. Extra threads end
			// after 5 idle seconds.
			sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
			sThreadFactory = new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "thread_low_version");
				}
			};
			THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
					MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
					sPoolWorkQueue, sThreadFactory,
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	/**
	 * 构造方法私有化
	 */
	private AsyncTaskAssistant() {

	}

	private static class Task {
		Runnable runnable;
	}

	private static class WorkderAsyncTask extends AsyncTask<Task, Object, Object> {
		@Override
		protected Object doInBackground(Task... params) {

			// Only the first Task is run; a null Task or runnable makes the background step a
			// no-op.
			if (params[0] != null && params[0].runnable != null) {
				Runnable task = params[0].runnable;
				task.run();
			}
			return null;
		}
	}

	/**
	 * runnable请不要执行太耗时的操作，因为整个线程池就这么大
	 * 
	 * @param runnable
	 *            不为null;
	 */
	@SuppressLint("NewApi")
	public static void executeOnThreadPool(Runnable runnable) {
		Task t = new Task();
		t.runnable = runnable;
		if (Build.VERSION.SDK_INT >= 11) {
			WorkderAsyncTask workderAsyncTask = new WorkderAsyncTask();
			// This resolves to AsyncTask's inherited THREAD_POOL_EXECUTOR, not this class's field;
			// executeOnExecutor exists from API 11.
			workderAsyncTask.executeOnExecutor(
					WorkderAsyncTask.THREAD_POOL_EXECUTOR, t);
		} else {
			initExecutor();
			THREAD_POOL_EXECUTOR.execute(t.runnable);
		}

	}
}
