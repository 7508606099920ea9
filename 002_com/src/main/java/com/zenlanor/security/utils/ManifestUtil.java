package com.zenlanor.security.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenlanor.security.push.ServerConstants;

/**
 * Reads this package's version and its channel id (the CYOU_CHANNEL meta-data; 1001 is the
 * Google Play build, 0 when none is set).
 */
public class ManifestUtil {

    public static int getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt(ServerConstants.CHANNEL_META_DATE_NAME, 0);
            }
        } catch (Exception e) {
            Logger.exceptionPrint("ManifestUtil", e);
        }
        return 0;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
