/*
 * Creates and versions the SQLite file that holds per-app scan results and a whitelist of apps.
 * onCreate builds both tables, while onUpgrade brings older files forward one step per version
 * check. getWritableDatabase deletes the file and opens it again when the first open throws. The
 * public column-name constants are used both in the table definitions here and as value keys by
 * ScanengDatabase.
 */
package com.zenlanor.security.ScanEng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScanDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "scan_db.db";
    public static final String TABLE_NAME = "scan_result";
    public static final String TABLE_NAME_WHITE = "white_apps";
    /**
     * Each version below this one has a matching oldVersion check in onUpgrade, so raising it
     * needs a new check there.
     */
    public static final int VERSION = 3;
    private Context mContext;
    private SQLiteDatabase mDataBase;

    /**
     * With an explicit name and version, a caller can open a file other than scan_db.db, and
     * onUpgrade then compares against that version.
     */
    public ScanDb(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {

        super(context, name, factory, version);
        mContext = context;
    }

    public ScanDb(final Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;

    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createApplistTable(db);
        createWhitelistAppTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The checks are separate ifs, not else-if, so steps add up: a version 1 file gets the
        // app_pri column and then the white_apps table, while a version 2 file only gets the
        // table.
        if (oldVersion < 2) {
            alterTable(db, TABLE_NAME, "app_pri", "INTEGER");
        }
        if (oldVersion < 3) {
            // CREATE TABLE IF NOT EXISTS makes this step harmless when white_apps is already
            // present.
            createWhitelistAppTable(db);
        }
    }

    /**
     * Builds a statement such as "ALTER TABLE scan_result ADD app_pri INTEGER" and returns false
     * if SQLite rejects it, for example when the column already exists; onUpgrade ignores the
     * result.
     */
    private boolean alterTable(final SQLiteDatabase db, final String tableName, final String strCol,
            final String strType) {
        boolean bRet = true;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("ALTER TABLE ").append(tableName).append(" ADD ").append(strCol);
        sqlBuilder.append(" ");
        sqlBuilder.append(strType);
        try {
            db.execSQL(sqlBuilder.toString());
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {

        try {

            // The open database is cached in mDataBase and returned from both paths.
            mDataBase = super.getWritableDatabase();
        } catch (Exception e) {
            // Database could not be opened: drop the file and recreate it
            mContext.deleteDatabase(DB_NAME);
            // A fresh file makes SQLiteOpenHelper run onCreate, so every stored scan result and
            // whitelist entry is gone; if this second open also throws, the exception reaches the
            // caller.
            mDataBase = super.getWritableDatabase();

        }

        return mDataBase;
    }

    /**
     * These names serve both as column names in the CREATE statements below and as ContentValues
     * keys in ScanengDatabase.
     */
    public static final String APP_PKGNAME = "pkg_name";
    public static final String APP_NAME = "app_name";
    public static final String APP_PATH = "app_path";
    public static final String VIRUS_TYPE = "virus_type";
    public static final String VIRUS_NAME = "virus_name";
    public static final String SCAN_TIME = "last_time";
    public static final String ENG_TYPE = "eng_type";
    public static final String APP_TYPE = "app_type";
    public static final String KVAL_VER = "kval_ver";
    public static final String APP_PRI = "app_pri";

    /**
     * There is no primary key or unique constraint, so one pkg_name can appear in several rows;
     * app_pri is part of the definition here for new files, while onUpgrade adds it to version 1
     * files.
     */
    public void createApplistTable(final SQLiteDatabase db) {
        StringBuffer sqlBuilder = new StringBuffer();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sqlBuilder.append(APP_PKGNAME).append(" TEXT,");
        sqlBuilder.append(APP_NAME).append(" TEXT,");
        sqlBuilder.append(APP_PATH).append(" TEXT,");
        sqlBuilder.append(VIRUS_NAME).append(" TEXT,");
        sqlBuilder.append(VIRUS_TYPE).append(" INTEGER,");
        sqlBuilder.append(SCAN_TIME).append(" INTEGER,");
        sqlBuilder.append(ENG_TYPE).append(" INTEGER,");
        sqlBuilder.append(APP_TYPE).append(" INTEGER,");
        sqlBuilder.append(KVAL_VER).append(" INTEGER,");
        sqlBuilder.append(APP_PRI).append(" INTEGER");

        sqlBuilder.append(")");

        db.execSQL(sqlBuilder.toString());
    }

    /**
     * Holds only the package name, app type and app_pri, also without a uniqueness constraint.
     */
    public void createWhitelistAppTable(final SQLiteDatabase db) {
        StringBuffer sqlBuilder = new StringBuffer();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME_WHITE).append("(");
        sqlBuilder.append(APP_PKGNAME).append(" TEXT,");
        sqlBuilder.append(APP_TYPE).append(" INTEGER,");
        sqlBuilder.append(APP_PRI).append(" INTEGER");

        sqlBuilder.append(")");

        db.execSQL(sqlBuilder.toString());
    }
}
