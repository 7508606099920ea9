// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Base of the native ad formats. The stand-in never loads an ad, so the formats only declare what
 * the app reads from one.
 */
public abstract class NativeAd {

    /**
     * An image of an ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
