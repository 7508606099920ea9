// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

import android.view.View;

/**
 * A loaded native ad. The stand-in never loads one (NativeAdsManager.nextNativeAd() returns
 * null), so this type only declares what the app reads from an ad.
 */
public abstract class NativeAd {

    /**
     * May be null when the ad has no such image.
     */
    public abstract Image getAdIcon();

    /**
     * May be null when the ad has no such image.
     */
    public abstract Image getAdCoverImage();

    public abstract String getAdTitle();

    public abstract String getAdCallToAction();

    public abstract String getAdBody();

    public abstract void registerViewForInteraction(View view);

    /**
     * An image of an ad, known by its URL.
     */
    public abstract static class Image {
        public abstract String getUrl();
    }
}
