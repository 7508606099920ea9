/*
 * Loads AdMob native ads in the background and caches the latest result in static fields for later
 * display. There are three independent request paths: a plain app-install ad, and two mediated
 * requests (one for the clean screen, one for the boost screen). The mediated requests carry extra
 * settings for the Facebook adapter and accept either an app-install or a content ad. Each path
 * has its own static flag that blocks new loads once an ad has arrived. The loader callbacks write
 * both the ad and the flag, and the getters only read those fields, returning null until the
 * matching load succeeds.
 */
package com.zenlanor.security.advertisement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobAdsHelper {
    private static final String TAG = AdmobAdsHelper.class.getSimpleName();
    private static final String APPID = "YOUR_ADMOB_APP_ID";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

    /**
     * Written only by the install-ad callback in requestAdmobAd; null until that load succeeds.
     */
    private static NativeAppInstallAd mNativeAppInstallAd;
    private static final String CLEAN_AD_UNIT_ID="YOUR_CLEAN_AD_UNIT_ID";
    private static final String BOOST_AD_UNIT_ID="YOUR_BOOST_AD_UNIT_ID";
    /**
     * Holds either a NativeAppInstallAd or a NativeContentAd, whichever format the mediated loader
     * delivered, which is why it is typed Object; callers must check the type before using it.
     */
    private static Object sCleanMediationAd=null;
    /**
     * Same role as the clean slot, for the boost screen's mediated request.
     */
    private static Object sBoostMediationAd=null;
    /**
     * Becomes true once a clean ad has loaded, which stops further clean requests, and goes back
     * to false on a load failure so the next call retries. It is not set while a load is still
     * pending, so each call made before the first result starts its own load.
     */
    private static boolean sHasCleanMediationAdRequested =false;
    private static boolean sHasBoostMediationAdRequested =false;

    /**
     * volatile because the ad callback writes it and whichever thread calls requestAdmobAd reads
     * it; it turns true only on success, never on failure.
     */
    private static volatile boolean sHasRequested = false;

    /**
     * Registers the app id with the Mobile Ads SDK; none of the request methods call this
     * themselves.
     */
    public static void initAdmob(Context context){
        MobileAds.initialize(context, APPID);
    }

    public static void requestAdmobAd(final Context context) {
        // Nothing resets this flag, so once an install ad has been received this method does
        // nothing for the rest of the process.
        if (!sHasRequested) {

        AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        mNativeAppInstallAd = nativeAppInstallAd;
                        sHasRequested = true;
                        // Logs headline, call-to-action and body for diagnostics, once per
                        // successful load.
                        Log.e("admob ad test", "11 ad info: "+nativeAppInstallAd.getHeadline().toString()
                                +", "+nativeAppInstallAd.getCallToAction().toString()
                                +", "+nativeAppInstallAd.getBody().toString());
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The flag stays false here, so the next requestAdmobAd call issues a
                        // fresh load.
                        super.onAdFailedToLoad(errorCode);
                        Log.e("admob ad test", "12 errorcode: "+errorCode);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

        }
    }


    public static void requestCleanMediationAd(final Context context) {
        if (!sHasCleanMediationAdRequested) {
            // The extras bundle is handed only to the Facebook adapter during mediation and asks
            // it for a non-expandable AdChoices icon.
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeAdChoicesIconExpandable(false)
                    .build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                    .build();
            // Registering both forAppInstallAd and forContentAd lets either format fill the
            // request; whichever arrives is stored in sCleanMediationAd.
            AdLoader adLoader = new AdLoader.Builder(context, CLEAN_AD_UNIT_ID)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            Log.e("admob test", "clean install ad");
                            sCleanMediationAd=nativeAppInstallAd;
                            sHasCleanMediationAdRequested =true;
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            Log.e("admob test", "clean content ad");
                            sCleanMediationAd=nativeContentAd;
                            sHasCleanMediationAdRequested =true;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("admob test", "clean ad loaded failed: " + errorCode);
                            // Reset so that a later requestCleanMediationAd call tries again.
                            sHasCleanMediationAdRequested =false;
                        }
                    })
                    .build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Mirrors requestCleanMediationAd with the boost unit id, flag and slot, so the two screens
     * cache and retry independently.
     */
    public static void requestBoostMediationAd(final Context context) {
        if (!sHasBoostMediationAdRequested) {
            Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                    .setNativeAdChoicesIconExpandable(false)
                    .build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                    .build();
            AdLoader adLoader = new AdLoader.Builder(context, BOOST_AD_UNIT_ID)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            Log.e("admob test", "boost install ad");
                            sBoostMediationAd=nativeAppInstallAd;
                            sHasBoostMediationAdRequested =true;
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            Log.e("admob test", "boost content ad");
                            sBoostMediationAd=nativeContentAd;
                            sHasBoostMediationAdRequested =true;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("admob test", "boost ad loaded failed: " + errorCode);
                            sHasBoostMediationAdRequested =false;
                        }
                    })
                    .build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Returns the install ad from requestAdmobAd, or null if none has loaded yet.
     */
    public static NativeAppInstallAd getNativeAppInstallAd(){
        return mNativeAppInstallAd;
    }

    public static Object getCleanMediationAd(){
        return sCleanMediationAd;
    }

    public static Object getBoostMediationAd(){
        return sBoostMediationAd;
    }
}
