package com.zenlanor.client.UpAndAuLib;

/**
 * 常量 (可由Configuration修改)
 * 
 */
public class UpgradeAndAuxiliaryConstant {
	/**
	 * 升级检测服务器地址
	 */
	public static String HOST_URL = "http://upgrade.service.example/upgrade/check";

	/**
	 * 检测心跳频率 (毫秒)
	 */
	public static long CHECK_HEARTBEAT = 30 * 60 * 1000L;
}
