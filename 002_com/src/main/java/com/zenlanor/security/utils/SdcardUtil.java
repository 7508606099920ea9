package com.zenlanor.security.utils;

import android.os.Environment;

import com.zenlanor.security.SecurityApplication;

import java.io.File;

/**
 * External storage state, free space, and the ad caches' folders on it.
 */
public class SdcardUtil {

    public static boolean isValidExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableInternalMemorySize() {
        // The app's files dir lies on the data partition and is readable on every host.
        return SecurityApplication.getInstance().getFilesDir().getUsableSpace();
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
