package com.zenlanor.security.junk;

/**
 * 扫描器 回调接口
 * 扫描器通过此接口 向上层应用传送工作状况
 */
public interface IScanCallBack {
	
	/**
	 * 按整形传递数据，返回 清理进度
	 * @param cmd 扫描器状态
	 * @param iScanProcess 扫描具体进度
	 * @param size 回调数据长度
	 * @param obj 回调对象
	 */
	void callbackMessage(int cmd, int iScanProcess, int size, Object obj);
	/**
	 * Second callback channel; the three int arguments carry no names here.
	 */
	void cleanScanCallBack(int arg1, int arg2, int arg3, Object obj);
}
