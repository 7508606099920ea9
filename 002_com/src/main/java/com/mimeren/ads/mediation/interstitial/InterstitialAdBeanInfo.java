/*
 * Holds the placement id and the per-network unit ids read by the requests.
 */
package com.mimeren.ads.mediation.interstitial;

public class InterstitialAdBeanInfo {
    public String mAdId;
    public String mFacebookId;
    public String mAdmobId;
}
