package com.zenlanor.monetization.cyads.entity;

/**
 * @ClassName: NativeAdsImpressionEntity
 * @Description: 获取展示请求信息json实体类
 */
public class NativeAdsImpressionEntity {
	/**
	 * Same layout as NativeAdsClickEntity, so clickId is named the same here too.
	 */
	public String clickId;// 点击请求ID，唯一标识
	public String cId;// 创建ID
	public String uuid;
}
