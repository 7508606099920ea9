/*
 * Holds one application's package name, label, type, priority and size. A factory fills the
 * package name, type and priority from a database cursor row.
 */
package com.zenlanor.security.process;

import android.database.Cursor;

public class AppModel {
    private String mPkgName;
    private String mLabel;
    /**
     * ProcessFilter.isInWhiteList compares this field against the IniManager PROCESS_* codes.
     */
    private int mAppType;
    private int mAppPri;


    private long mSize;

    public void setPkgName(String pkgname) {
        this.mPkgName = pkgname;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getSize() {
        return mSize;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int mAppType) {
        this.mAppType = mAppType;
    }

    public int getAppPri() {
        return mAppPri;
    }

    public void setAppPri(int mAppPri) {
        this.mAppPri = mAppPri;
    }

    /**
     * Cursor row to an application model
     */
    public static AppModel formCursor(Cursor cursor) {
        // Reads the cursor's current row without moving it. A column absent from the projection
        // (index -1) leaves its field at the default. Label and size are never set here and stay
        // null and 0.
        if (cursor == null)
            return null;
        AppModel app = new AppModel();
        int index = cursor.getColumnIndex("pkg_name");
        if (index != -1)
            app.setPkgName(cursor.getString(index));
        index = cursor.getColumnIndex("app_type");
        if (index != -1)
            app.setAppType(cursor.getInt(index));
        index = cursor.getColumnIndex("app_pri");
        if (index != -1)
            app.setAppPri(cursor.getInt(index));
        return app;
    }
}
