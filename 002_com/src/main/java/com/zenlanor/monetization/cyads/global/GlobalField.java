/*
 * Process-wide constants for the ads code: build switches, a channel prefix and page id, the SDK
 * version string, and click error codes kept as strings "1" to "5".
 */
package com.zenlanor.monetization.cyads.global;

public class GlobalField {

	public static final boolean bDebug = false;
	public static final boolean bTestVersion = false;
	/**
	 * The only mutable field here; it stays null until some caller assigns it.
	 */
	public static String channelID;

	public static final String PHONE_CLEAN_CHANNELID_PREFIX = "A";
	public static final String PHONE_CLEAN_PAGEID = "P001";
	public static final String sdkVersion = "1.1.0";
	public static final String ADS_CLICKERROR_NOTSTARTPLAY="1";
	public static final String ADS_CLICKERROR_TIMEOUT="2";
	public static final String ADS_CLICKERROR_REDRIECT="3";
	public static final String ADS_CLICKERROR_USERCANCEL="4";
	public static final String ADS_CLICKERROR_NODETAIL = "5";
	
}
