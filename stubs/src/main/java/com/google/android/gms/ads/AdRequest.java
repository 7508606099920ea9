// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no package registry
// serves; written from the app's calls only.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * What to ask for in a load. The stand-in never asks anyone, so it keeps nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
