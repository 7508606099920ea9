/*
 * Builds the concrete uninstall URL and version code that the base watcher needs, as one lazily
 * created process-wide instance tied to the application context from AppContext. The URL is the
 * base page plus query parameters carrying a fixed package string, this app's version code, the
 * running package name, the default locale and a fixed tag.
 */
package com.zenlanor.security.unistallwatcher;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class AppUninstallWatcher extends UninstallWatcher {

	private static final String PACKAGE_NAME_INT = "com.zenlanor.clean";
	private static final String APP_TAG = "cyou";
	private static final String BASE_URL = "http://survey.vendor.example/plugin/index.html";

	private static volatile AppUninstallWatcher sInstance;

	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to other
	 * threads, and the inner check stops two threads from both constructing one.
	 */
	public static AppUninstallWatcher getInstance() {
		if (sInstance == null) {
			synchronized (AppUninstallWatcher.class) {
				if (sInstance == null) {
					sInstance = new AppUninstallWatcher(AppContext.getInstance());
				}
			}
		}
		return sInstance;
	}

	private AppUninstallWatcher(Context context) {
		super(context);
	}

	@Override
	public String getUninstallOpenUrl() {
		// Parameters are appended in call order, and Uri.Builder encodes each value.
		String url = Uri.parse(BASE_URL).buildUpon().appendQueryParameter("pn", PACKAGE_NAME_INT)
				.appendQueryParameter("v", String.valueOf(getVersionCode()))
				.appendQueryParameter("an", AppContext.getInstance().getPackageName())
				.appendQueryParameter("lc", Locale.getDefault().toString()).appendQueryParameter("tag", APP_TAG).build()
				.toString();
		return url;
	}

	@Override
	public int getVersionCode() {
		// Reports the version of the running package, so the base class compares its stored
		// version with the installed one.
		return PackageUtil.getVersionCode(AppContext.getInstance(), AppContext.getInstance().getPackageName());
	}
}
