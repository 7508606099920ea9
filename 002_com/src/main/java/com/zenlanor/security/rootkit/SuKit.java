package com.zenlanor.security.rootkit;

import java.io.File;

/**
 * Root 检测: 系统常见位置有 su 文件即视为已 root.
 */
public class SuKit {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su" };

	private static SuKit sInstance;

	public static synchronized SuKit getInstance() {
		if (sInstance == null) {
			sInstance = new SuKit();
		}
		return sInstance;
	}

	public boolean isMobileRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
