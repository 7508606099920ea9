// Stand-in for the Google Mobile Ads mediation adapter for Facebook
// (com.google.ads.mediation.facebook), which no package registry serves; written from the app's
// calls only.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

/**
 * Names the Facebook network when extras are added to an AdRequest. Nothing mediates here.
 */
public class FacebookAdapter {

    /**
     * Builds the extras Bundle meant for this adapter.
     */
    public static class FacebookExtrasBundleBuilder {
        private static final String KEY_AD_CHOICES_ICON_EXPANDABLE = "native_ad_choices_icon_expandable";

        private boolean mAdChoicesIconExpandable = true;

        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            mAdChoicesIconExpandable = expandable;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean(KEY_AD_CHOICES_ICON_EXPANDABLE, mAdChoicesIconExpandable);
            return extras;
        }
    }
}
