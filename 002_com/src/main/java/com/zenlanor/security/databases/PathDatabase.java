/*
 * Opens one shared SQLite rule database of cache, residual and advanced-folder entries, copying it
 * from the APK assets when the file is missing, and answers lookups against it. getInst lazily
 * builds the single instance under sLOCK, and the constructor opens the static handle only while
 * it is null and then makes sure the cache and residual indexes exist. Each lookup returns a
 * cursor already on its first row, or null when there are no rows or the query throws, and the
 * caller must close it. pathDBClose closes the handle and drops the instance, so the next getInst
 * opens the database again.
 */
package com.zenlanor.security.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.AssetsUtil;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.io.File;

/**
 * 目录路径库相关维护操作类
 */
public class PathDatabase {

    /**
     * Opening and indexing run only while sDatabase is null, so creating a new instance after
     * pathDBClose reopens the database, and a handle that is already open is not opened again.
     */
    private PathDatabase() {
        sContext = SecurityApplication.getInstance();
        // 仅当第一次初始化的时候才打开
        if (sDatabase == null) {
            String dbPath = FileUtil.getCleanDbPath();
            File dbFile = new File(dbPath);

            // The asset copy runs only when no file exists at the database path.
            if (!dbFile.exists()) {
                String fileName = "cycleanbases";
                String dstPath = sContext.getFilesDir().getAbsolutePath();
                dstPath = FileUtil.addSlash(dstPath) + "cycleanbases" + ".db";
                AssetsUtil.copyFileFromApk(fileName, dstPath);
            }

            // Opens read-write and creates the file if needed; a failed open leaves sDatabase
            // null, so createDBIndex does nothing and later lookups end in their catch blocks and
            // return null.
            try {
                sDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (Exception e) {
            }

            createDBIndex();
        }
    }

    /**
     * Double-checked locking on sLOCK with a volatile field means concurrent first calls create at
     * most one instance.
     */
    public static PathDatabase getInst() {
        if (sInstance == null) {
            synchronized (sLOCK) {
                if (sInstance == null) {
                    sInstance = new PathDatabase();
                }
            }
        }
        return sInstance;
    }

    /**
     * The package name passes through two MD5Util transforms before matching, so only rows stored
     * in that transformed form are found.
     */
    public Cursor getSdCacheCursor(String pkgName, int type) {
        String selections = COLUNM_SD_CACHE_PKGNAME + "=?" + " and "
                + COLUMN_SD_CACHE_TYPE + "=?"
                + " ORDER BY pkgname DESC";
        String pkg = MD5Util.getCyPkgNameMd5(MD5Util.getWrapperStringMd5(pkgName));
        String tp = type + "";
        String[] selectionArgs = new String[]{pkg, tp};
        Cursor cursor = null;
        try {
            cursor = sDatabase.query(TABLE_NAME_CACHE, null, selections,
                    selectionArgs, null, null, null);
            if (cursor != null) {
                // moveToFirst returning false means an empty result, which every lookup here
                // reports as null instead of an empty cursor.
                boolean bHasData = cursor.moveToFirst();
                if (!bHasData) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // 根据包名从缓存外壳表中查询
    public Cursor getSdCacheRegularCursor(String pkg, int type) {
        String selections = COLUNM_SD_CACHE_PKGNAME + "=?" + " and "
                + COLUMN_SD_CACHE_TYPE + "=?";
        String tp = type + "";
        String[] selectionArgs = new String[]{pkg, tp};

        Cursor cursor = null;
        try {
            cursor = sDatabase.query(TABLE_NAME_CACHE_REGULAR, null,
                    selections, selectionArgs, null, null, null);
            if (cursor != null) {
                boolean bHasData = cursor.moveToFirst();
                if (!bHasData) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            // If we get a exception, treat it as no data return
            e.printStackTrace();
        }
        return cursor;
    }

    /*
     * 根据给定的字符串获得它的下一个字符串，以方便sqlite在搜索时可以根据ＩＮＤＥＸ排除其它的数据
     * 规则为：字符串的最后字符的ACII码加1,比如 $ 的ASCII码为十进制的36,% 的ASCII码为十进制的37
     */
    public String getNextStringAfterSelf(String path) {
        // Needs a non-empty path, since substring throws on an empty string; for example
        // "/sdcard/abc" becomes "/sdcard/abd".
        String str = path.substring(0, path.length() - 1);
        char ch = path.charAt(path.length() - 1); // 取出最后一个字符
        ch++; // 加一
        str += ch;
        return str;
    }

    // 根据路径前缀和类型查询残留数据
    public Cursor getResidualCursor(String path, int type) {
        // Taken together, path >= prefix and path < next select exactly the paths that start with
        // the prefix under byte-wise ordering; for "/sdcard/abc" the range is from "/sdcard/abc"
        // up to but not including "/sdcard/abd", which the index on path can serve.
        String next = getNextStringAfterSelf(path);
        String selections = "path" + ">=?" + " and " + "path" + "<?"
                + " and " + COLUMN_RESIDUAL_TYPE + "=?" + " ORDER BY "
                + COLUMN_RESIDUAL_PATH + " ASC";
        String tp = type + "";
        String[] selectionArgs = new String[]{path, next, tp};
        // The ORDER BY held in selections follows the WHERE conditions in the raw SQL, so rows
        // come back sorted by path.
        String rawQuerySQL = "SELECT *" + " FROM " + TABLE_NAME_RESIDUAL
                + " WHERE " + selections;
        Cursor cursor = null;
        try {
            cursor = sDatabase.rawQuery(rawQuerySQL, selectionArgs);
            if (cursor != null) {
                boolean bHasData = cursor.moveToFirst();
                if (!bHasData) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            // If we get a exception, treat it as no data return
            e.printStackTrace();
        }
        return cursor;
    }

    // 获取高级鉴定数据
    public Cursor getAdvFolderCursor() {
        Cursor cursor = null;
        try {
            // Reads the whole adv_folder table, with no filter and no ordering.
            cursor = sDatabase.query(TABLE_NAME_ADV_FOLDER, null, null, null,
                    null, null, null);
            if (cursor != null) {
                boolean bHasData = cursor.moveToFirst();
                if (!bHasData) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            // If we get a exception, treat it as no data return
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Runs under the same lock as instance creation, so a close cannot interleave with getInst
     * building a new instance; it always returns true.
     */
    public boolean pathDBClose() {
        synchronized (sLOCK) {
            if (sDatabase != null && sDatabase.isOpen()) {
                sDatabase.close();
                sDatabase = null;
            }
            sInstance = null;
        }
        return true;
    }

    private void createDBIndex() {
        if (sDatabase != null) {
            checkIndex();
        }
    }

    private void checkIndex() {
        // 由于第一次加的时候需要创建索引，所以我们每次都执行一次创建索引的命令
        try {
            sDatabase
                    .execSQL("CREATE INDEX IF NOT EXISTS ia_cache ON cache(pkgname)");
            sDatabase
                    .execSQL("CREATE INDEX IF NOT EXISTS ia_residual ON residual(path)");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 如果需要更新则更新
        boolean bNeedUpdate = SharedPreferenceUtil
                .isNeedUpdateIndex();
        // Both indexes are rebuilt when the preference flag asks; the flag is cleared only after
        // both REINDEX statements succeed, because an SQLException skips the clearing call and the
        // rebuild is tried again on the next open.
        if (bNeedUpdate) {
            try {
                sDatabase.execSQL("REINDEX ia_cache");
                sDatabase.execSQL("REINDEX ia_residual");

                // 重建索引完成后清除更新标识位
                SharedPreferenceUtil.updateJunkDBIndexFlag(false);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the handle outlives any single PathDatabase and is what every lookup method uses.
     */
    private static Context sContext = null;
    private static SQLiteDatabase sDatabase = null;

    /**
     * Match the index names used in the CREATE INDEX and REINDEX statements.
     */
    public static final String INDEX_NAME_CACHE = "ia_cache";
    public static final String INDEX_NAME_RESIDUAL = "ia_residual";

    public static final String TABLE_NAME_CACHE = "cache";
    public static final String TABLE_NAME_CACHE_REGULAR = "cache_regular";
    public static final String TABLE_NAME_RESIDUAL = "residual";
    public static final String TABLE_NAME_ADV_FOLDER = "adv_folder";

    public final static String COLUMN_RESIDUAL_ID = "_id";
    public final static String COLUMN_RESIDUAL_LABEL = "label";
    public final static String COLUMN_RESIDUAL_PKGNAME = "pkgname";
    public final static String COLUMN_RESIDUAL_DESC = "desc";
    public final static String COLUMN_RESIDUAL_PATH = "path";
    public final static String COLUMN_RESIDUAL_REGPKGNAME = "pkg_reg";
    public final static String COLUMN_RESIDUAL_TYPE = "type";
    public final static String COLUMN_RESIDUAL_DESC_ID = "desc_id";

    public final static String COLUMN_SD_CACHE_ID = "_id";
    public final static String COLUMN_SD_CACHE_SCAN_LEVEL = "sl";
    public final static String COLUNM_SD_CACHE_PKGNAME = "pkgname";
    public final static String COLUMN_SD_CACHE_SUBPATH = "sub_path";
    public final static String COLUNM_SD_CACHE_PATH = "path";
    public final static String COLUMN_SD_CACHE_ITEM_NAME = "item_name";
    public final static String COLUMN_SD_CACHE_TYPE = "type";
    public final static String COLUMN_SD_CACHE_DESC = "desc";
    public final static String COLUMN_SD_CACHE_DESC_ID = "desc_id";

    // Table adv_folder
    public final static String COLUMN_ADV_FOLDER_ID = "_id";
    public final static String COLUMN_ADV_FOLDER_DESC = "desc";
    public final static String COLUMN_ADV_FOLDER_PATH = "path";
    public final static String COLUMN_ADV_FOLDER_DESC_ID = "desc_id";

    /**
     * Volatile so the unlocked first check in getInst sees a fully built instance.
     */
    public static volatile PathDatabase sInstance = null;
    /**
     * Lock shared by getInst and pathDBClose.
     */
    public static final String sLOCK = "mLock";


}
