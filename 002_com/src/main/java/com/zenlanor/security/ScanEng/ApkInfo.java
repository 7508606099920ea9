package com.zenlanor.security.ScanEng;

import android.database.Cursor;

/**
 * One row of scan_result (see ScanDb).
 */
public class ApkInfo {

    public String path;
    public String appName;
    public String pkgName;
    public int appType;
    public long lastTime;
    public int kvalVer;
    public int app_flags;
    private String virusName;
    private int virusType;
    private int engType;

    public String getVirusName() {
        return virusName;
    }

    public int getVirusType() {
        return virusType;
    }

    public int getEngType() {
        return engType;
    }

    public static ApkInfo formCursor(Cursor cursor) {
        if (cursor == null)
            return null;
        ApkInfo info = new ApkInfo();
        info.pkgName = cursor.getString(cursor.getColumnIndex(ScanDb.APP_PKGNAME));
        info.appName = cursor.getString(cursor.getColumnIndex(ScanDb.APP_NAME));
        info.path = cursor.getString(cursor.getColumnIndex(ScanDb.APP_PATH));
        info.virusName = cursor.getString(cursor.getColumnIndex(ScanDb.VIRUS_NAME));
        info.virusType = cursor.getInt(cursor.getColumnIndex(ScanDb.VIRUS_TYPE));
        info.lastTime = cursor.getLong(cursor.getColumnIndex(ScanDb.SCAN_TIME));
        info.engType = cursor.getInt(cursor.getColumnIndex(ScanDb.ENG_TYPE));
        info.appType = cursor.getInt(cursor.getColumnIndex(ScanDb.APP_TYPE));
        info.kvalVer = cursor.getInt(cursor.getColumnIndex(ScanDb.KVAL_VER));
        info.app_flags = cursor.getInt(cursor.getColumnIndex(ScanDb.APP_PRI));
        return info;
    }
}
