// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads;

import android.content.Context;

import com.zenlanor.stubs.MainThread;

/**
 * A full-screen ad. The stand-in has no ads to give: loadAd reports "no fill" through the
 * AdListener's onAdFailedToLoad on the main thread.
 */
public class InterstitialAd {
    /** The "no fill" error code: the request was fine but there was no ad to return. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final AdListener listener = mAdListener;
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
