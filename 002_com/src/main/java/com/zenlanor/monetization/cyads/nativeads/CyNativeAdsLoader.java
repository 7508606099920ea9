/*
 * Loads native ad results for one page id and delivers them to registered listeners. Callers
 * trigger work through loadAds or onVisibleChanged, which submit a NativeAdsRunnable to
 * ThreadManager. The runnable reuses the in-memory result, or reads the per-page disk cache, then
 * requests fresh data over the network if nothing is held or the held result has expired.
 * Responses are written to disk, parsed, filtered and broadcast. mResultAdsEntity, mNativeRunnable
 * and mAdsListener are shared between callers and the worker and are guarded by the loader's
 * monitor. A destroy request made during a load is finished by the runnable's finally block.
 */
package com.zenlanor.monetization.cyads.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.monetization.cyads.INativeAdsLoader;
import com.zenlanor.monetization.cyads.abnormalmanager.AbnormalManager;
import com.zenlanor.monetization.cyads.cache.CacheManager;
import com.zenlanor.monetization.cyads.cache.ICacheStrategy;
import com.zenlanor.monetization.cyads.entity.NativeAdsRequestEntity;
import com.zenlanor.monetization.cyads.entity.NativeAdsResultEntity;
import com.zenlanor.monetization.cyads.entity.NativeAppBannerAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativeLinkAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativePicAdsEntity;
import com.zenlanor.monetization.cyads.http.AdsHttpRequest;
import com.zenlanor.monetization.cyads.http.HttpRequestListener;
import com.zenlanor.monetization.cyads.http.RequestAdsParam;
import com.zenlanor.monetization.cyads.thread.ThreadManager;
import com.zenlanor.monetization.cyads.utils.Base64Util;
import com.zenlanor.security.utils.GooglePlayUtil;
import com.zenlanor.monetization.cyads.utils.JSONUtils;
import com.zenlanor.monetization.cyads.utils.LogUtils;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.monetization.cyads.utils.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.message.BasicNameValuePair;

class CyNativeAdsLoader implements INativeAdsLoader {

    private static final String TAG = "CyNativeAdsLoader";

    private final static Integer CONST_VALUE = 1;

    private static final String NATIVEADS_CACHEDIR = "native_ads";

    private Context mAppContext;
    private String mPageId;
    private String mMoboUUID;
    
    /**
     * Used as a weak set: only the keys are read, never the values. A listener that nothing else
     * references can drop out without being removed explicitly.
     */
    private Map<ICyNativeAdsListener, Integer> mAdsListener = new WeakHashMap<ICyNativeAdsListener, Integer>();

    /**
     * The runnable currently in charge, or null. Runnables compare themselves with this field by
     * identity, so an older runnable that finishes late cannot clear a newer one.
     */
    private NativeAdsRunnable mNativeRunnable;

    /**
     * Last delivered result. Once set, loadAds answers from it directly instead of starting a
     * request.
     */
    private NativeAdsResultEntity mResultAdsEntity;

    private boolean mIsDestoryed;

    /**
     * bCacheValid accepts a cache file of any age, so staleness is judged only by the result's
     * invalid time. The file is named pageId.json inside native_ads, so loaders with the same page
     * id share one file.
     */
    private ICacheStrategy mCacheStrategy = new ICacheStrategy() {

        @Override
        public boolean bCacheValid(long lastPersistTime) {
            return true;
        }

        @Override
        public String getCacheFileName() {
            return mPageId + ".json";
        }

        @Override
        public String getCacheDirName() {
            return NATIVEADS_CACHEDIR;
        }
    };

    public CyNativeAdsLoader(Context appContext, String pageId, String uuid) {
        mAppContext = appContext;
        mPageId = pageId;
        mMoboUUID = uuid;
        appRestarted();
    }

