/*
 * Wraps ScanDb's writable database in a single shared, reference-counted object. getInstance
 * creates the object lazily and increments a counter, and every call is meant to be paired with
 * closeDb, which decrements it and closes the database once it reaches zero. Closing also clears
 * the shared instance, so the next getInstance opens a new one. All data methods are synchronized
 * on the instance, so inserts, queries, deletes and table clears run one at a time. Any method can
 * read or delete either table by package name, because callers pass the table name.
 */
package com.zenlanor.security.ScanEng;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.process.AppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanengDatabase {

    /**
     * Set once in the constructor and set to null by closeDb when the last user releases it.
     */
    private SQLiteDatabase mDb;

    private ScanengDatabase(final Context context) {
        Log.i("scanlog", "ScanengDatabase----init");
        ScanDb scanDb = new ScanDb(context);
        mDb = scanDb.getWritableDatabase();
    }

    private static ScanengDatabase sInstance;
    // Number of outstanding getInstance() users; the database closes when it drops to zero
    private static AtomicInteger mAtomicInteger;

    /**
     * The context argument is not used; the database is opened with SecurityApplication's
     * application context. The counter is created along with the instance. Example: two
     * getInstance calls give a count of 2; the first closeDb leaves it at 1 with the database
     * open, and the second brings it to 0 and closes it.
     */
    public static synchronized ScanengDatabase getInstance(final Context context) {

        if (sInstance == null) {

            sInstance = new ScanengDatabase(SecurityApplication.getInstance().getApplicationContext());
            mAtomicInteger = new AtomicInteger();
        }
        mAtomicInteger.getAndIncrement();
        return sInstance;
    }

    /**
     * A null apkInfo returns false without touching the database. An empty virus name is left out,
     * so the column stays NULL instead of holding an empty string. The result is true only when
     * SQLite returns a row id other than -1. Nothing checks for an existing row, so scanning the
     * same package twice adds two rows.
     */
    public synchronized boolean insert(final ApkInfo apkInfo) {
        boolean bRet = false;
        if (apkInfo != null) {
            ContentValues values = new ContentValues();
            values.put(ScanDb.APP_PATH, apkInfo.path);
            values.put(ScanDb.APP_NAME, apkInfo.appName);
            values.put(ScanDb.APP_PKGNAME, apkInfo.pkgName);
            values.put(ScanDb.APP_TYPE, apkInfo.appType);
            String virusName = apkInfo.getVirusName();
            if (!TextUtils.isEmpty(virusName)) {
                values.put(ScanDb.VIRUS_NAME, virusName);
            }
            values.put(ScanDb.SCAN_TIME, apkInfo.lastTime);
            values.put(ScanDb.KVAL_VER, apkInfo.kvalVer);
            values.put(ScanDb.VIRUS_TYPE, apkInfo.getVirusType());
            values.put(ScanDb.ENG_TYPE, apkInfo.getEngType());
            values.put(ScanDb.APP_PRI, apkInfo.app_flags);
            long rowId = mDb.insert(ScanDb.TABLE_NAME, null, values);
            if (rowId != -1) {
                bRet = true;
            }
        }
        return bRet;
    }

    public synchronized boolean insertToWhiteList(final AppModel appInfo) {
        boolean bRet = false;
        if (appInfo != null) {
            ContentValues values = new ContentValues();
            values.put(ScanDb.APP_PKGNAME, appInfo.getPkgName());
            values.put(ScanDb.APP_TYPE, appInfo.getAppType());
            values.put(ScanDb.APP_PRI, appInfo.getAppPri());
            // This null check makes the call return false instead of throwing after the last
            // closeDb has cleared mDb.
            if (mDb != null) {
                long rowId = mDb.insert(ScanDb.TABLE_NAME_WHITE, null, values);
                if (rowId != -1) {
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Reads every column of every row; rows for which ApkInfo.formCursor returns null are skipped,
     * and an empty table gives an empty list.
     */
    public synchronized List<ApkInfo> getAllApkInfo() {
        Cursor cursor = mDb.query(ScanDb.TABLE_NAME, null, null, null, null, null, null);
        List<ApkInfo> listdata = new ArrayList<ApkInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ApkInfo info = ApkInfo.formCursor(cursor);
                if (info != null) {
                    listdata.add(info);
                }
            }
            cursor.close();
        }
        return listdata;
    }

    public synchronized List<AppModel> getAllWhiteApp() {
        Cursor cursor = mDb.query(ScanDb.TABLE_NAME_WHITE, null, null, null, null, null, null);
        List<AppModel> listdata = new ArrayList<AppModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppModel app = AppModel.formCursor(cursor);
                if (app != null) {
                    listdata.add(app);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return listdata;
    }

    /**
     * The package name is bound through the ? placeholder, but tableName goes into the query
     * as-is, so callers pass ScanDb.TABLE_NAME or TABLE_NAME_WHITE. The returned cursor is open,
     * and the caller must close it.
     */
    private synchronized Cursor queryFormPkgname(final String tableName, final String pkgName) {
        String whereClause = ScanDb.APP_PKGNAME + "=?";
        String[] whereArgs = new String[] { pkgName };

        return mDb.query(tableName, null, whereClause, whereArgs, null, null, null);
    }

    /**
     * Returns null only when the query yields no cursor and an empty list when nothing matches.
     * Rows are always mapped with AppModel.formCursor, even when the table is scan_result.
     */
    public synchronized List<AppModel> getAppInDb(final String tableName, final String pkgName) {
        Cursor cursor = queryFormPkgname(tableName, pkgName);
        List<AppModel> listdata = new ArrayList<AppModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                AppModel app = AppModel.formCursor(cursor);
                if (app != null) {
                    listdata.add(app);
                }

            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            listdata = null;
        }
        return listdata;
    }

    /**
     * Counts matching rows without reading them and returns 0 when nothing matches or no cursor
     * comes back.
     */
    public synchronized int getAppCountInDb(final String tableName, final String pkgName) {
        Cursor cursor = queryFormPkgname(tableName, pkgName);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns true only when exactly one row was removed. Because the tables allow duplicate
     * package names, deleting two matching rows removes both but returns false. An empty or null
     * name, or any exception from the delete, also gives false.
     */
    public synchronized boolean deleteByPkgName(final String tableName, final String pkgName) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(pkgName)) {
            String whereClause = ScanDb.APP_PKGNAME + "=?";
            String[] whereArgs = new String[] { pkgName };
            try {
                int rtn = mDb.delete(tableName, whereClause, whereArgs);

                if (rtn == 1) {
                    bRet = true;
                }
            } catch (Exception e) {

            }
        }
        return bRet;
    }

    /**
     * Removes every row but keeps the table; unlike deleteByPkgName, an error here reaches the
     * caller.
     */
    public synchronized void cleanTable(final String tableName) {

        mDb.execSQL("delete from " + tableName);
    }

    public synchronized void closeDb() {
        // Locking the class as well as the instance matches the static synchronized getInstance,
        // so a count change and the reset of sInstance cannot interleave with the creation of a
        // new instance.
        synchronized (ScanengDatabase.class) {
            if (mAtomicInteger.decrementAndGet() == 0) {
                if (mDb != null) {
                    Log.i("scanlog", "closeDb");
                    mDb.close();
                    mDb = null;
                    sInstance = null;
                }

            }
        }

    }

}
