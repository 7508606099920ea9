/*
 * Keeps one lazily created instance that asks the CyAds library for native ads under placement
 * "P001" and stores the app-wall list from the latest successful response for getAdsList. The
 * lifecycle methods pass screen visibility to the loader. onDestroy releases the loader, empties
 * the list and drops the instance, so the next getInstance call builds a fresh one that needs
 * onCreate again.
 */
package com.zenlanor.security.monetization;

import com.zenlanor.monetization.cyads.CyAds;
import com.zenlanor.monetization.cyads.INativeAdsLoader;
import com.zenlanor.monetization.cyads.entity.NativeAdsResultEntity;
import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.monetization.cyads.nativeads.ICyNativeAdsListener;

import java.util.List;

public class AdsFetcher implements ICyNativeAdsListener {
    private static AdsFetcher mInstance;
    private INativeAdsLoader  mNativeAdsLoader;
    private List<NativeAppWallAdsEntity> mAppWallAdsList;

    public synchronized static AdsFetcher getInstance() {
        if (mInstance == null) {
            mInstance = new AdsFetcher();
        }
        return mInstance;
    }

    public void onCreate() {
        CyAds.getInstance().appRestarted();
        mNativeAdsLoader = CyAds.getInstance().createNativeAdsLoader("P001");
        mNativeAdsLoader.loadAds(this, true);
    }

    public List<NativeAppWallAdsEntity> getAdsList() {
        return mAppWallAdsList;
    }

    @Override
    public void onAdsRequestSucceed(NativeAdsResultEntity resultAdsEntity) {
        // A null result leaves the list from an earlier success in place; failures (below) change
        // nothing either.
        if (resultAdsEntity != null) {
            mAppWallAdsList = resultAdsEntity.getAppWallAdsList();
        }
    }

    @Override
    public void onAdsRequestFailed(int errorCode) {

    }

    public void onResume() {
        // The loader exists only after onCreate, so before that the visibility calls do nothing.
        if (mNativeAdsLoader != null) {
            mNativeAdsLoader.onVisibleChanged(true);
        }
    }

    public void onStop() {
        if (mNativeAdsLoader != null) {
            mNativeAdsLoader.onVisibleChanged(false);
        }
    }

    public void onDestroy() {
        if (mNativeAdsLoader != null) {
            mNativeAdsLoader.destoryAds();
        }

        if (mAppWallAdsList != null) {
            // getAdsList hands out this same list object, so callers still holding it see it
            // emptied here.
            mAppWallAdsList.clear();
            mAppWallAdsList = null;
        }

        // Locks on the class, the same monitor the static synchronized getInstance uses, so
        // clearing cannot interleave with creation.
        synchronized (AdsFetcher.class) {
            if (mInstance != null) {
                mInstance = null;
            }
        }
    }


}
