/*
 * Shared constant values: integer codes for four collector kinds (1 to 4), a save code (5) and an
 * initial statistics value (0), keys for bundle extras and shared-preference names, a package
 * name, the literal strings "true" and "false" for request parameters, date patterns, and an enum
 * whose constants name request parameters. Every field is static final, so nothing here holds
 * changing state.
 */
package com.zenlanor.security.utils;

public class Constants {

	public static final int UPGRADE_COLLECTOR = 1;
	public static final int CRASH_COLLECTOR = 2;
	public static final int USER_BEHAVIOR_COLLECTOR = 3;
	public static final int USER_INFORMATION_COLLECTOR = 4;

	public static final int SAVE_USER_BEHAVIOR = 5;
	public static final int STATISTICS_INIT = 0;

	public static final String CRASH_DIR = ".crash";
	
	public static final String BUNDLE_COLLECTOR_DATA = "data";
	public static final String BUNDLE_COLLECTOR_TYPE = "type";
	public static final String SPF_USER_BEHAVIORS = "spf_beha";
	
	public static final String SPF_STATISTICS = "spf_stat";

	public static final String CLOCKER_PACKAGE_NAME = "com.zenlanor.cma.clockscreen";

	public static final String HTTP_PARAM_VALUE_TRUE = "true";

	public static final String HTTP_PARAM_VALUE_FALSE = "false";

	/**
	 * Fields run zero-padded from year down to second, so strings built with this pattern sort in
	 * time order when compared as text.
	 */
	public static final String CRASH_DATA_FORMAT = "yyyy-MM-dd-HH-mm-ss";

	public static final String COMMON_DATA_FORMAT = "yyyy-MM-dd";
	
	public static final String SPF_ITEM_ACTIVATION_DATE = "spf_item_date";
	public static final String SPF_ITEM_SPLITER = ":";

	public static enum HttpParam {
		date, serial, content, channelId, versionId, statistics, phoneModelName, resolutionName, androidVersion, active, email, firstCheckAboutTheme, secondCheckAboutUserFriendly, thirdCheckAboutMoreFunction, fourthCheckedOtherReason, fifthCheckAboutBug, otherReasonUserFeedBackContent, networkType, mac, androidId, ua, locale, launchers, oldVersion, nowVersion, type
	}

}
