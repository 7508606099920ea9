// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

import android.content.Context;

import com.zenlanor.stubs.MainThread;

/**
 * Loads a batch of native ads. The stand-in has no ads to give: loadAds() reports "no fill"
 * through Listener.onAdError on the main thread, and nextNativeAd() returns null.
 */
public class NativeAdsManager {
    private Listener mListener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        final Listener listener = mListener;
        if (listener == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    /**
     * Always null: no ad was loaded.
     */
    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
