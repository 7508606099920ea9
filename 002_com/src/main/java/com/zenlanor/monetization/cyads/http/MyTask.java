package com.zenlanor.monetization.cyads.http;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public abstract class MyTask implements Runnable {

	/**
	 * An {@link Executor} that executes tasks one at a time in serial order.
	 * This serialization is global to a particular process.
	 */

	private static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

	private static final MoreExecutor MORE_EXECUTOR = new MoreExecutor();

	private static final int CORE_POOL_SIZE = 16;

	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	public static void execute(Runnable r) {
		sDefaultExecutor.execute(r);
	}

	/**
	 * Long operations go to MoreExecutor. Others wait their turn on the serial executor, one at a
	 * time, in order of submission.
	 */
	public static void runInBackground(Runnable r, boolean isLongOperation) {
		if (isLongOperation) {
			MyTask.MORE_EXECUTOR.execute(r);
		} else {
			MyTask.SERIAL_EXECUTOR.execute(r);
		}
	}

	
	
	static class MoreExecutor implements Executor {

		public static int runCount = 0;

		private MoreExecutor() {
		}

		final synchronized void editRuncount(boolean isAdd) {
			if (isAdd) {
				runCount += 1;
			} else {
				runCount -= 1;
			}
		}

		@Override
		public synchronized void execute(final Runnable r) {
			// runCount rises when a task is handed to the pool, so queued tasks are counted too.
			// Above 16, each task gets its own thread.
			if (runCount > (CORE_POOL_SIZE)) {
				// 超过线程池负载后，就新建线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						r.run();
					}
				}).start();
			} else {
				editRuncount(true);
				executeTask(new Runnable() {
					@Override
					public void run() {
						r.run();
						editRuncount(false);
					}
				});

			}
		}

		protected synchronized void executeTask(Runnable runtask) {
			AsyncTaskAssistant.executeOnThreadPool(runtask);
		}

	}

	static class SerialExecutor implements Executor {
		public static final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
		Runnable mActive;

		private SerialExecutor() {
		}

		public synchronized void execute(final Runnable r) {
			mTasks.add(new Runnable() {
				public void run() {
					try {
						// scheduleNext runs in finally so a task that throws does not stall the
						// queue.
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// Starts the chain only when idle. Otherwise the running task starts the next one when
			// it finishes.
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				AsyncTaskAssistant.executeOnThreadPool(mActive);
			}
		}
	}

}
