// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no package
// registry serves; written from the app's calls only. Hits are written to the log, never sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Records hits for one property: each hit is logged with tag "GoogleAnalytics", along with the
 * property and the current screen name, and then dropped.
 */
public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final String mTrackingId;
    private volatile String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * No id is collected here, whatever the flag.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /**
     * Stays on later hits until replaced.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "hit " + mTrackingId + " screen=" + mScreenName + " " + params);
    }
}
