/*
 * Runs a queue of scan tasks one after another on one background thread. Tasks are added with
 * pushTask before startScan. startScan creates the thread, which polls each task in turn. An
 * untimed task runs inline against the shared controller. A timed task runs on its own worker
 * thread with a private controller, which an observer on the shared controller feeds. notifyStop,
 * notifyPause and resumePause act on the shared controller. waitForFinish blocks on the queue
 * thread. The callback hears every skipped task and the change to working, then to finished.
 * mTaskThread is never cleared, so each instance runs its queue once.
 */
package com.zenlanor.security.junk.scanengine;

import android.os.SystemClock;

import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskControllerObserver;
import com.zenlanor.security.junk.TaskCtrlImpl;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 任务队列，从队列中依次扫描任务<br>
 * 调用startScan()开始在子线程中进行各任务的扫描<br>
 * 调用waitForFinish()等待所有任务扫描结束后所在线程再唤醒<br>
 * 调用notifyStop()可以停止所有任务的扫描
 */
public class TaskQueue {

	public interface ITaskBusCallback {
		
		public void notifySkipScan(IScanTask task);
		
		public void changeTaskBusStatus(int oldStatus, int newStatus);
		
	}
	
	public static final int TASK_BUS_STATUS_READY = 0;
	public static final int TASK_BUS_STATUS_WORKING = 1;
	public static final int TASK_BUS_STATUS_FINISHED = 2;
	
	/**
	 * Written by startScan on the caller's thread and at the end of the queue thread;
	 * getTaskBusStatus reads it without the lock.
	 */
	protected int mTaskBusStatus = TASK_BUS_STATUS_READY;
	
	public static final int TASK_BUS_WAIT_FINISHED = 0;
	public static final int TASK_BUS_WAIT_TIME_UP = 1;
	
	protected class TaskInfo {
		public TaskInfo(IScanTask task, int time) {
			mTask = task;
			mTaskTime = time;
		}
		public IScanTask mTask = null;
		/**
		 * Budget in milliseconds; 0 marks a task with no time limit, which the queue thread runs
		 * inline.
		 */
		public int mTaskTime = 0;
	}
	
	/**
	 * Reset at each start and read by the loop before every task, so a stop from notifyStop takes
	 * effect between tasks.
	 */
	protected TaskCtrlImpl mTaskCtrl = new TaskCtrlImpl();
	/**
	 * Non-null once startScan has run; every public method tests it under the instance lock to
	 * tell whether scanning has begun.
	 */
	protected Thread mTaskThread = null;
	protected Queue<TaskInfo> mTaskQueue = new LinkedList<TaskInfo>();
	protected ITaskBusCallback mCallback = null;
	
	/**
	 * 设置任务流的回调接口，监控任务流的状态变化
	 * @param cb 回调接口实例
	 */
	public void setCallback(ITaskBusCallback cb) {
		mCallback = cb;
	}
	
