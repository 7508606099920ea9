// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), which no package registry
// serves; written from the app's calls only. Events are written to the log, never sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Records page visits and events in the log with tag "BaiduMobStat", and keeps nothing.
 */
public final class StatService {
    private static final String TAG = "BaiduMobStat";

    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.i(TAG, "event " + eventId + " label=" + label + " count=" + count);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + nameOf(context));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + nameOf(context));
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
