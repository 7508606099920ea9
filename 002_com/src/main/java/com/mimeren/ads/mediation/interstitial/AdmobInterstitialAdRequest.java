/*
 * Loads one AdMob interstitial as a link in the fallback chain. loadAd builds a fresh
 * InterstitialAd for the configured ad unit. Its listener wraps a loaded ad in a MediationAdItem
 * and passes success, failure, click and close events up through the base class.
 */
package com.mimeren.ads.mediation.interstitial;

import android.util.Log;

import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdRequest extends InterstitialAdRequestWrapper {
    private static final String TAG = AdmobInterstitialAdRequest.class.getSimpleName();
    /**
     * Set only once an ad loads; the click and close callbacks check it for null, so they report
     * nothing before then.
     */
    private MediationAdItem item;
    @Override
    protected void loadAd() {
        this.requestAd();
    }
    private void requestAd(){
        final InterstitialAd interstitialAd  = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mAdBeanInfo.mAdmobId);
        Log.i(TAG,"requestAd");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG,"onAdLoaded");
                item = new MediationAdItem();
                item.setAdSource("admob_interstitialAd");
                item.setAdmobInterstitialAd(interstitialAd);
                item.setAdLoad(true);
                AdmobInterstitialAdRequest.this.onSuccess(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG,"onAdFailedToLoad");
                // The int error code becomes its decimal string, e.g. 3 gives "3"; the base class
                // then either starts the next source or reports the failure to the listener.
                AdmobInterstitialAdRequest.this.onFailed(errorCode+"");
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG,"onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(TAG,"onAdLeftApplication");
                // Leaving the application is reported as a click.
                if(item!=null){
                    AdmobInterstitialAdRequest.this.onClicked(item);
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG,"onAdClosed");
                if(item!=null){
                    // Closing clears the loaded flag on the item and is reported to the listener
                    // through onAdShow.
                    item.setAdLoad(false);
                    AdmobInterstitialAdRequest.this.onAdShow(item);
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
