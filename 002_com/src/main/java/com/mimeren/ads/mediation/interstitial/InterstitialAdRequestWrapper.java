/*
 * Base for each network request. The factory calls init once to wire the next link, the listener
 * and the ids; loadAd then starts the request, and subclasses report outcomes through the final
 * helper methods.
 */
package com.mimeren.ads.mediation.interstitial;

import android.content.Context;

import com.mimeren.ads.mediation.ad.MediationAdItem;

/**
 * One link in the fallback chain. mNext is the next source, or null for the last.
 */
public abstract class InterstitialAdRequestWrapper {
    protected InterstitialAdRequestWrapper mNext;
    protected  Context mContext;
    protected InterstitialRequestListener mListener;
    protected String mAdId;
    protected InterstitialAdBeanInfo mAdBeanInfo;
    /**
     * Must run before loadAd; until then mNext and mListener are null, so outcomes go nowhere.
     */
    protected void init(InterstitialAdRequestWrapper next, InterstitialRequestListener listener,Context context,String adId,InterstitialAdBeanInfo adBeanInfo){
        this.mNext = next;
        this.mListener = listener;
        this.mContext = context;
        this.mAdId = adId;
        this.mAdBeanInfo =  adBeanInfo;
    }

    protected final void onSuccess(MediationAdItem data){
        if (this.mListener != null)this.mListener.onSuccess(data);
    }
    /**
     * A failure with a next link starts that link instead of reporting, so this message is
     * dropped; only the last link's failure reaches the listener.
     */
    protected final void onFailed(String msg){
        if (this.mNext != null)this.mNext.loadAd();
        else if (this.mListener != null)this.mListener.onFailed(msg);
    }
    protected final void onClicked(MediationAdItem data){
        if (this.mListener != null)this.mListener.onClicked(data);
    }
    protected final void onAdShow(MediationAdItem data){
        if (this.mListener != null)this.mListener.onAdShow(data);
    }
    protected abstract void loadAd();
}
