/*
 * Fixed settings for two promotional banners. Each banner has a show-count limit and a store deep
 * link with referral tracking parameters. The first banner also has a list of package names it
 * covers.
 */
package com.zenlanor.security.utils;

public class MatrixUtil {

	/** 横幅无操作次数 */
	public static final int LOCX_SHOW_TIMES = 3;
	/** 横幅需要保护的列表 */
	public static final String[] LOCX_PROTECT_PKGS = new String[] {
			"com.jb.gosms", "com.qzone", "com.viber.voip", "kik.android",
			"com.tencent.mm", "com.whatsapp", "com.tencent.mobileqq",
			"jp.naver.line.android",
			"com.instagram.android", "com.facebook.orca",
			"com.facebook.katana", "com.twitter.android",
			"com.snapchat.android", "com.vkontakte.android",
			"com.kakao.talk", "com.skype.raider",
			"com.android.mms", "com.android.settings", "com.android.vending",
			"com.sec.android.gallery3d", "com.android.gallery3d",
			"com.android.contacts", "com.cooliris.media", "com.android.phone" };
	
	/**
	 * The referrer value is percent-encoded (%3D for '=', %26 for '&'), so the store sees it as
	 * one query parameter.
	 */
	public static final String LOCX_DOWNLOAD_URL = "market://details?id=com.zenlanor.security&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Drp_top_banner%26utm_campaign%3Drp_top_banner";

	/** 隐私banner 弹出次数 */
	public static final int SECURITY_SHOW_TIMES = 3;
	public static final String SECURITY_DOWNLOAD_URL = "market://details?id=com.zenlanor.privacysecurity&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Drp_top_banner%26utm_campaign%3Drp_top_banner";
}
