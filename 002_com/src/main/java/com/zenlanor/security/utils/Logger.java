package com.zenlanor.security.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. isDEG() gates the extra diagnostics some callers print.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Clean";
    private static final boolean DEG = false;

    public static boolean isDEG() {
        return DEG;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exceptionPrint(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
