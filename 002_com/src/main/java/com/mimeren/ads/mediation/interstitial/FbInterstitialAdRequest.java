/*
 * Loads one Facebook Audience Network interstitial for the fallback chain, using mFacebookId as
 * the placement. The listener wraps a loaded ad in a MediationAdItem for onSuccess and turns
 * errors into onFailed with the SDK message. Clicks and dismissal are reported only once an item
 * exists.
 */
package com.mimeren.ads.mediation.interstitial;

import android.util.Log;

import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * facebook 请求类
 */
public class FbInterstitialAdRequest extends InterstitialAdRequestWrapper {
    private static final String TAG = FbInterstitialAdRequest.class.getSimpleName();
    /**
     * Null until onAdLoaded runs; the click and dismiss handlers skip reporting while it is null.
     */
    private MediationAdItem item;


    @Override
    protected void loadAd() {
        this.requestAd();
    }

    private void requestAd(){
        final InterstitialAd interstitialAd = new InterstitialAd(mContext,mAdBeanInfo.mFacebookId);
        Log.i(TAG,"requestAd");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.i(TAG,"onInterstitialDismissed");
                if(item!=null){
                    // Dismissal clears the loaded flag and is reported through onAdShow.
                    item.setAdLoad(false);
                    FbInterstitialAdRequest.this.onAdShow(item);

                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG,"onError "+adError.getErrorMessage());
                // The error message is passed on as is. Only the last source's message reaches the
                // listener, since earlier failures just start the next request.
                FbInterstitialAdRequest.this.onFailed(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG,"onAdLoaded");
                item = new MediationAdItem();
                item.setAdSource("facebook_interstitialAd");
                item.setFbInterstitialAd(interstitialAd);
                item.setAdLoad(interstitialAd.isAdLoaded());
                // The flag ends up true whatever isAdLoaded returned, because this call overwrites
                // the previous one.
                item.setAdLoad(true);
                FbInterstitialAdRequest.this.onSuccess(item);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(item!=null){
                    FbInterstitialAdRequest.this.onClicked(item);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }
}