    @Override
    public void appRestarted() {
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public synchronized void loadAds(final ICyNativeAdsListener listener, final boolean bNeedIncreasePriority) {
        if (!mIsDestoryed) {
            if (listener != null) mAdsListener.put(listener, CONST_VALUE);
            if (listener != null && mResultAdsEntity != null) {
                // The result is captured while the lock is held. A destroy that nulls the field
                // afterwards still leaves the callback a non-null result, and the callback runs on
                // a fresh thread.
                final NativeAdsResultEntity resultAdsEntity = mResultAdsEntity;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdsRequestSucceed(resultAdsEntity);
                    }
                }).start();
            } else {
                // A pending runnable is reused only to resubmit it at higher priority, and only
                // while it is neither canceled nor started. Every other case replaces the field
                // with a new runnable.
                if (bNeedIncreasePriority && mNativeRunnable != null && !mNativeRunnable.isCanceled() && !mNativeRunnable.isRunning()) {
                    ThreadManager.getInstance().executeNativeAdsRunnable(mNativeRunnable, bNeedIncreasePriority);
                } else {
                    mNativeRunnable = new NativeAdsRunnable();
                    ThreadManager.getInstance().executeNativeAdsRunnable(mNativeRunnable, bNeedIncreasePriority);
                }
            }
        }
    }

    @Override
    public synchronized void onVisibleChanged(boolean bVisible) {
        // A reload happens only on becoming visible with no load in progress, and only when there
        // is no result or it has expired. Example: invalidTime 1000 and now 2000 triggers a
        // high-priority refresh. setCheckCacheValid makes the run skip the disk cache, so the
        // stale cached copy is not delivered again.
        if (bVisible && !isLoadingAds()) {
            LogUtils.LogV(TAG, "onVisibleChagne need check cache valid");
            if (mResultAdsEntity == null || mResultAdsEntity.getInvalidTime() < System.currentTimeMillis()) {
                mNativeRunnable = new NativeAdsRunnable();
                mNativeRunnable.setCheckCacheValid();
                ThreadManager.getInstance().executeNativeAdsRunnable(mNativeRunnable, true);
            }
        }
    }

    @Override
    public synchronized boolean isLoadingAds() {
        return mNativeRunnable != null && mNativeRunnable.isLoadingAds();
    }

    @Override
    public synchronized void destoryAds() {
        mIsDestoryed = true;
        if (!isLoadingAds()) {
            if (mNativeRunnable != null) {
                mNativeRunnable.cancel();
                mNativeRunnable = null;
            }
            mAdsListener.clear();
            mResultAdsEntity = null;
        }
    }

    @Override
    public synchronized boolean canDestory() {
        return mIsDestoryed && !isLoadingAds();
    }

    @Override
    public synchronized boolean reuseIfCan() {
        // Returns true when not destroyed, or when destroyed but still loading. In that case
        // clearing the flag stops the finally block from releasing state. A destroyed idle loader
        // has already been cleared and returns false.
        if (!mIsDestoryed || isLoadingAds()) {
            mIsDestoryed = false;
            return true;
        }
        return false;
    }

    /**
     * Called by the runnable after it marks itself not running. It repeats destoryAds' cleanup for
     * the case that destoryAds skipped.
     */
    private synchronized void releaseResourcesIfDestoryed() {
        if (mIsDestoryed) {
            if (mNativeRunnable != null) {
                mNativeRunnable.cancel();
                mNativeRunnable = null;
            }
            mAdsListener.clear();
            mResultAdsEntity = null;
        }
    }

    private NativeAdsResultEntity parseJson(String jsonStr) {
        return JSONUtils.JSON2ResultEntity(mAppContext, jsonStr);
    }
    
    // Without Google Play installed, ads of ctype 2 are removed
    private void filterAds(NativeAdsResultEntity resultAdsEntity) {
        if (!GooglePlayUtil.googlePlayIsInstalled(mAppContext)) {
            if (resultAdsEntity.getAppBannerAdsList() != null) {
                // Matches are collected first and removed afterwards, because removing from a list
                // while a for-each loop iterates it would throw ConcurrentModificationException.
                // The lists are changed in place.
                List<NativeAppBannerAdsEntity> delList = new LinkedList<NativeAppBannerAdsEntity>();
                for (NativeAppBannerAdsEntity nativeAppBannerAdsEntity : resultAdsEntity.getAppBannerAdsList()) {
                    if (nativeAppBannerAdsEntity.getCtype() == 2) delList.add(nativeAppBannerAdsEntity);
                }
                if (delList.size() > 0) resultAdsEntity.getAppBannerAdsList().removeAll(delList);
            }
            if (resultAdsEntity.getAppWallAdsList() != null) {
                List<NativeAppWallAdsEntity> delList = new LinkedList<NativeAppWallAdsEntity>();
                for (NativeAppWallAdsEntity nativeAppWallAdsEntity : resultAdsEntity.getAppWallAdsList()) {
                    if (nativeAppWallAdsEntity.getCtype() == 2) delList.add(nativeAppWallAdsEntity);
                }
                if (delList.size() > 0) resultAdsEntity.getAppWallAdsList().removeAll(delList);
            }
            if (resultAdsEntity.getPicAdsList() != null) {
                List<NativePicAdsEntity> delList = new LinkedList<NativePicAdsEntity>();
                for (NativePicAdsEntity nativePicAdsEntity : resultAdsEntity.getPicAdsList()) {
                    if (nativePicAdsEntity.getCtype() == 2) delList.add(nativePicAdsEntity);
                }
                if (delList.size() > 0) resultAdsEntity.getPicAdsList().removeAll(delList);
            }
            if (resultAdsEntity.getLinkAdsList() != null) {
                List<NativeLinkAdsEntity> delList = new LinkedList<NativeLinkAdsEntity>();
                for (NativeLinkAdsEntity nativeLinkAdsEntity : resultAdsEntity.getLinkAdsList()) {
                    if (nativeLinkAdsEntity.getCtype() == 2) delList.add(nativeLinkAdsEntity);
                }
                if (delList.size() > 0) resultAdsEntity.getLinkAdsList().removeAll(delList);
            }
        }
    }

    private class NativeAdsRunnable implements Runnable {

        /**
         * When true, the disk cache is not read, so only the in-memory result or the network can
         * supply data.
         */
        private boolean bCheckCacheValid = false;
        /**
         * These flags are atomic because callers on other threads read them without the loader's
         * lock.
         */
        private AtomicBoolean mIsCanceled = new AtomicBoolean(false);
        private AtomicBoolean mIsRunning = new AtomicBoolean(false);

        public void setCheckCacheValid() {
            bCheckCacheValid = true;
        }

        public void cancel() {
            mIsCanceled.set(true);
        }

        public boolean isCanceled() {
            return mIsCanceled.get();
        }

        public boolean isRunning() {
            return mIsRunning.get();
        }

        public boolean isLoadingAds() {
            return !mIsCanceled.get() && mIsRunning.get();
        }

        /**
         * Listeners are called on the worker thread while the loader's lock is held, so a callback
         * that blocks also blocks every synchronized loader method.
         */
        private void notifyLoadSuccessed(NativeAdsResultEntity resultAdsEntity) {
            LogUtils.LogV(TAG, mPageId + " loadSuccess");
            synchronized (CyNativeAdsLoader.this) {
                mResultAdsEntity = resultAdsEntity;
                if (mAdsListener.size() > 0) {
                    for (ICyNativeAdsListener listener : mAdsListener.keySet()) {
                        if (listener != null) listener.onAdsRequestSucceed(resultAdsEntity);
                    }
                }
                // If the delivered result has already expired (e.g. an old disk cache), the field
                // keeps pointing at this runnable. isLoadingAds then stays true while the network
                // refresh continues, so onVisibleChanged and destoryAds treat the loader as busy.
                if (mNativeRunnable == NativeAdsRunnable.this
                        && resultAdsEntity.getInvalidTime() >= System.currentTimeMillis()) {
                    mNativeRunnable = null;
                }
            }
        }

        private void notifyLoadFailed(int errorCode) {
            LogUtils.LogV(TAG, mPageId + " loadFailed : " + errorCode);
            synchronized (CyNativeAdsLoader.this) {
                if (mAdsListener.size() > 0) {
                    for (ICyNativeAdsListener listener : mAdsListener.keySet()) {
                        if (listener != null) listener.onAdsRequestFailed(errorCode);
                    }
                }
                if (mNativeRunnable == NativeAdsRunnable.this) mNativeRunnable = null;
            }
        }

        @Override
        public void run() {

            try {
                // Set before the cancel check so isLoadingAds reports true from the moment the
                // worker picks the task up.
                mIsRunning.set(true);

                if (isCanceled()) {
                    LogUtils.LogV(TAG, "cancel 1");
                    return;
                }

                final CacheManager cacheManager = CacheManager.getInstance(mAppContext);

                NativeAdsResultEntity resultAdsEntity = null;
                // An in-memory result is not delivered again here; it only decides below whether a
                // network refresh is needed.
                if (mResultAdsEntity != null) {
                    resultAdsEntity = mResultAdsEntity;
                } else if (!bCheckCacheValid) {
                    String cacheStr = cacheManager.getCache(mCacheStrategy);
                    if (!TextUtils.isEmpty(cacheStr)) {
                        resultAdsEntity = parseJson(cacheStr);
                        if (resultAdsEntity != null) {
                            filterAds(resultAdsEntity);
                            notifyLoadSuccessed(resultAdsEntity);
                        }
                    }
                }

                if (isCanceled()) {
                    LogUtils.LogV(TAG, "cancel 2");
                    return;
                }

                // When the network is unavailable, no request is made and no failure is reported;
                // the run simply ends.
                boolean bAdsInvalid = resultAdsEntity == null || (resultAdsEntity.getInvalidTime() < System.currentTimeMillis());
                if (bAdsInvalid && NetworkUtil.isNetworkAvailable(mAppContext)) {
                    final long time = System.currentTimeMillis();
                    final NativeAdsRequestEntity requestAdsEntity = RequestAdsParam.getRequestAdsParams(mAppContext, mPageId, mMoboUUID);
                    // The request entity is serialized to JSON, Base64-encoded and sent as a
                    // single form field named data.
                    String data = Base64Util.encode(JSONUtils.adsRequestEnity2JSON(requestAdsEntity));
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("data", data));
                    HttpRequestListener listener = new HttpRequestListener() {
                        @Override
                        public void action(int actionCode, Object resultAdsEntity) {
                            // A canceled runnable stays silent. Listeners get a failure when the
                            // action code is not a success or when parsing produced null, and the
                            // error is also reported with the request id.
                            if (!NativeAdsRunnable.this.isCanceled()) {
                                if (AdsHttpRequest.isSuccess(actionCode) && resultAdsEntity != null) {
                                    filterAds((NativeAdsResultEntity) resultAdsEntity);
                                    notifyLoadSuccessed((NativeAdsResultEntity) resultAdsEntity);
                                } else {
                                    notifyLoadFailed(actionCode);
                                    AbnormalManager.getInstance().reportRequestErrorAbnormal(requestAdsEntity.reqId,
                                            String.valueOf(actionCode), "");
                                }
                            }
                        }
                        @Override
                        public Object parse(String responseStr) {
                            // The raw response is cached before the cancel check, so even a
                            // canceled load refreshes the disk copy for this page. Returning null
                            // when canceled skips parsing.
                            LogUtils.LogV(TAG, mPageId + " : " + responseStr);
                            // Delay is measured from just before the request parameters were
                            // built, so it includes that setup as well as the network time.
                            long requestTime = System.currentTimeMillis() - time;
                            AbnormalManager.getInstance().reportRequestDelayAbnormal(requestAdsEntity.reqId, String.valueOf(requestTime));
                            if (!TextUtils.isEmpty(responseStr)) {
                                CacheManager.getInstance(mAppContext).addCache(mCacheStrategy, responseStr);
                            }
                            if (NativeAdsRunnable.this.isCanceled()) return null;
                            return parseJson(responseStr);
                        }
                    };
                    AdsHttpRequest httpRequest = new AdsHttpRequest(mAppContext, UrlUtils.ADS_REQUEST_DOMAIN, UrlUtils.ADS_REQUEST_URL,
                            params, listener, true);
                    httpRequest.run();
                }
            } finally {
                // The field is cleared only if it still refers to this runnable, so a newer
                // runnable started meanwhile is kept. mIsRunning is cleared before the release, so
                // a pending destroy sees the loader as idle and frees its state.
                synchronized (CyNativeAdsLoader.this) {
                    if (mNativeRunnable == this) mNativeRunnable = null;
                }
                mIsRunning.set(false);
                releaseResourcesIfDestoryed();
            }
        }
    }
}
