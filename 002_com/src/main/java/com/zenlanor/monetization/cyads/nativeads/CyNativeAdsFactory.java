package com.zenlanor.monetization.cyads.nativeads;

import android.content.Context;

import com.zenlanor.monetization.cyads.INativeAdsLoader;

/**
 * Creates loaders for the ad feed.
 */
public class CyNativeAdsFactory {

    /**
     * 获取信息流数据
     * @param appContext 应用context
     * @param pageId 页面id
     * @param moboUUID mobo统一用户id
     * @return 信息流广告加载器
     */
    public static INativeAdsLoader getNativeAds(Context appContext, final String pageId, final String moboUUID) {
        // Every call builds a new loader; nothing is cached or shared here.
        return new CyNativeAdsLoader(appContext, pageId, moboUUID);
    }
}
