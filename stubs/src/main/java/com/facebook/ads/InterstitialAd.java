// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

import android.content.Context;

import com.zenlanor.stubs.MainThread;

/**
 * A full-screen ad. The stand-in has no ads to give: loadAd() reports "no fill" through
 * InterstitialAdListener.onError on the main thread, and isAdLoaded() is false.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener listener = mListener;
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }
}
