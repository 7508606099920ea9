// Stand-in for the Flurry Analytics SDK (com.flurry.android), which no package registry serves;
// written from the app's calls only. Events are written to the log, never sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Records sessions and events in the log with tag "Flurry", and keeps nothing.
 */
public final class FlurryAgent {
    private static final String TAG = "Flurry";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + nameOf(context));
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + nameOf(context));
    }

    /**
     * Nothing is captured here, whatever the flag.
     */
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