	/**
	 * 在扫描开始前添加任务，每个任务的持续时间不受限制
	 * @param task 任务实例
	 * @return 返回是否添加成功
	 */
	public boolean pushTask(IScanTask task)
	{
		boolean result = false;
		
		if (task != null) {
			synchronized (TaskQueue.this) {
				// Adding is only possible before startScan; afterwards both overloads return
				// false.
				if (mTaskThread == null) {
					mTaskQueue.offer(new TaskInfo(task, 0));
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 在扫描开始前添加任务，并且设置每个任务的持续时间
	 * @param task 任务实例
	 * @param time 最大持续时间，乘以10000后作为毫秒数
	 * @return 返回是否添加成功
	 */
	public boolean pushTask(IScanTask task, int time)
	{
		boolean result = false;
		
		// A negative time is rejected; 0 is accepted and, as in the other overload, means no
		// limit.
		if (task != null && time >= 0) {
			synchronized (TaskQueue.this) {
				if (mTaskThread == null) {
					mTaskQueue.offer(new TaskInfo(task, time * 10000));
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 在子线程中开始扫描事务流中的任务<br>
	 * 任务按顺序依次调用scan()函数扫描，每个限时任务的扫描时间一旦到了预定的时间，将通知该任务超时
	 * @return 返回是否开始扫描
	 */
	public boolean startScan()
	{
		boolean result = true;
		
		synchronized (TaskQueue.this) {
			if (mTaskThread != null) {
				result = false;
			} else {
				// Clears any earlier stop or pause state before the new thread can read the
				// controller.
				mTaskCtrl.reset();
				
				mTaskThread = new Thread() {

					@Override
					public void run() {
						long waitTime = 0;
						TaskInfo taskInfo = null;
						
						try {
							if (!mTaskQueue.isEmpty()) {
								taskInfo = mTaskQueue.poll();
								while (taskInfo != null) {
									if (taskInfo.mTask != null) {
										
										// The current task is reported as skipped here; the tasks
										// still queued are reported in the finally block.
										if (mTaskCtrl.checkStop()) {
											if (mCallback != null) {
												mCallback.notifySkipScan(taskInfo.mTask);
											}
											break;
										}
										
										if (taskInfo.mTaskTime <= 0) {
											// 对于不限定允许扫描时间的任务，直接运行扫描，扫描过程要注意是否发生过外部请求停止的通知
											taskInfo.mTask.scan(mTaskCtrl);
										} else {
											// A fresh controller lets a timeout be signalled to
											// this task alone, without stopping the shared
											// controller the rest of the queue depends on.
											final IScanTask task = taskInfo.mTask;
											final TaskCtrlImpl taskCtrl = new TaskCtrlImpl();
											
											// 启动一个工作线程执行扫描，并限制其运行时间
											Thread workingThread = new Thread () {

												@Override
												public void run() {
													task.scan(taskCtrl);
												}
												
											};
											
											// 注册一下观察者以便跟踪外部的控制状态
											int obsIndex = mTaskCtrl.addObserver(new IScanTaskControllerObserver() {

												@Override
												public void reset() {
													taskCtrl.reset();
												}

												@Override
												public void stop() {
													taskCtrl.notifyStop();
												}

												@Override
												public void timeout() {
													taskCtrl.notifyTimeOut();
												}

												@Override
												public void pause(long timeMillis) {
													taskCtrl.notifyPause(timeMillis);
												}

												@Override
												public void resume() {
													taskCtrl.resumePause();
												}
												
											});
											workingThread.start();
											
											// 正常结束时为实际耗时；被中断时仍为开始时刻的计时值
											long delta = 0;
											try {
												delta = SystemClock.uptimeMillis();
												// Joins for this task's budget plus time left over
												// from earlier timed tasks: a 20000 ms task that
												// ends after 5000 ms leaves waitTime 15000, so a
												// following 10000 ms task is waited on for up to
												// 25000 ms.
												workingThread.join(taskInfo.mTaskTime + waitTime);
												delta = SystemClock.uptimeMillis() - delta;
											} catch (InterruptedException e) {
												e.printStackTrace();
											} finally {
												waitTime = taskInfo.mTaskTime + waitTime - delta;
												// After a timed-out join the worker may still be
												// running; the loop moves on, and the worker learns
												// of the timeout only through taskCtrl. No negative
												// carry-over is kept.
												if (waitTime <= 0) {
													// 等待被强制时间到，需要通知工作线程超时了
													taskCtrl.notifyTimeOut();
													waitTime = 0;
												}
												
												// 取消观察者订阅
												if (obsIndex >= 0) {
													mTaskCtrl.removeObserver(obsIndex);
												}
											}
										}
										
									}
									
									taskInfo = mTaskQueue.poll();
								}
								
							}
						} finally {
							// Runs after a stop break and also when a task throws, so every task
							// that never ran is reported as skipped before finished is announced.
							if (!mTaskQueue.isEmpty() && mCallback != null) {
								taskInfo = mTaskQueue.poll();
								while (taskInfo != null) {
									if (taskInfo.mTask != null) {
										mCallback.notifySkipScan(taskInfo.mTask);
									}
									taskInfo = mTaskQueue.poll();
								}
							}
							
							if (mCallback != null) {
								mCallback.changeTaskBusStatus(mTaskBusStatus, TASK_BUS_STATUS_FINISHED);
							}
							mTaskBusStatus = TASK_BUS_STATUS_FINISHED;
						}
					}
					
				};
				
				// Working is announced and stored under the lock before the thread starts, so the
				// thread's finished change always comes after it.
				if (mCallback != null) {
					mCallback.changeTaskBusStatus(mTaskBusStatus, TASK_BUS_STATUS_WORKING);
				}
				mTaskBusStatus = TASK_BUS_STATUS_WORKING;
				
				mTaskThread.start();
			}
		}
		
		return result;
	}
	
	/**
	 * 通知所有任务停止扫描
	 * @return 返回是否停止扫描的通知操作成功
	 */
	public boolean notifyStop()
	{
		boolean result = false;
		
		synchronized (TaskQueue.this) {
			// Returns true whenever startScan has run, even after the scan has finished.
			if (mTaskThread == null) {
				result = false;
			} else {
				mTaskCtrl.notifyStop();
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 等待任务流中的所有任务结束，当前线程将进入阻塞等待状态
	 * @param maxWaitTime 以毫秒为单位的最大等待时间，0表示无限等待
	 * @return {@link #TASK_BUS_WAIT_FINISHED} 任务扫描结束，{@link #TASK_BUS_WAIT_TIME_UP} 等待时间到，
	 * -1 参数错误，-2 扫描未开始，-3 等待被中断
	 */
	public int waitForFinish(long maxWaitTime)
	{
		int result = 0;
		Thread taskThread = null;
		long start = 0;
		long timeLeft = 0;
		
		if (maxWaitTime < 0) {
			result = -1;
		} else {
			synchronized (TaskQueue.this) {
				if (mTaskThread == null) {
					result = -2;
				} else {
					// The thread is copied under the lock but joined outside it, so notifyStop and
					// the pause methods are not blocked during the wait.
					taskThread = mTaskThread;
				}
			}
		}
		
		if (taskThread != null) {
			try {
				start = SystemClock.uptimeMillis();
				// join(0) waits without limit, which gives maxWaitTime 0 its meaning.
				taskThread.join(maxWaitTime);
				timeLeft = SystemClock.uptimeMillis() - start;
				timeLeft = maxWaitTime - timeLeft;
				
				// Time-up is inferred from elapsed time, not from the thread state: with
				// maxWaitTime 1000 and 1000 ms elapsed, timeLeft is 0 and TIME_UP is returned. A 0
				// limit always gives FINISHED.
				if (maxWaitTime > 0 && timeLeft <= 0) {
					result = TASK_BUS_WAIT_TIME_UP;
				} else {
					result = TASK_BUS_WAIT_FINISHED;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				result = -3;
			}
		}
		
		return result;
	}
	
	public int getTaskBusStatus()
	{
		return mTaskBusStatus;
	}
	
	public void notifyPause(long timeMillis)
	{
		// Ignored before startScan; after it, the pause reaches untimed tasks directly and running
		// timed tasks through their observer.
		synchronized (TaskQueue.this) {
			if (mTaskThread != null) {
				mTaskCtrl.notifyPause(timeMillis);
			}
		}
	}
	
	public void resumePause()
	{
		synchronized (TaskQueue.this) {
			if (mTaskThread != null) {
				mTaskCtrl.resumePause();
			}
		}
	}
}
