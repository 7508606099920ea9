/*
 * Contract a scan task checks to learn whether it must stop. It defines status codes 0 to 3 and
 * registers observers under an int id that removeObserver later takes.
 */
package com.zenlanor.security.junk;

/**
 * 给定一个扫描任务管理器
 */
public interface IScanTaskController {

	public static final int TASK_CTRL_NONE = 0;

	public static final int TASK_CTRL_STOP = 1;

	public static final int TASK_CTRL_TIME_OUT = 2;
	
	public static final int TASK_CTRL_PAUSE = 3;

	public int getStatus();

	/**
	 * 检查控制变量，用于控制扫描时检查如果当前为停止标志，则立刻停止后续的扫描动作。
	 * 
	 * @return 如果状态为停止则返回true.
	 */
	public boolean checkStop();


	public int addObserver(IScanTaskControllerObserver observer);

	/**
	 * 根据callback id 清除当前的obj
	 * 
	 * @param observerId
	 */
	public void removeObserver(int observerId);

}
