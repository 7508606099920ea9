/*
 * Holds the display data for one ad entry in one of two forms. One form is copied from a Facebook
 * NativeAd: icon URL, cover URL, title, call-to-action and body text. The other is built from
 * local resource ids and a download URL. Whichever constructor runs sets mAdsType, which tells
 * callers which group of getters holds data. The other group keeps Java defaults, null or 0. No
 * code in this class assigns mRatings, so getRatings returns 0.
 */
package com.zenlanor.security.advertisement;

import com.facebook.ads.NativeAd;

public class NativeAdsItem {
    /**
     * Values stored in mAdsType: TYPE_ADS_NATIVE is set by the NativeAd constructor and
     * TYPE_ADS_DOLPHIN by the resource-id constructor.
     */
    public final static int TYPE_ADS_NATIVE = 0;
    public final static int TYPE_ADS_DOLPHIN = 1;
    /*
     * url of icon
     */
    private String mIconUrl;

    /*
     * url of cover image
     */
    private String mImageUrl;

    /*
     * title of ads
     */
    private String mTitle;

    /*
     * short description
     */
    private String mShortDescription;

    /*
     * call to action
     */
    private String mCTAText;

    private float mRatings;

    private NativeAd mNativeAd;

    /*
     * native ads, dolphin ads...
     */
    private int mAdsType;
    private int mIconResId;
    private int mBannerResId;
    private String mDownloadUrl;

    /**
     * The icon and cover image may be absent, and then their URL fields stay null. The NativeAd
     * reference is kept so that callers can get it back through getNativeAd.
     */
    public NativeAdsItem(NativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getAdIcon();
        if (null != icon) {
            mIconUrl = icon.getUrl();
        }

        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        if (null != coverImage) {
            mImageUrl = coverImage.getUrl();
        }

        mTitle = nativeAd.getAdTitle();
        mCTAText = nativeAd.getAdCallToAction();
        mShortDescription = nativeAd.getAdBody();
        mNativeAd = nativeAd;
        mAdsType = TYPE_ADS_NATIVE;
    }

    /**
     * No URLs or NativeAd are set here, so getNativeAd, getIconUrl, getImageUrl and getCTAText
     * return null for this type.
     */
    public NativeAdsItem(String title, int bannerResId,
            int iconResId, String downloadUrl, String des) {
        mTitle = title;
        mBannerResId = bannerResId;
        mIconResId = iconResId;
        mDownloadUrl = downloadUrl;
        mShortDescription = des;
        mAdsType = TYPE_ADS_DOLPHIN;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getBannerResId() {
        return mBannerResId;
    }

    public int getIconResId() {
        return mIconResId;
    }
    public String getTitle() {
        return mTitle;
    }

    public String getCTAText() {
        return mCTAText;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public float getRatings() {
        return mRatings;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public int getAdsType() {
        return mAdsType;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    /**
     * Only the type flag changes here, so after this call the flag can disagree with which fields
     * were filled.
     */
    public void setAdsType(int adsType) {
        mAdsType = adsType;
    }
}
