/*
 * Persists junk entries in one SQLite table and rebuilds them as junk objects. Each row carries a
 * style value that records which junk subclass it came from. getInstance hands out one shared
 * instance and counts each call, and each caller must balance its call with closeDb, because only
 * the close that brings the count to zero shuts the database. The two insertDb overloads turn a
 * junk object or a cache entry into a row. delete matches rows by style, by path, or by both,
 * depending on the subclass. The query methods rebuild rows either through the full column loop in
 * getIngoreListInDb or through the path-and-desc-id reader findByCursor, and dataGroupByStyle
 * groups the full list by JUNKTYPE.
 */
package com.zenlanor.security.databases.whiteList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.JunkBase.JUNKTYPE;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk.CacheItem;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class JunkWhiteListDb {
    /**
     * Null until the first getInstance, and null again once the last matching closeDb has closed
     * the database.
     */
    private static JunkWhiteListDb sInstance = null;
    private SQLiteDatabase mDb;
    /**
     * Counts getInstance calls not yet matched by closeDb. It is static so the count outlives the
     * instance that closeDb clears.
     */
    private static AtomicInteger mAtomicInteger = new AtomicInteger();

    private JunkWhiteListDb(Context context) {
        JunkWhiteListDbHelp mDbHelp = new JunkWhiteListDbHelp(context);
        // The helper runs onCreate on first use of the file. Every method here works through mDb,
        // which closeDb sets to null.
        mDb = mDbHelp.getWritableDatabase();
        Log.i("Sam", "open");
    }

    /**
     * Synchronized on the class, so two threads cannot both see null and build two instances.
     * Every call adds one to the count, even when it reuses the existing instance, so every call
     * needs its own closeDb. The context is read only when a new instance is built.
     */
    public synchronized static JunkWhiteListDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JunkWhiteListDb(context);
        }
        mAtomicInteger.getAndIncrement();
        return sInstance;
    }

    /**
     * Picks the style from the subclass, and only ApkJunk also stores a package name. A junk of
     * any other subclass gets no style; because the style column is NOT NULL, the insert then
     * returns -1 and this method returns false. No duplicate check is made, so the same junk
     * inserted twice gives two rows.
     */
    public synchronized boolean insertDb(JunkBase junk) {
        if (junk == null) {
            return false;
        }
        boolean res = false;

        ContentValues values = new ContentValues();
        if (junk instanceof AdvFolderJunk) {
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_ADVFOLDER);
        } else if (junk instanceof ApkJunk) {
            values.put(JunkWhiteListDbHelp.COLOUM_PKG_NAME,
                    ((ApkJunk) junk).getPkgName());
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_APK);
        } else if (junk instanceof ThumbnailJunk) {
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_THUMBNAIL);
        } else if (junk instanceof ResidualJunk) {
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_RESIDUAL);
        } else if (junk instanceof EmptyFoldersJunk) {
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_EMPTY_FOLDER);
        }
        values.put(JunkWhiteListDbHelp.COLOUM_PATH, junk.getPath());
        // The type is stored as text through String.valueOf. getIngoreListInDb reads this column
        // back only for cache rows.
        values.put(JunkWhiteListDbHelp.COLOUM_TYPE,
                String.valueOf(junk.getType()));
        values.put(JunkWhiteListDbHelp.COLOUM_LABEL, junk.getLable());
        values.put(JunkWhiteListDbHelp.COLOUM_DESC, junk.getDes());
        values.put(JunkWhiteListDbHelp.COLOUM_DESC_ID, junk.getDesId());

        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        long id = mDb.insert(JunkWhiteListDbHelp.TABLE_NAME, null, values);

        if (id != -1) {
            res = true;
        }

        return res;
    }

    /**
     * A row whose path and label exactly match cache.path and the label built below counts as
     * success without inserting. If the lookup throws, it returns null and the row is inserted.
     */
    public synchronized boolean insertDb(String pkgName, String AppName,
            SdcardCacheJunk.CacheItem cache) {
        if (cache == null) {
            return false;
        }
        boolean res = false;

        List<SdcardCacheJunk.CacheItem> list = findCacheItem(cache.path,
                AppName + " " + cache.name);
        if (list != null && list.size() > 0) {
            res = true;
        } else {

            ContentValues values = new ContentValues();
            values.put(JunkWhiteListDbHelp.COLOUM_PKG_NAME, pkgName);
            values.put(JunkWhiteListDbHelp.COLOUM_STYLE,
                    JunkWhiteListDbHelp.STYLE_CACHE);
            values.put(JunkWhiteListDbHelp.COLOUM_PATH, cache.path);
            // Stored as the text of the int. getIngoreListInDb turns it back into the same int
            // with Integer.parseInt.
            values.put(JunkWhiteListDbHelp.COLOUM_TYPE,
                    String.valueOf(cache.type));
            // The label joins the app name and the cache name with one space, so "Foo" and
            // "thumbs" become "Foo thumbs". This is the same string findCacheItem matched above,
            // so repeating the call with the same path and names finds this row and inserts
            // nothing.
            values.put(JunkWhiteListDbHelp.COLOUM_LABEL, AppName + " "
                    + cache.name);
            values.put(JunkWhiteListDbHelp.COLOUM_DESC, cache.desc);
            values.put(JunkWhiteListDbHelp.COLOUM_DESC_ID, cache.descId);

            long id = mDb.insert(JunkWhiteListDbHelp.TABLE_NAME, null, values);

            if (id != -1) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Row matching depends on the subclass. Empty-folder and thumbnail junk remove every row of
     * their style, whatever the path. APK junk removes every row with its path, whatever the
     * style. Cache, residual and ad-folder junk need both path and style to match. Returns true
     * only when at least one row went. Another subclass, a closed database or a thrown exception
     * gives false.
     */
    public synchronized boolean delete(JunkBase junk) {
        if (junk == null) {
            return false;
        }
        boolean res = false;

        try {
            if (mDb != null) {
                if (junk instanceof EmptyFoldersJunk) {
                    if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                            JunkWhiteListDbHelp.COLOUM_STYLE + "=?",
                            new String[] { JunkWhiteListDbHelp.STYLE_EMPTY_FOLDER }) > 0) {
                        res = true;
                    }
                } else if (junk instanceof ThumbnailJunk) {
                    if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                            JunkWhiteListDbHelp.COLOUM_STYLE + "=?",
                            new String[] { JunkWhiteListDbHelp.STYLE_THUMBNAIL }) > 0) {
                        res = true;
                    }
                } else if (junk instanceof ApkJunk) {
                    if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                            JunkWhiteListDbHelp.COLOUM_PATH + "=?",
                            new String[] { junk.getPath() }) > 0) {
                        res = true;
                    }
                } else if (junk instanceof SdcardCacheJunk) {
                    SdcardCacheJunk sdCardJunk = ((SdcardCacheJunk) junk);
                    List<CacheItem> list = sdCardJunk.getCacheList();
                    if (list != null && list.size() > 0) {
                        // Only the first cache item's path is used, so rows for the other items in
                        // the list remain.
                        CacheItem cacheItem = list.get(0);
                        if (cacheItem == null)
                            return false;
                        if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                                JunkWhiteListDbHelp.COLOUM_PATH + "=? and "
                                        + JunkWhiteListDbHelp.COLOUM_STYLE
                                        + "=?", new String[] { cacheItem.path,
                                        JunkWhiteListDbHelp.STYLE_CACHE }) > 0) {
                            res = true;
                        }
                    }
                } else if (junk instanceof ResidualJunk) {
                    if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                            JunkWhiteListDbHelp.COLOUM_PATH + "=? and "
                                    + JunkWhiteListDbHelp.COLOUM_STYLE + "=?",
                            new String[] { junk.getPath(),
                                    JunkWhiteListDbHelp.STYLE_RESIDUAL }) > 0) {
                        res = true;
                    }
                } else if (junk instanceof AdvFolderJunk) {
                    if (mDb.delete(JunkWhiteListDbHelp.TABLE_NAME,
                            JunkWhiteListDbHelp.COLOUM_PATH + "=? and "
                                    + JunkWhiteListDbHelp.COLOUM_STYLE + "=?",
                            new String[] { junk.getPath(),
                                    JunkWhiteListDbHelp.STYLE_ADVFOLDER }) > 0) {
                        res = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Reads every row and rebuilds one junk per row from its style, ignoring case. Path, label,
     * description and desc id go onto the junk itself, but for cache rows they go onto a CacheItem
     * instead, with the label stored as its name. Type is restored only for cache rows, and
     * package name only for cache and APK junk. Returns null only when the query yields a null
     * cursor.
     */
    public ArrayList<JunkBase> getIngoreListInDb() {
        ArrayList<JunkBase> listdata;
        Cursor cursor = mDb.query(JunkWhiteListDbHelp.TABLE_NAME, null, null,
                null, null, null, null);
        if (cursor != null) {
            listdata = new ArrayList<JunkBase>();
            while (cursor.moveToNext()) {
                JunkBase junkbase = null;
                CacheItem cacheitem = null;
                // Decides, for each column read below, whether the value goes to the CacheItem or
                // to the junk.
                boolean iscache = false;
                int column = cursor
                        .getColumnIndex(JunkWhiteListDbHelp.COLOUM_STYLE);
                if (column != -1) {
                    String type = cursor.getString(column);
                    if (JunkWhiteListDbHelp.STYLE_CACHE.equalsIgnoreCase(type)) {
                        junkbase = new SdcardCacheJunk();
                        iscache = true;
                    } else if (JunkWhiteListDbHelp.STYLE_ADVFOLDER
                            .equalsIgnoreCase(type)) {
                        junkbase = new AdvFolderJunk();
                    } else if (JunkWhiteListDbHelp.STYLE_APK
                            .equalsIgnoreCase(type)) {
                        junkbase = new ApkJunk();
                    } else if (JunkWhiteListDbHelp.STYLE_EMPTY_FOLDER
                            .equalsIgnoreCase(type)) {
                        junkbase = new EmptyFoldersJunk();
                    } else if (JunkWhiteListDbHelp.STYLE_RESIDUAL
                            .equalsIgnoreCase(type)) {
                        junkbase = new ResidualJunk();
                    } else if (JunkWhiteListDbHelp.STYLE_THUMBNAIL
                            .equalsIgnoreCase(type)) {
                        junkbase = new ThumbnailJunk();
                    }
                }
                column = cursor.getColumnIndex(JunkWhiteListDbHelp.COLOUM_PATH);
                if (column != -1) {
                    String path = cursor.getString(column);
                    if (iscache) {
                        if (cacheitem == null)
                            cacheitem = new CacheItem();
                        cacheitem.path = path;
                    } else {
                        junkbase.setPath(path);
                    }
                }
                column = cursor
                        .getColumnIndex(JunkWhiteListDbHelp.COLOUM_LABEL);
                if (column != -1) {
                    String path = cursor.getString(column);
                    if (iscache) {
                        if (cacheitem == null)
                            cacheitem = new CacheItem();
                        cacheitem.name = path;
                    } else {
                        junkbase.setLable(path);
                    }
                }
                column = cursor.getColumnIndex(JunkWhiteListDbHelp.COLOUM_TYPE);
                if (column != -1) {
                    String type = cursor.getString(column);
                    if (iscache) {
                        if (cacheitem == null)
                            cacheitem = new CacheItem();
                        cacheitem.type = Integer.parseInt(type);
                    }
                }
                column = cursor
                        .getColumnIndex(JunkWhiteListDbHelp.COLOUM_PKG_NAME);
                if (column != -1) {
                    String pkgName = cursor.getString(column);

                    if (junkbase instanceof SdcardCacheJunk) {

                        ((SdcardCacheJunk) junkbase).setPkgName(pkgName);

                    } else if (junkbase instanceof ApkJunk) {

                        ((ApkJunk) junkbase).setPkgName(pkgName);

                    }
                }
                column = cursor.getColumnIndex(JunkWhiteListDbHelp.COLOUM_DESC);
                if (column != -1) {
                    String des = cursor.getString(column);
                    if (iscache) {
                        if (cacheitem == null)
                            cacheitem = new CacheItem();
                        cacheitem.desc = des;
                    } else {
                        junkbase.setDes(des);
                    }
                }
                column = cursor
                        .getColumnIndex(JunkWhiteListDbHelp.COLOUM_DESC_ID);
                if (column != -1) {
                    int descid = cursor.getInt(column);
                    if (iscache) {
                        if (cacheitem == null)
                            cacheitem = new CacheItem();
                        cacheitem.descId = descid;
                    } else {
                        junkbase.setDesId(descid);
                    }
                }
                // Each cache row becomes its own SdcardCacheJunk holding exactly one item. Rows of
                // the same package are not merged.
                if (iscache) {
                    List<CacheItem> list = new ArrayList<CacheItem>();
                    list.add(cacheitem);
                    ((SdcardCacheJunk) junkbase).setCacheList(list);
                }
                listdata.add(junkbase);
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
     * Selects rows of one style and converts each through findByCursor, which restores only path
     * and desc id. For the cache style every element is a bare CacheItem. Any exception is printed
     * and null is returned, so callers must handle null as well as an empty list.
     */
    public synchronized List<JunkBase> queryWhiteJunkListWithStyle(String style) {
        List<JunkBase> list = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM "
                    + JunkWhiteListDbHelp.TABLE_NAME
                    + " WHERE " + JunkWhiteListDbHelp.COLOUM_STYLE + "=?";
            String[] selectionArgs = new String[] { style };
            cursor = mDb.rawQuery(sql, selectionArgs);
            list = findListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Matches rows on both style and package name. Each converted row is cast to CacheItem, so a
     * row of any other style raises a ClassCastException, which is caught and printed, and null is
     * returned.
     */
    public List<CacheItem> queryWhiteJunkList4SDCache(String style,
            String pkgname) {
        List<CacheItem> cacheItems = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM "
                    + JunkWhiteListDbHelp.TABLE_NAME
                    + " WHERE "
                    + JunkWhiteListDbHelp.COLOUM_STYLE
                    + "=? and "
                    + JunkWhiteListDbHelp.COLOUM_PKG_NAME + "=?";
            String[] selectionArgs = new String[] { style, pkgname };
            cursor = mDb.rawQuery(sql, selectionArgs);
            int size = cursor.getCount();
            cacheItems = findListByCursor4SDcache(cursor, size);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheItems;
    }

    /**
     * Starts at the first row and stops after size rows or at the end of the cursor, whichever
     * comes first. On an empty cursor isAfterLast is true at once, so the result is an empty list.
     * The cursor is left open for the caller to close.
     */
    private List<SdcardCacheJunk.CacheItem> findListByCursor4SDcache(
            Cursor cursor, int size) {
        List<CacheItem> ret = new ArrayList<CacheItem>();
        cursor.moveToFirst();
        for (int n = 0; !cursor.isAfterLast() && n < size; ++n) {
            CacheItem t = (CacheItem) findByCursor(cursor);
            if (t != null)
                ret.add(t);
            cursor.moveToNext();
        }
        return ret;
    }

    /**
     * Uses the cursor's own row count as the limit, so every row is converted.
     */
    protected List<JunkBase> findListByCursor(Cursor cursor) {
        return findListByCursor(cursor, cursor.getCount());
    }

    /**
     * Same walk as findListByCursor4SDcache, collecting junk objects instead; a null from
     * findByCursor is skipped.
     */
    protected List<JunkBase> findListByCursor(Cursor cursor, int size) {
        List<JunkBase> ret = new ArrayList<JunkBase>();
        cursor.moveToFirst();
        for (int n = 0; !cursor.isAfterLast() && n < size; ++n) {
            JunkBase t = findByCursor(cursor);
            if (t != null)
                ret.add(t);
            cursor.moveToNext();
        }
        return ret;
    }

    /**
     * Exact match on both path and label. The cache insertDb uses it to detect a row already
     * stored. Returns null on any error.
     */
    protected List<CacheItem> findCacheItem(String path, String label) {
        List<CacheItem> cacheItems = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM "
                    + JunkWhiteListDbHelp.TABLE_NAME
                    + " WHERE " + JunkWhiteListDbHelp.COLOUM_PATH + "=?"
                    + " and " + JunkWhiteListDbHelp.COLOUM_LABEL + "=?";
            String[] selectionArgs = new String[] { path, label };
            cursor = mDb.rawQuery(sql, selectionArgs);
            int size = cursor.getCount();
            cacheItems = findListByCursor4SDcache(cursor, size);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheItems;
    }

    /**
     * Builds one object from the current row by its style, compared ignoring case. A cache row
     * yields a bare CacheItem with only path and desc id. Other styles yield the matching subclass
     * with desc id and path set, leaving label, description, type and package name unset.
     */
    private JunkBase findByCursor(Cursor cursor) {
        JunkBase junkbase = null;
        String style = cursor.getString(cursor
                .getColumnIndex(JunkWhiteListDbHelp.COLOUM_STYLE));
        if (JunkWhiteListDbHelp.STYLE_CACHE.equalsIgnoreCase(style)) {
            CacheItem item = new CacheItem();
            item.path = cursor.getString(cursor
                    .getColumnIndex(JunkWhiteListDbHelp.COLOUM_PATH));
            item.descId = cursor.getInt(cursor
                    .getColumnIndex(JunkWhiteListDbHelp.COLOUM_DESC_ID));
            return item;
        }
        if (JunkWhiteListDbHelp.STYLE_ADVFOLDER.equalsIgnoreCase(style)) {
            junkbase = new AdvFolderJunk();
        } else if (JunkWhiteListDbHelp.STYLE_APK.equalsIgnoreCase(style)) {
            junkbase = new ApkJunk();
        } else if (JunkWhiteListDbHelp.STYLE_EMPTY_FOLDER
                .equalsIgnoreCase(style)) {
            junkbase = new EmptyFoldersJunk();
        } else if (JunkWhiteListDbHelp.STYLE_RESIDUAL.equalsIgnoreCase(style)) {
            junkbase = new ResidualJunk();
        } else if (JunkWhiteListDbHelp.STYLE_THUMBNAIL.equalsIgnoreCase(style)) {
            junkbase = new ThumbnailJunk();
        }

        junkbase.setDesId(cursor.getInt(cursor
                .getColumnIndex(JunkWhiteListDbHelp.COLOUM_DESC_ID)));
        junkbase.setPath(cursor.getString(cursor
                .getColumnIndex(JunkWhiteListDbHelp.COLOUM_PATH)));
        return junkbase;
    }

    /**
     * 把白名单中的junk按照类型来分类放到map中
     */
    public Map<JUNKTYPE, List<JunkBase>> dataGroupByStyle() {
        // The key is each rebuilt junk's getType(), not the stored style column. Each list keeps
        // the order in which getIngoreListInDb returned the rows.
        Map<JUNKTYPE, List<JunkBase>> junksMap = new HashMap<JunkBase.JUNKTYPE, List<JunkBase>>();
        ArrayList<JunkBase> dataLists = this.getIngoreListInDb();
        for (JunkBase junkBase : dataLists) {
            JUNKTYPE junktype = junkBase.getType();
            if (junksMap.containsKey(junktype)) {
                List<JunkBase> childList = junksMap.get(junktype);
                childList.add(junkBase);
                junksMap.put(junktype, childList);
            } else {
                List<JunkBase> childList = new ArrayList<JunkBase>();
                childList.add(junkBase);
                junksMap.put(junktype, childList);
            }
        }
        return junksMap;
    }

    /**
     * Only the call that brings the count to zero closes the database and clears the singleton, so
     * the next getInstance opens a fresh one. It holds the class lock that getInstance takes, so
     * no getInstance can hand out the instance while it is being closed.
     */
    public synchronized void closeDb() {
        synchronized (JunkWhiteListDb.class) {
            if (mAtomicInteger.decrementAndGet() == 0) {
                if (mDb != null) {
                    Log.i("Sam", "closeDb");
                    mDb.close();
                    // Clearing mDb means a caller still holding this instance gets false from
                    // delete, because of its null check.
                    mDb = null;
                    sInstance = null;
                }
            }
        }
    }
}
