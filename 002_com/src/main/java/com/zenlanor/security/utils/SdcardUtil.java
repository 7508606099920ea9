package com.zenlanor.security.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage state, free space, and the ad caches' folders on it.
 */
public class SdcardUtil {

    public static boolean isValidExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableInternalMemorySize() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static long getAvailableExternalMemorySize() {
        return isValidExternalStorage() ? Environment.getExternalStorageDirectory().getUsableSpace() : 0;
    }

    public static String getRecommendDir() {
        return getTmpSubDir("recommend");
    }

    public static String getAvazuDir() {
        return getTmpSubDir("avazu");
    }

    private static String getTmpSubDir(String name) {
        File dir = new File(FileUtil.getSdcardTmpDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
