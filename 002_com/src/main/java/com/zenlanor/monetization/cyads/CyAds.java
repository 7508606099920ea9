package com.zenlanor.monetization.cyads;

import android.content.Context;

import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.monetization.cyads.http.AdsHttpRequest;
import com.zenlanor.monetization.cyads.http.HttpRequestListener;
import com.zenlanor.monetization.cyads.http.MyTask;
import com.zenlanor.monetization.cyads.nativeads.CyNativeAdsFactory;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.monetization.UuidFetcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the ads SDK. Nothing initialises it: it takes the application context and the
 * uuid itself. Keeps one loader per page id and hands it out again while it can be reused.
 */
public class CyAds {
    private static CyAds sInstance;

    private final Context mAppContext;
    private final Map<String, INativeAdsLoader> mLoaders = new HashMap<String, INativeAdsLoader>();

    private CyAds() {
        mAppContext = SecurityApplication.getInstance();
    }

    public static synchronized CyAds getInstance() {
        if (sInstance == null) {
            sInstance = new CyAds();
        }
        return sInstance;
    }

    public synchronized void appRestarted() {
        for (INativeAdsLoader loader : mLoaders.values()) {
            loader.appRestarted();
        }
    }

    public synchronized INativeAdsLoader createNativeAdsLoader(String pageId) {
        INativeAdsLoader loader = mLoaders.get(pageId);
        if (loader == null || !loader.reuseIfCan()) {
            loader = CyNativeAdsFactory.getNativeAds(mAppContext, pageId, UuidFetcher.getUuid());
            mLoaders.put(pageId, loader);
        }
        return loader;
    }

    /**
     * Reports one impression by requesting the ad's impUrl in the background. An ad without an
     * impUrl throws IllegalArgumentException.
     */
    public void handleNativeAdsShow(NativeAppWallAdsEntity entity) {
        AdsHttpRequest request = new AdsHttpRequest(mAppContext, entity.getImpUrl(), new HttpRequestListener() {
            @Override
            public Object parse(String json) {
                return json;
            }

            @Override
            public void action(int actionCode, Object object) {
            }
        });
        MyTask.runInBackground(request, true);
    }
}
