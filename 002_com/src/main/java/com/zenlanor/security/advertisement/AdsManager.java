/*
 * Chooses which ad networks to ask for the clean and boost screens, and holds the Facebook native
 * ads that come back. requestCleanAds and requestBoostAds read the "mediation_ad" switch. When it
 * is on, a single mediated AdMob request goes through AdmobAdsHelper. When it is off, the plain
 * AdMob install ad is requested alongside a batch of Facebook native ads that refills this class's
 * static list for that screen. The getters hand out those live shared lists, so what a screen sees
 * changes when a later batch arrives.
 */
package com.zenlanor.security.advertisement;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.utils.Logger;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    /**
     * Refilled wholesale by each successful Facebook load; a failed load leaves the previous
     * contents as they were.
     */
    private static final List<NativeAdsItem> mCleanPageAdsList = new ArrayList<NativeAdsItem>();
    private static final List<NativeAdsItem> mBoostPageAdsList = new ArrayList<NativeAdsItem>();

    public static final String MOBVISTA_APP_ID       = "YOUR_MOBVISTA_APP_ID";
    public static final String MOBVISTA_APP_KEY      = "YOUR_MOBVISTA_APP_KEY";
    public static final String MOBVISTA_APP_UNIT_ID  = "YOUR_MOBVISTA_UNIT_ID";

    public static void requestCleanPageAds(Context context) {
        String placementId = "YOUR_FACEBOOK_CLEAN_PLACEMENT_ID";
        // The third argument asks the Facebook SDK for up to 10 ads in one batch, matching the
        // loop cap below.
        final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, placementId, 10);

        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Cleared first so the list holds only this batch. nextNativeAd returns null once
                // the batch is used up, and the loop stops on that null or after 10 turns; with 3
                // ads it runs 4 times and adds 3 items.
                mCleanPageAdsList.clear();
                int cnt = 0;
                NativeAd nativeAd;
                do {
                    nativeAd = nativeAdsManager.nextNativeAd();
                    if (nativeAd != null) {
                        NativeAdsItem nativeAdsItem = new NativeAdsItem(nativeAd);

                        mCleanPageAdsList.add(nativeAdsItem);
                    }
                    cnt++;
                } while (nativeAd != null && cnt < 10);
            }

            @Override
            public void onAdError(AdError adError) {
                // Errors are only logged; no retry is scheduled.
                Log.e("Facebook ads error.", adError.getErrorMessage());
            }
        });
        nativeAdsManager.loadAds();
    }

    /**
     * Same flow as requestCleanPageAds, but it writes the boost list.
     */
    public static void requestBoostPageAds(Context context) {
        String placementId = "YOUR_FACEBOOK_BOOST_PLACEMENT_ID";
        final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, placementId, 10);

        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                mBoostPageAdsList.clear();
                int cnt = 0;
                NativeAd nativeAd;
                do {
                    nativeAd = nativeAdsManager.nextNativeAd();
                    if (nativeAd != null) {
                        NativeAdsItem nativeAdsItem = new NativeAdsItem(nativeAd);

                        mBoostPageAdsList.add(nativeAdsItem);
                    }
                    cnt++;
                } while (nativeAd != null && cnt < 10);
            }

            @Override
            public void onAdError(AdError adError) {
                Log.e("Facebook ads error.", adError.getErrorMessage());
            }
        });
        nativeAdsManager.loadAds();
    }

    public static void requestBoostAds() {
        // Uses the application context, so callers need no Activity.
        Context context = SecurityApplication.getInstance();

        // The switch is read on each call, so a change takes effect at the next request.
        boolean switchStatus = SwitchService.isSwitchOn("mediation_ad");
        if (switchStatus) {
            AdmobAdsHelper.requestBoostMediationAd(context);
        } else {
            // Both the AdMob install ad and the Facebook batch are requested; the AdMob call does
            // nothing once an install ad has already loaded.
            AdmobAdsHelper.requestAdmobAd(context);
            requestBoostPageAds(context);
        }
    }

    public static void requestCleanAds() {
        Context context = SecurityApplication.getInstance();

       boolean switchStatus = SwitchService.isSwitchOn("mediation_ad");
        if (switchStatus) {
            AdmobAdsHelper.requestCleanMediationAd(context);
        } else {
            AdmobAdsHelper.requestAdmobAd(context);
            requestCleanPageAds(context);
        }
    }

    /**
     * The floating rocket is a boost, so its ads fill the boost page's slots. The widget's own
     * placement ids are placeholders that no loader here takes.
     */
    public static void requestWidegtAds(Context context, String facebookId, String admobId,
                                        String powerId, String yemobiId) {
        requestBoostAds();
    }

    public static List<NativeAdsItem> getCleanPageAdsList(){
        return mCleanPageAdsList;
    }

    public static List<NativeAdsItem> getBoostPageAdsList() {
        return mBoostPageAdsList;
    }

    public static void openMobVistaAppWall(Context context) {
        try {
            // The activity class is resolved by name at runtime, so the build compiles without a
            // direct reference to it, and a missing class is caught below.
            Class<?> clazz = Class.forName("com.mobvista.msdk.shell.MVActivity");
            Intent intent = new Intent(context, clazz);
            intent.putExtra("unit_id", AdsManager.MOBVISTA_APP_UNIT_ID);
            intent.putExtra("wall_title_background_id", R.drawable.app_wall_top_banner);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a missing class or an activity that cannot start, is logged and
            // swallowed, so the caller gets no signal.
            Logger.e(e.toString());
        }
    }
}
