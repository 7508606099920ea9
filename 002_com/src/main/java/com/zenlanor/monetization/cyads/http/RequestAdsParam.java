/*
 * Builds the parameter objects for ad requests, impressions and clicks. Device details for
 * requests are gathered once into a static cached entity. Each call returns a fresh copy of that
 * cache with a new request id, so a caller changing its copy leaves the cache untouched. Locking
 * on the class keeps the first fill and later reqId updates from interleaving across threads.
 */
package com.zenlanor.monetization.cyads.http;

import android.content.Context;

import com.zenlanor.monetization.cyads.entity.NativeAdsClickEntity;
import com.zenlanor.monetization.cyads.entity.NativeAdsImpressionEntity;
import com.zenlanor.monetization.cyads.entity.NativeAdsRequestEntity;
import com.zenlanor.monetization.cyads.entity.NativeCommonAdsEntity;
import com.zenlanor.monetization.cyads.utils.CommonUtils;

public class RequestAdsParam{
	private static NativeAdsRequestEntity requestEntity;
	 
	
	public static NativeAdsRequestEntity getRequestAdsParams(Context context, String pageId,String uuid){
		synchronized(RequestAdsParam.class){
			NativeAdsRequestEntity entity = new NativeAdsRequestEntity();
			// After the first call only reqId is refreshed; every other field, uuid included,
			// keeps its first value. If the first call passes uuid "a" and a later one "b", both
			// copies carry "a".
			if(requestEntity!=null){
				requestEntity.reqId=CommonUtils.getReqId(pageId);
			}else{
				requestEntity=new NativeAdsRequestEntity();
				requestEntity.reqId=CommonUtils.getReqId(pageId);
				CommonUtils.initGoogleAdsId(context);
				requestEntity.adId=CommonUtils.getGoogleAdsId(context);
				requestEntity.aId=CommonUtils.getAid(context);
				requestEntity.imei=CommonUtils.getImei(context);
				requestEntity.deviceId=CommonUtils.getDeviceId(context);
				requestEntity.mac=CommonUtils.getMac(context);
				requestEntity.lan=CommonUtils.getLanguage();
				requestEntity.net=CommonUtils.getNet(context);
				requestEntity.hasGP=CommonUtils.hasGP(context);
				requestEntity.ua=CommonUtils.getUAInfo();
				requestEntity.chId=CommonUtils.getChannelId(context);
				requestEntity.ver=CommonUtils.getSdkVersion();
				// getDisplayInfo is read by index: 1 gives height, 2 width and 0 dm; it is called
				// once per field.
				requestEntity.height=String.valueOf(CommonUtils.getDisplayInfo(context)[1]);
				requestEntity.width=String.valueOf(CommonUtils.getDisplayInfo(context)[2]);
				requestEntity.dm=String.valueOf(CommonUtils.getDisplayInfo(context)[0]);
				requestEntity.uuid=uuid;
			}
			// Copies field by field into the new entity, so later changes to the cache's reqId do
			// not reach earlier results.
			entity.reqId=requestEntity.reqId;
			entity.adId=requestEntity.adId;
			entity.aId=requestEntity.aId;
			entity.imei=requestEntity.imei;
			entity.deviceId=requestEntity.deviceId;
			entity.mac=requestEntity.mac;
			entity.lan=requestEntity.lan;
			entity.net=requestEntity.net;
			entity.hasGP=requestEntity.hasGP;
			entity.ua=requestEntity.ua;
			entity.chId=requestEntity.chId;
			entity.ver=requestEntity.ver;
			entity.height=requestEntity.height;
			entity.width=requestEntity.width;
			entity.dm=requestEntity.dm;
			entity.uuid=requestEntity.uuid;
			return entity;
		}
	}
	
	
	/**
	 * commonAdsEntity must not be null. Only clickId, cId and uuid are copied.
	 */
	public static NativeAdsImpressionEntity getNativeShowParams(NativeCommonAdsEntity commonAdsEntity,String uuid){
		NativeAdsImpressionEntity entity=new NativeAdsImpressionEntity();
		entity.clickId=commonAdsEntity.getClickId();
		entity.cId=commonAdsEntity.getCid();
		entity.uuid=uuid;
		return entity;
	}
	
	/**
	 * Takes the same three fields as the impression parameters, only in a click entity.
	 */
	public static NativeAdsClickEntity getNativeClickParams(NativeCommonAdsEntity commonAdsEntity,String uuid){
		NativeAdsClickEntity entity=new NativeAdsClickEntity();
		entity.clickId=commonAdsEntity.getClickId();
		entity.cId=commonAdsEntity.getCid();
		entity.uuid=uuid;
		return entity;
	}
	
	

}
