/*
 * Decides whether two reminder prompts are shown, and suppresses an activity transition. A stored
 * reminder time of 0 means nothing was saved, so the prompt shows. Otherwise the prompt shows
 * again only once more than THREE_DAYS has passed since that time. The times and setting flags are
 * read from SharedPreferenceUtil.
 */
package com.zenlanor.security.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class Commons {
	/**
	 * 3 × 86,400,000 = 259,200,000 ms.
	 */
	public static final long THREE_DAYS = 3 * Constant.DAY_TIME;

	@SuppressLint("UseValueOf")
	public static void cancelActivityTransition(final Context context) {
		int version = android.os.Build.VERSION.SDK_INT;
		try {
			if (version >= 5) {
				Method overridePendingTransition = context.getClass().getMethod(
						"overridePendingTransition", int.class, int.class);
				if (overridePendingTransition != null) {
					overridePendingTransition.invoke(context, new Integer(-1),
							new Integer(-1));
				}
			}
		} catch (Exception e) {

		}
	}

	public static void updateResidualNotRemindIn3Days(long time) {
		SharedPreferenceUtil.putUnistallResidualNotifyTime(time);
	}

	/**
	 * 三天内不在显示, 一对不再提醒的入口
	 */
	public static boolean isShowResidualInfo() {
		boolean flag = false;
		if (isClickResidualRemind()) {
			long mCurTime = System.currentTimeMillis();
			long passTime = mCurTime
					- SharedPreferenceUtil.getUnistallResidualNotifyTime();
			// Strictly greater: with stored time T, the prompt returns at T + 259,200,001 ms, not
			// at exactly three days.
			if (passTime > THREE_DAYS) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 三天内不在显示, 安装状态
	 */
	public static boolean isShowInstallInfo() {
		boolean flag = false;
		if (isClickInstallRemind()) {
			long mCurTime = System.currentTimeMillis();
			long passTime = mCurTime
					- SharedPreferenceUtil.getInstallApkNotifyTime();
			if (passTime > THREE_DAYS) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	private static boolean isClickResidualRemind() {
		return SharedPreferenceUtil.getUnistallResidualNotifyTime() != 0;
	}

	private static boolean isClickInstallRemind() {
		return SharedPreferenceUtil.getInstallApkNotifyTime() != 0;
	}

	public static boolean isUnistallSettingOpen() {
		return SharedPreferenceUtil.getSettingRemindUnistallFlag();
	}

	public static boolean isInstallSettingOpen() {
		return SharedPreferenceUtil.getSettingRemindInstallFlag();
	}


}
