/*
 * Keeps a running total of cleaned bytes in the default SharedPreferences behind one process-wide
 * instance. addCleanedSize reads the total, adds to it and commits synchronously, and
 * getTotalCleanedSize returns 0 until the first add.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigManager {
	private static final String TOTAL_CLEANED_SIZE = "TotalCleanedSize";

	private final SharedPreferences mSharedPreferences;

	private ConfigManager(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mSharedPreferences
				.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
					@Override
					public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

					}
				});

	}

	private static Context context = null;

	/**
	 * The holder class is initialized on first access, so only the Context from the very first
	 * call builds the instance; later calls just overwrite the static field.
	 */
	public static ConfigManager getInstanse(Context c) {
		context = c.getApplicationContext();
		return InnerConfigManager.instanse;
	}

	private static class InnerConfigManager {
		private final static ConfigManager instanse = new ConfigManager(context);
	}

	/**
	 * 把当前清理掉的文件量, 存储到配置文件
	 * 
	 * @param add
	 *            是本次清除掉的文件大小
	 */
	public void addCleanedSize(long add) {
		long totalCleaned = getTotalCleanedSize();
		totalCleaned += add;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(TOTAL_CLEANED_SIZE, totalCleaned);
		editor.commit();
	}

	/**
	 * 获取当前已经清理掉的文件大小, 数据内部维护
	 */
	public long getTotalCleanedSize() {
		return mSharedPreferences.getLong(TOTAL_CLEANED_SIZE, 0);
	}

	public void updateJunkCleanFlag(boolean isCleanOver) {
	}

	public void getJunkCleanFlag() {
	}

}
