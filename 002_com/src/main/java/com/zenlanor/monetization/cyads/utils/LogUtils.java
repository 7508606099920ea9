package com.zenlanor.monetization.cyads.utils;

import android.util.Log;

import com.zenlanor.monetization.cyads.global.GlobalField;

/**
 * Verbose and info lines only in debug builds (GlobalField.bDebug); warnings and errors always.
 */
public class LogUtils {

    public static void LogV(String tag, String msg) {
        if (GlobalField.bDebug) Log.v(tag, msg);
    }

    public static void LogI(String tag, String msg) {
        if (GlobalField.bDebug) Log.i(tag, msg);
    }

    public static void LogW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
