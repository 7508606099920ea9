package com.mimeren.ads.mediation.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.mimeren.ads.mediation.ad.MediationAdsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Native-ad counterpart of InterstitialAdRequestFactory: the sources of the ad id's strategy that
 * can load native ads (facebook, admob) are tried in order, and each failure hands over to the
 * next. Only the last failure reaches the listener.
 */
public class AdRequestFactory {
    private static final String TAG = AdRequestFactory.class.getSimpleName();
    private static final String SOURCE_FACEBOOK = "facebook";
    private static final String SOURCE_ADMOB = "admob";

    private RequestListener mListener;
    private Context mContext;
    private AdBeanInfo mAdBeanInfo;
    private final ArrayList<String> mSources = new ArrayList<>();

    /**
     * A null argument leaves the factory without sources, so load does nothing.
     */
    public AdRequestFactory(RequestListener listener, Context context, AdBeanInfo adBeanInfo) {
        if (listener == null || context == null || adBeanInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(adBeanInfo.mAdId)) {
            throw new IllegalStateException("Ad id can not be empty");
        }
        mListener = listener;
        mContext = context;
        mAdBeanInfo = adBeanInfo;
        ArrayList<String> sourceList = MediationAdsManager.getInstance().parseStrategyFromLocale(adBeanInfo.mAdId);
        if (sourceList != null) {
            for (String source : sourceList) {
                String key = source == null ? null : source.toLowerCase();
                if (SOURCE_FACEBOOK.equals(key) || SOURCE_ADMOB.equals(key)) {
                    mSources.add(key);
                }
            }
        }
        Log.i(TAG, "sources " + mSources);
    }

    public void load() {
        if (mSources.size() > 0) {
            loadSource(0);
        }
    }

    private void loadSource(int index) {
        if (SOURCE_FACEBOOK.equals(mSources.get(index))) {
            loadFacebook(index);
        } else {
            loadAdmob(index);
        }
    }

    private void onSourceFailed(int index, String msg) {
        Log.i(TAG, mSources.get(index) + " failed " + msg);
        if (index + 1 < mSources.size()) {
            loadSource(index + 1);
        } else {
            mListener.onFailed(msg);
        }
    }

    private void loadFacebook(final int index) {
        final int count = Math.max(1, mAdBeanInfo.mAdsNumber);
        final NativeAdsManager nativeAdsManager = new NativeAdsManager(mContext, mAdBeanInfo.mFacebookId, count);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                List<MediationAdItem> items = new ArrayList<>();
                NativeAd nativeAd;
                while (items.size() < count && (nativeAd = nativeAdsManager.nextNativeAd()) != null) {
                    MediationAdItem item = new MediationAdItem();
                    item.setAdSource(SOURCE_FACEBOOK);
                    item.setNativeAd(nativeAd);
                    item.setAdLoad(true);
                    items.add(item);
                }
                if (items.size() > 0) {
                    mListener.onSuccess(items);
                } else {
                    onSourceFailed(index, "no ads");
                }
            }

            @Override
            public void onAdError(AdError adError) {
                onSourceFailed(index, adError.getErrorMessage());
            }
        });
        nativeAdsManager.loadAds();
    }

    private void loadAdmob(final int index) {
        AdLoader adLoader = new AdLoader.Builder(mContext, mAdBeanInfo.mAdmobId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        MediationAdItem item = new MediationAdItem();
                        item.setAdSource(SOURCE_ADMOB);
                        item.setNativeAppInstalled(nativeAppInstallAd);
                        item.setAdLoad(true);
                        List<MediationAdItem> items = new ArrayList<>();
                        items.add(item);
                        mListener.onSuccess(items);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        MediationAdItem item = new MediationAdItem();
                        item.setAdSource(SOURCE_ADMOB);
                        item.setNativeContentAd(nativeContentAd);
                        item.setAdLoad(true);
                        List<MediationAdItem> items = new ArrayList<>();
                        items.add(item);
                        mListener.onSuccess(items);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onSourceFailed(index, String.valueOf(errorCode));
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
