package com.zenlanor.monetization.cyads.nativeads;

import com.zenlanor.monetization.cyads.entity.NativeAdsResultEntity;

/**
 * Called on the loader's worker thread.
 */
public interface ICyNativeAdsListener {

    void onAdsRequestSucceed(NativeAdsResultEntity resultAdsEntity);

    void onAdsRequestFailed(int errorCode);
}
