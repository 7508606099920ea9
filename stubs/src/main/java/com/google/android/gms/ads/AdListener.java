// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad load; each does nothing unless overridden. With the stand-in only
 * onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
