/*
 * Message codes for scan progress, grouped in hundreds by scan kind; within each group, the
 * offsets 0, 1 and 2 mean item found, finished and started.
 */
package com.zenlanor.security.junk;

public class MsgId {
	// SD卡扫描消息，从100开始
	public static final int SDCARD_CACHE_ITEM_FOUND = 100;
	public static final int SDCARD_CACHE_SCAN_FINISH = 101;
	public static final int SDCARD_CACHE_SCAN_START = 102;
	// 广告文件夹扫描消息，从200开始
	public static final int ADV_FOLDER_ITEM_FOUND = 200;
	public static final int ADV_FOLDER_SCAN_FINISH = 201;
	public static final int ADV_FOLDER_SCAN_START = 202;
	// 残留文件扫描消息，从300开始
	public static final int RESIDUAL_ITEM_FOUND = 300;
	public static final int RESIDUAL_ITEM_FINISH = 301;
	public static final int RESIDUAL_ITEM_START = 302;
	// 内存加速消息，从400开始
	public static final int MEMORY_DATA_LOAD_FINISH = 400;
	public static final int MEMORY_DATA_ITEM_FOUND = 401;
	public static final int MEMORY_DATA_LOAD_START = 402;
}
