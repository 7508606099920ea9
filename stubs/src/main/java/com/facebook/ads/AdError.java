// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no package registry
// serves; written from the app's calls only.
package com.facebook.ads;

/**
 * Why a load failed. The stand-in only ever reports "no fill".
 */
public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String mErrorMessage;

    AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
