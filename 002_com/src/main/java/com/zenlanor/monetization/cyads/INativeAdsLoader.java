package com.zenlanor.monetization.cyads;

import com.zenlanor.monetization.cyads.nativeads.ICyNativeAdsListener;

/**
 * 信息流广告加载器，一个页面id一个
 */
public interface INativeAdsLoader {

    void appRestarted();

    String getPageId();

    void loadAds(ICyNativeAdsListener listener, boolean bNeedIncreasePriority);

    void onVisibleChanged(boolean bVisible);

    boolean isLoadingAds();

    void destoryAds();

    boolean canDestory();

    boolean reuseIfCan();
}
