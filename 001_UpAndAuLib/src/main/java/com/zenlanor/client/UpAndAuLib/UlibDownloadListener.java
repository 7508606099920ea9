package com.zenlanor.client.UpAndAuLib;

/**
 * 下载状态监听器 (在工作线程中执行)
 * 
 */
public interface UlibDownloadListener {
	/**
	 * 下载进度
	 * 
	 * @param current
	 *            已下载字节数
	 * @param total
	 *            总字节数
	 */
	void onPublish(long current, long total);

	/**
	 * 下载结束
	 * 
	 * @param path
	 *            本地路径, 失败时为null
	 */
	void onFinish(String path);
}
