package com.zenlanor.security.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

/**
 * Storage figures, network state, the hashed Android id and text measuring.
 */
public class Utils {

    public static long getSDCardTotalStorageSize() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }

    public static long getSDCardAvaliableStorageSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static boolean IsNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static String getAndroidIdHash(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return MD5Util.getStringMD5(androidId == null ? "" : androidId);
    }

    /** The width in pixels that the view needs to show text in its own font and padding. */
    public static float getTextViewDp(Context context, TextView view, String text) {
        return view.getPaint().measureText(text) + view.getPaddingLeft() + view.getPaddingRight();
    }

    /** Whether at least one of the app's home-screen widgets is placed. */
    public static boolean isSystemWidgetRunning(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                "com.zenlanor.security.widget.MemoryBoostWidgetProvider")).length > 0;
    }
}
