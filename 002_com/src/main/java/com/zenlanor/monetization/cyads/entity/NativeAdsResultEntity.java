/*
 * Holds one ad response: a request id, an invalid-time value and four typed ad lists for app wall,
 * banner, picture and link ads.
 */
package com.zenlanor.monetization.cyads.entity;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: NativeAdsResultEntity
 * @Description: 广告请求结果实体类
 */
public class NativeAdsResultEntity {
	private String reqId;
	/**
	 * Kept as a raw long; nothing here checks or converts it.
	 */
	private long invalidTime;
	/**
	 * The four lists start empty, so each getter returns a non-null list until a setter replaces
	 * it.
	 */
	private List<NativeAppWallAdsEntity> appWallAdsList = new LinkedList<NativeAppWallAdsEntity>();
	private List<NativeAppBannerAdsEntity> appBannerAdsList = new LinkedList<NativeAppBannerAdsEntity>();
	private List<NativePicAdsEntity> picAdsList = new LinkedList<NativePicAdsEntity>();
	private List<NativeLinkAdsEntity> linkAdsList = new LinkedList<NativeLinkAdsEntity>();

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public long getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(long invalidTime) {
		this.invalidTime = invalidTime;
	}

	/**
	 * Getters hand back the live list, so callers can add to it directly; setters store the
	 * caller's list without copying it.
	 */
	public List<NativeAppWallAdsEntity> getAppWallAdsList() {
		return appWallAdsList;
	}

	public void setAppWallAdsList(List<NativeAppWallAdsEntity> appWallAdsList) {
		this.appWallAdsList = appWallAdsList;
	}

	public List<NativeAppBannerAdsEntity> getAppBannerAdsList() {
		return appBannerAdsList;
	}

	public void setAppBannerAdsList(
			List<NativeAppBannerAdsEntity> appBannerAdsList) {
		this.appBannerAdsList = appBannerAdsList;
	}

	public List<NativePicAdsEntity> getPicAdsList() {
		return picAdsList;
	}

	public void setPicAdsList(List<NativePicAdsEntity> picAdsList) {
		this.picAdsList = picAdsList;
	}

	public List<NativeLinkAdsEntity> getLinkAdsList() {
		return linkAdsList;
	}

	public void setLinkAdsList(List<NativeLinkAdsEntity> linkAdsList) {
		this.linkAdsList = linkAdsList;
	}
}
