// Stand-in for the BelugaBoost analytics SDK (com.belugaboost), which no package registry serves;
// written from the app's calls only. Events are written to the log, never sent.
package com.belugaboost;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Records events and activity visits in the log with tag "BelugaBoost", and keeps nothing. The
 * static settings are accepted and ignored, since nothing is sent.
 */
public class BelugaBoostAnalytics {
    private static final String TAG = "BelugaBoost";
    private static final BelugaBoostAnalytics DEFAULT = new BelugaBoostAnalytics(null);
    private static final ConcurrentMap<String, BelugaBoostAnalytics> KEYED =
            new ConcurrentHashMap<String, BelugaBoostAnalytics>();

    private final String mKey;

    private BelugaBoostAnalytics(String key) {
        mKey = key;
    }

    public static void setUserConfig(UserConfig userConfig) {
    }

    public static void setUseHttpsProtocol(boolean useHttps) {
    }

    public static void setHostType(int hostType) {
    }

    public static void init(Context context, int sendInterval) {
    }

    public static void setDebug(boolean debug) {
    }

    public static BelugaBoostAnalytics getInstance() {
        return DEFAULT;
    }

    /**
     * The instance for the given key; a null key gives the default instance.
     */
    public static BelugaBoostAnalytics getInstance(String key) {
        if (key == null) {
            return DEFAULT;
        }
        BelugaBoostAnalytics instance = KEYED.get(key);
        if (instance == null) {
            KEYED.putIfAbsent(key, new BelugaBoostAnalytics(key));
            instance = KEYED.get(key);
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, prefix() + "event category=" + category + " action=" + action
                + " label=" + label + " value=" + value);
    }

    public void onCreate(Context context) {
        Log.i(TAG, prefix() + "create " + nameOf(context));
    }

    public void onResume(Context context) {
        Log.i(TAG, prefix() + "resume " + nameOf(context));
    }

    public void onPause(Context context) {
        Log.i(TAG, prefix() + "pause " + nameOf(context));
    }

    private String prefix() {
        return mKey == null ? "" : "[" + mKey + "] ";
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
