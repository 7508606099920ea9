package com.zenlanor.monetization.cyads.entity;

/**
 * @ClassName: NativeAdsClickEntity
 * @Description: 获取保存点击请求信息json实体类
 */
public class NativeAdsClickEntity {
	/**
	 * Same three fields as NativeAdsImpressionEntity. Any of them may be null.
	 */
	public String clickId;// 点击请求ID，唯一标识
	public String cId;// 创建ID
	public String uuid;

}
