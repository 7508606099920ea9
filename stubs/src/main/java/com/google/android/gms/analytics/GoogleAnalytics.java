// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no package
// registry serves; written from the app's calls only. Hits are written to the log, never sent.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point: one per process; makes trackers.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
