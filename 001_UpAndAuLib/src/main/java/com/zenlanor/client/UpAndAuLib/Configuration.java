package com.zenlanor.client.UpAndAuLib;

/**
 * 配置项 (服务器地址, 检测心跳频率)
 * 
 */
public class Configuration {
	private String mHostUrl;

	private long mCheckHeartbeat;

	public Configuration(String hostUrl, long checkHeartbeat) {
		mHostUrl = hostUrl;
		mCheckHeartbeat = checkHeartbeat;
	}

	/**
	 * 服务器地址
	 */
	public String getHostUrl() {
		return mHostUrl;
	}

	/**
	 * 检测心跳频率 (毫秒)
	 */
	public long getCheckHeartbeat() {
		return mCheckHeartbeat;
	}
}
