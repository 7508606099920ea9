package com.zenlanor.security.junk;

/**
 * 事件通知接口
 */
public interface IScanTaskControllerObserver {
	
	// 当任务超时时，调用该函数。
	void timeout();

	// 当任务被要求停止时，调用该函数。
	void stop();
	
	//当任务暂停时，调用该函数
	void pause(long duration);

	//当任务被要求恢复时，调用该函数
	void resume();
	
	//当任务状态被重置时，调用该函数 
	void reset();
}
