// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK set-up. The stand-in has nothing to set up.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
