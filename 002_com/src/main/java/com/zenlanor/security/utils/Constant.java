/*
 * Shared constants: millisecond spans for a day and for the junk-scan time steps (multiples of
 * SECONDS), a charset name, a broadcast action string, a package name, a white-list file name, and
 * a store URL prefix that takes a package name such as SELF_PKG appended.
 */
package com.zenlanor.security.utils;

/**
 * 常量Java文件
 */
@SuppressWarnings("javadoc")
public class Constant {

	public static final String STR_BLANK = "";
	/**
	 * 24*60*60*1000 = 86,400,000 is computed in int arithmetic and fits well under
	 * Integer.MAX_VALUE before widening to long; Commons builds THREE_DAYS from it.
	 */
	public static final long DAY_TIME = 24 * 60 * 60 * 1000;

	public static final Long NO = 0L;

	/**
	 * 1000毫秒(1秒)
	 */
	public static final long SECONDS = 1000;

	/**
	 * 字符集utf8
	 */
	public static final String CHARSET = "utf8";

	/**
	 * 时间流程:0秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_0 = 0 * SECONDS;

	/**
	 * 时间流程:2秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_2s = 2 * SECONDS;

	/**
	 * 时间流程:3秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_3s = 3 * SECONDS;

	/**
	 * 时间流程:5秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_5s = 5 * SECONDS;

	/**
	 * 时间流程:6秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_6s = 6 * SECONDS;

	/**
	 * 时间流程:10秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_10s = 10 * SECONDS;

	/**
	 * 时间流程:11秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_11s = 11 * SECONDS;

	/**
	 * 时间流程:16秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_16s = 16 * SECONDS;

	/**
	 * 时间流程:20秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_20s = 20 * SECONDS;

	/**
	 * 时间流程:30秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_30s = 30 * SECONDS;

	/**
	 * 时间流程:40秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_40s = 40 * SECONDS;

	/**
	 * 时间流程:50秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_50s = 50 * SECONDS;

	/**
	 * 时间流程:15秒
	 */
	public static final long JUNK_SCAN_TIME_SECTION_15s = 15 * SECONDS;

	/**
	 * 设置fragment之间显示的action,在这个广播接收者中创建Fragment对象,并显示出来
	 */
	public static final String ACTION_LOAD_FRAGMENT = "com.zenlanor.intent.phoneclean.action.LOAD_FRAGMENT";

	/**
	 * 手机清理包名
	 */
	public static final String SELF_PKG = "com.zenlanor.clean";

	/**
	 * sd卡 白名单 文件名称
	 */
	public static final String WHITE_LIST_FILTER = "white_list.filter";

	/**
	 * google_play url
	 */
	public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
}
