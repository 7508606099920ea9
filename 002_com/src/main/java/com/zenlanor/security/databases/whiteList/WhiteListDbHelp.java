/*
 * Defines the schema of the white list database: a single table where each row is a kept junk item
 * tagged by a style string, with optional package name, path, type, label, description and numeric
 * description id. The open helper creates the table on first open, and WhiteListDb uses these
 * constants for every insert, query and delete.
 */
package com.zenlanor.security.databases.whiteList;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class WhiteListDbHelp extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "white_list";

	/**
	 * Values written to the style column; readers compare them ignoring case to choose which junk
	 * class to rebuild.
	 */
	public static final String STYLE_APK = "style_apk";
	public static final String STYLE_EMPTY_FOLDER = "style_empty_folder";
	public static final String STYLE_RESIDUAL = "style_residual";
	public static final String STYLE_THUMBNAIL = "style_thumbnail";
	public static final String STYLE_CACHE = "style_cache";
	public static final String STYLE_ADVFOLDER = "style_adv_folder";

	public static final String DATABASE_NAME = "white_list.db";
	public static final int DATABASE_VERSION = 1;

	public static final String COLOUM_ID = "id";
	public static final String COLOUM_STYLE = "style";
	public static final String COLOUM_PKG_NAME = "pkg_name";
	public static final String COLOUM_PATH = "path";
	public static final String COLOUM_TYPE = "type";
	public static final String COLOUM_LABEL = "label";
	public static final String COLOUM_DESC = "desc";
	public static final String COLOUM_DESC_ID = "desc_id";

	public WhiteListDbHelp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public WhiteListDbHelp(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer Buffer = new StringBuffer();
		Buffer.append("CREATE TABLE IF NOT EXISTS ").append(
				WhiteListDbHelp.TABLE_NAME).append("(");
		Buffer.append(WhiteListDbHelp.COLOUM_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// Style is the only required field, so every insert must set it or the row is rejected.
		Buffer.append(WhiteListDbHelp.COLOUM_STYLE).append(" TEXT NOT NULL,");
		Buffer.append(WhiteListDbHelp.COLOUM_PKG_NAME).append(" TEXT,");
		Buffer.append(WhiteListDbHelp.COLOUM_PATH).append(" TEXT ,");
		// TEXT, because the type is stored as the string form of the value, not as a number.
		Buffer.append(WhiteListDbHelp.COLOUM_TYPE).append(" TEXT ,");
		Buffer.append(WhiteListDbHelp.COLOUM_LABEL).append(" TEXT ,");
		Buffer.append(WhiteListDbHelp.COLOUM_DESC).append(" TEXT ,");
		Buffer.append(WhiteListDbHelp.COLOUM_DESC_ID).append(" INTEGER ");
		Buffer.append(")");
		db.execSQL(Buffer.toString());

	}

	/**
	 * Does nothing, so raising DATABASE_VERSION keeps the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
