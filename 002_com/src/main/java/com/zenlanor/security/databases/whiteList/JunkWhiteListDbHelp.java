/*
 * Creates and opens white_list.db for JunkWhiteListDb and defines the table name, column names and
 * style values both classes share. onCreate builds the single table the first time the file is
 * opened, and onUpgrade makes no changes.
 */
package com.zenlanor.security.databases.whiteList;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JunkWhiteListDbHelp extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "white_list";
    public static final String COLOUM_ID = "id";
    public static final String COLOUM_STYLE = "style";
    public static final String COLOUM_PKG_NAME = "pkg_name";
    public static final String COLOUM_PATH = "path";
    public static final String COLOUM_TYPE = "type";
    public static final String COLOUM_LABEL = "label";
    public static final String COLOUM_DESC = "desc";
    public static final String COLOUM_DESC_ID = "desc_id";

    /**
     * Written to the style column to mark the junk subclass of a row. Readers compare these values
     * ignoring case, so each must stay distinct and unchanged for stored rows to be read back.
     */
    public static final String STYLE_CACHE = "style_cache";
    public static final String STYLE_EMPTY_FOLDER = "style_empty_folder";
    public static final String STYLE_ADVFOLDER = "style_adv_folder";
    public static final String STYLE_APK = "style_apk";
    public static final String STYLE_RESIDUAL = "style_residual";
    public static final String STYLE_THUMBNAIL = "style_thumbnail";
    public static final String DATABASE_NAME = "white_list.db";
    public static final int DATABASE_VERSION = 1;

    public JunkWhiteListDbHelp(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public JunkWhiteListDbHelp(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql;
        sql = new StringBuffer();
        // id is the autoincrement key. style is the only NOT NULL column, and every other column
        // may hold null. type is declared TEXT, and the cache insert stores a number's text in it.
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME).append("(")
                .append(COLOUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLOUM_STYLE + " TEXT NOT NULL,")
                .append(COLOUM_PKG_NAME + " TEXT,")
                .append(COLOUM_PATH + " TEXT ,")
                .append(COLOUM_TYPE + " TEXT ,")
                .append(COLOUM_LABEL + " TEXT ,")
                .append(COLOUM_DESC + " TEXT ,")
                .append(COLOUM_DESC_ID + " INTEGER ").append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
