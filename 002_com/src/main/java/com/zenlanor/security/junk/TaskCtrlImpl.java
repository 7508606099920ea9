package com.zenlanor.security.junk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描任务控制器：保存当前状态，并把停止、超时、暂停、恢复、重置通知给所有观察者
 */
public class TaskCtrlImpl implements IScanTaskController {

	private volatile int mStatus = TASK_CTRL_NONE;
	private final Map<Integer, IScanTaskControllerObserver> mObservers = new HashMap<Integer, IScanTaskControllerObserver>();
	private int mNextId = 0;

	public void reset() {
		mStatus = TASK_CTRL_NONE;
		for (IScanTaskControllerObserver observer : getObservers()) {
			observer.reset();
		}
	}

	public void notifyStop() {
		mStatus = TASK_CTRL_STOP;
		for (IScanTaskControllerObserver observer : getObservers()) {
			observer.stop();
		}
	}

	public void notifyTimeOut() {
		mStatus = TASK_CTRL_TIME_OUT;
		for (IScanTaskControllerObserver observer : getObservers()) {
			observer.timeout();
		}
	}

	public void notifyPause(long duration) {
		mStatus = TASK_CTRL_PAUSE;
		for (IScanTaskControllerObserver observer : getObservers()) {
			observer.pause(duration);
		}
	}

	public void resumePause() {
		if (mStatus == TASK_CTRL_PAUSE) {
			mStatus = TASK_CTRL_NONE;
		}
		for (IScanTaskControllerObserver observer : getObservers()) {
			observer.resume();
		}
	}

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public boolean checkStop() {
		return mStatus == TASK_CTRL_STOP || mStatus == TASK_CTRL_TIME_OUT;
	}

	@Override
	public synchronized int addObserver(IScanTaskControllerObserver observer) {
		if (observer == null) {
			return -1;
		}
		int id = mNextId++;
		mObservers.put(id, observer);
		return id;
	}

	@Override
	public synchronized void removeObserver(int observerId) {
		mObservers.remove(observerId);
	}

	private synchronized List<IScanTaskControllerObserver> getObservers() {
		return new ArrayList<IScanTaskControllerObserver>(mObservers.values());
	}
}
