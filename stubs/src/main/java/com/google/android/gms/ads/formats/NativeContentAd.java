// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native content ad. Never loaded by the stand-in.
 */
public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    /**
     * May be null.
     */
    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd nativeContentAd);
    }
}
