package com.mimeren.ads.mediation.request;

/**
 * mAdId selects the source strategy; the others are per-SDK unit ids and how many ads to ask for.
 */
public class AdBeanInfo {
    public String mAdId;
    public String mFacebookId;
    public String mMobvistaId;
    public String mAdmobId;
    public String powerSdkId;
    public int mAdsNumber;
}
