package com.zenlanor.security.unistallwatcher;

import android.content.Context;

/**
 * Package queries for the uninstall watcher.
 */
public class PackageUtil {

	/**
	 * The version code of an installed package, or 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
