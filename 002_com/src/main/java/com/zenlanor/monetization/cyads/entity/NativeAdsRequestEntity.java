package com.zenlanor.monetization.cyads.entity;

import java.io.Serializable;

/**
 * @ClassName: NativeAdsRequestEntity
 * @Description: 广告请求实体类
 */
public class NativeAdsRequestEntity implements Serializable {
	/**
	 * A fixed UID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String reqId;// 请求ID
	public String deviceId;// 设备信息，json格式的全系统appid
	/**
	 * Only 1 and 0 are used. The int default 0 reads as not installed.
	 */
	public int hasGP;// 是否安装有Googleplay商店 1:安装 0:未安装
	public String adId; // 获取googleplay商店广告标识
	public String imei;// IMEI
	public String mac;
	public String uuid;//游戏中心用户ID
	public String aId;// 游戏中心分配appId
	public String chId;// 渠道ID
	public String ua;
	public String lan;// 语言
	public String ver; // SDK版本号
	public String dm;// 设备型号
	public String net;// 联网方式，WIFI 4G 3G 2G
	public String width;// 屏幕宽度
	public String height;// 屏幕高度
}
