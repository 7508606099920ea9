package com.mimeren.ads.mediation.ad;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * One loaded ad of any source. getAdSource tells which fields hold it: "facebook" (NativeAd and its
 * texts and image URLs), "admob" (an app-install or a content ad), or the interstitial sources.
 */
public class MediationAdItem {
    private String mAdSource = "";
    private boolean mAdLoad;
    private NativeAd mNativeAd;
    private NativeAppInstallAd mNativeAppInstalled;
    private NativeContentAd mNativeContentAd;
    private InterstitialAd mAdmobInterstitialAd;
    private com.facebook.ads.InterstitialAd mFbInterstitialAd;
    private String mIconUrl;
    private String mBannerUrl;
    private String mTitle;
    private String mCta;

    public String getAdSource() {
        return mAdSource;
    }

    public void setAdSource(String adSource) {
        mAdSource = adSource == null ? "" : adSource;
    }

    public boolean isAdLoad() {
        return mAdLoad;
    }

    public void setAdLoad(boolean adLoad) {
        mAdLoad = adLoad;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Takes the texts and image URLs from the Facebook ad as well.
     */
    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        if (nativeAd.getAdIcon() != null) {
            mIconUrl = nativeAd.getAdIcon().getUrl();
        }
        if (nativeAd.getAdCoverImage() != null) {
            mBannerUrl = nativeAd.getAdCoverImage().getUrl();
        }
        mTitle = nativeAd.getAdTitle();
        mCta = nativeAd.getAdCallToAction();
    }

    public NativeAppInstallAd getNativeAppInstalled() {
        return mNativeAppInstalled;
    }

    public void setNativeAppInstalled(NativeAppInstallAd nativeAppInstalled) {
        mNativeAppInstalled = nativeAppInstalled;
    }

    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    public void setNativeContentAd(NativeContentAd nativeContentAd) {
        mNativeContentAd = nativeContentAd;
    }

    public InterstitialAd getAdmobInterstitialAd() {
        return mAdmobInterstitialAd;
    }

    public void setAdmobInterstitialAd(InterstitialAd admobInterstitialAd) {
        mAdmobInterstitialAd = admobInterstitialAd;
    }

    public com.facebook.ads.InterstitialAd getFbInterstitialAd() {
        return mFbInterstitialAd;
    }

    public void setFbInterstitialAd(com.facebook.ads.InterstitialAd interstitialAd) {
        mFbInterstitialAd = interstitialAd;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCta() {
        return mCta;
    }
}
