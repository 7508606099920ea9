/*
 * Integer ids used when posting notifications, so that each kind replaces only its own earlier
 * notice; the values run from 1000 to 1011. Blocked SMS deliberately shares the blocked-call id,
 * so a new notice of either kind replaces the other.
 */
package com.zenlanor.security.utils;

public class NotifyId {
	

	public final static int FORGROUND_NOTIFY_ID = 1000;



	/**
	 * Notification Id
	 * 通知的Id，避免不同类型的通知相互覆盖
	 */
	/** 拦截电话等 通知id */
	public final static int NOTIFICATION_ID_BLOCK_CALL = 1001;	
	/**
	 * 拦截短信
	 */
	public final static int NOTIFICATION_ID_BLOCK_SMS = NOTIFICATION_ID_BLOCK_CALL;
	
	/** 自升级 通知id */
	public final static int NOTIFICATION_ID_UPDATE_SELF = 1002;
	/** 升级成功 id 可用于消除通知 */
	public final static int NOTIFICATION_ID_UPDATE_SUCC = 1003;			
	/** 文字引导通知id */
	public final static int NOTIFICATION_ID_ONLY_TICKER = 1004;		
	/** 安装包扫描，安全应用 通知id */
	public final static int NOTIFICATION_ID_INSTALLED_SAFE = 1005;	
	/** 安装包扫描，危险应用 通知id */
	public final static int NOTIFICATION_ID_INSTALLED_MAL = 1006;		
	/** 通知栏积极杀毒，开始杀毒，区别于TICKER */
	public final static int NOTIFICATION_ID_BACK_SCAN_START = 1007;		
	/** 通知栏扫描完成，完成扫描，区别于TICKER */
	public final static int NOTIFICATION_ID_BACK_SCAN_TICKER = 1008;	
	/** 安装包扫描通知，安全应用，通知栏快速修复 */
	public final static int NOTIFICATION_ID_INSTALLED_TICKER = 1009;
	/**恶意软件库更新成功消息通知*/
	public final static int NOTIFICATION_ID_AV_DATABASE_UPDATE_SUCC = 1010;
	/** 多日未扫描的通知id */
	public final static int NOTIFICATION_ID_DAYS_NOT_SCAN = 1011;

}
