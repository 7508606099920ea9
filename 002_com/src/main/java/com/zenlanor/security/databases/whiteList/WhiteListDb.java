/*
 * Stores and reads the cleaner's ignore list, the junk items a user chose to keep, in the
 * white_list table defined by WhiteListDbHelp. Insert methods turn each junk subclass into a row
 * tagged with a style string, and readers turn rows back into JunkBase or CacheItem objects by
 * switching on that style. One shared instance holds one writable database, and a counter tracks
 * how many callers obtained it. Each getInstance call must be paired with one closeDb call,
 * because the database only closes when the count returns to zero.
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

public class WhiteListDb {
	private SQLiteDatabase mDb;
	private static WhiteListDb sInstance;
	/**
	 * Counts getInstance calls not yet matched by closeDb; it is static so it outlives a closed
	 * instance.
	 */
	private static AtomicInteger mAtomicInteger = new AtomicInteger();
	private WhiteListDb(Context context) {
		WhiteListDbHelp dbHelp = new WhiteListDbHelp(context);
		mDb = dbHelp.getWritableDatabase();
		Log.i("Tom","open");
	}

	/**
	 * Creates the helper and opens the database only on the first call after a close; every call,
	 * first or not, raises the open count by one.
	 */
	public static synchronized WhiteListDb getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WhiteListDb(context);
		}
		mAtomicInteger.getAndIncrement();
		return sInstance;
	}

	/**
	 * 插入数据库
	 */
	public synchronized boolean insertDb(JunkBase result) {
		boolean isRight = false;
		if (result == null)
			return isRight;
		// The style is picked from the runtime class; a subclass outside these five leaves style
		// unset, which the NOT NULL column rejects, so insert returns -1 and the method returns
		// false.
		ContentValues cnv = new ContentValues();
		if (result instanceof AdvFolderJunk) {
			cnv.put(WhiteListDbHelp.COLOUM_STYLE,
					WhiteListDbHelp.STYLE_ADVFOLDER);
		} else if (result instanceof ApkJunk) {
			cnv.put(WhiteListDbHelp.COLOUM_PKG_NAME, ((ApkJunk) result).getPkgName());
			cnv.put(WhiteListDbHelp.COLOUM_STYLE, WhiteListDbHelp.STYLE_APK);
		} else if (result instanceof ThumbnailJunk) {
			cnv.put(WhiteListDbHelp.COLOUM_STYLE,
					WhiteListDbHelp.STYLE_THUMBNAIL);
		} else if (result instanceof ResidualJunk) {
			cnv.put(WhiteListDbHelp.COLOUM_STYLE, WhiteListDbHelp.STYLE_RESIDUAL);
		} else if (result instanceof EmptyFoldersJunk) {
			cnv.put(WhiteListDbHelp.COLOUM_STYLE,
					WhiteListDbHelp.STYLE_EMPTY_FOLDER);
		}
		cnv.put(WhiteListDbHelp.COLOUM_PATH, result.getPath());
		// The type column is TEXT, so the value of getType() is stored as its string form.
		cnv.put(WhiteListDbHelp.COLOUM_TYPE, String.valueOf(result.getType()));
		cnv.put(WhiteListDbHelp.COLOUM_LABEL, result.getLable());
		cnv.put(WhiteListDbHelp.COLOUM_DESC, result.getDes());
		cnv.put(WhiteListDbHelp.COLOUM_DESC_ID, result.getDesId());

		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
		long index = mDb.insert(WhiteListDbHelp.TABLE_NAME, null, cnv);
		if (index != -1) {
			isRight = true;
		}
		return isRight;
	}

	// sd卡缓存添加
	public synchronized boolean insertDb(String pkgName, String compName,
			CacheItem item) {
		boolean isRight = false;
		if (item == null)
			return isRight;
		// The label saved for a cache item is the component name and item name joined by a space,
		// e.g. "Foo" and "Images" give "Foo Images", and the duplicate check uses that same label
		// with the path.
		List<CacheItem> checkItem = findCacheItem(item.path, compName + " " + item.name);
		if(checkItem != null && checkItem.size() > 0) //去掉重复的
			return true;
		ContentValues cnv = new ContentValues();
		cnv.put(WhiteListDbHelp.COLOUM_PKG_NAME, pkgName);
		cnv.put(WhiteListDbHelp.COLOUM_STYLE, WhiteListDbHelp.STYLE_CACHE);
		cnv.put(WhiteListDbHelp.COLOUM_PATH, item.path);
		cnv.put(WhiteListDbHelp.COLOUM_TYPE, String.valueOf(item.type));
		cnv.put(WhiteListDbHelp.COLOUM_LABEL, compName + " " + item.name);
		cnv.put(WhiteListDbHelp.COLOUM_DESC, item.desc);
		cnv.put(WhiteListDbHelp.COLOUM_DESC_ID, item.descId);

		long index = mDb.insert(WhiteListDbHelp.TABLE_NAME, null, cnv);
		if (index != -1) {
			isRight = true;
		}

		return isRight;
	}

	/**
	 * Each junk class is matched by different columns, and any exception is caught, leaving the
	 * result false; the result is true only when at least one row was removed.
	 */
	public synchronized boolean delete(JunkBase result) {

		boolean isRight = false;

		if (result == null)
			return isRight;

		try {
			if (mDb != null) {
				if (result instanceof EmptyFoldersJunk) {

					// Matches on style alone, so every empty-folder row goes, whatever its path.
					int deleteCount = mDb
							.delete(WhiteListDbHelp.TABLE_NAME,
									WhiteListDbHelp.COLOUM_STYLE + "=?",
									new String[] { WhiteListDbHelp.STYLE_EMPTY_FOLDER });
					if (deleteCount > 0) {
						isRight = true;
					}

				} else if (result instanceof ThumbnailJunk) {

					int deleteCount = mDb
							.delete(WhiteListDbHelp.TABLE_NAME,
									WhiteListDbHelp.COLOUM_STYLE + "=?",
									new String[] { WhiteListDbHelp.STYLE_THUMBNAIL });
					if (deleteCount > 0) {
						isRight = true;
					}

				} else if (result instanceof ApkJunk) {

					// Matches on path alone, so a row of any style with this path is removed too.
					int deleteCount = mDb
							.delete(WhiteListDbHelp.TABLE_NAME,
									WhiteListDbHelp.COLOUM_PATH + "=?",
									new String[] { result.getPath() });
					if (deleteCount > 0) {
						isRight = true;
					}

				} else if (result instanceof SdcardCacheJunk) {
					SdcardCacheJunk item = (SdcardCacheJunk) result;
					List<CacheItem> cacheItem = item.getCacheList();
					if (cacheItem != null && cacheItem.size() > 0) {
						// Only the first cache item's path is used; later items in the list are
						// not deleted.
						CacheItem cache = cacheItem.get(0);
						if (cache == null)
							return isRight;
						int deleteCount = mDb
								.delete(WhiteListDbHelp.TABLE_NAME,
										WhiteListDbHelp.COLOUM_PATH + "=? and "
												+ WhiteListDbHelp.COLOUM_STYLE
												+ "=?",
										new String[] { cache.path,
												WhiteListDbHelp.STYLE_CACHE });
						if (deleteCount > 0) {
							isRight = true;
						}
					}

				} else if (result instanceof ResidualJunk) {

					int deleteCount = mDb.delete(
							WhiteListDbHelp.TABLE_NAME,
							WhiteListDbHelp.COLOUM_PATH + "=? and "
									+ WhiteListDbHelp.COLOUM_STYLE + "=?",
							new String[] { result.getPath(),
									WhiteListDbHelp.STYLE_RESIDUAL });
					if (deleteCount > 0) {
						isRight = true;
					}
				} else if (result instanceof AdvFolderJunk) {

					int deleteCount = mDb.delete(
							WhiteListDbHelp.TABLE_NAME,
							WhiteListDbHelp.COLOUM_PATH + "=? and "
									+ WhiteListDbHelp.COLOUM_STYLE + "=?",
							new String[] { result.getPath(),
									WhiteListDbHelp.STYLE_ADVFOLDER });
					if (deleteCount > 0) {
						isRight = true;
					}
				}
			}
		} catch (Exception e) {

		}

		return isRight;
	}

	/**
	 * Rebuilds full objects from every row of the table; unlike the query methods it is not
	 * synchronized and returns null only when the cursor itself is null.
	 */
	public ArrayList<JunkBase> getIngoreListInDb() {
		ArrayList<JunkBase> listdata;
		Cursor cursor = mDb.query(WhiteListDbHelp.TABLE_NAME, null, null, null,
				null, null, null);
		if (cursor != null) {
			listdata = new ArrayList<JunkBase>();
			while (cursor.moveToNext()) {
				int index = -1;
				JunkBase item = null;
				CacheItem cacheItem = null;
				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_STYLE);
				if (index != -1) {
					String style = cursor.getString(index);
					if (WhiteListDbHelp.STYLE_CACHE.equalsIgnoreCase(style)) {
						item = new SdcardCacheJunk();
					} else if (WhiteListDbHelp.STYLE_ADVFOLDER
							.equalsIgnoreCase(style)) {
						item = new AdvFolderJunk();
					} else if (WhiteListDbHelp.STYLE_APK
							.equalsIgnoreCase(style)) {
						item = new ApkJunk();
					} else if (WhiteListDbHelp.STYLE_EMPTY_FOLDER
							.equalsIgnoreCase(style)) {
						item = new EmptyFoldersJunk();
					} else if (WhiteListDbHelp.STYLE_RESIDUAL
							.equalsIgnoreCase(style)) {
						item = new ResidualJunk();
					} else if (WhiteListDbHelp.STYLE_THUMBNAIL
							.equalsIgnoreCase(style)) {
						item = new ThumbnailJunk();
					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_PATH);
				if (index != -1) {
					String path = cursor.getString(index);
					// For cache rows the column values go into a single CacheItem instead of the
					// outer junk object, which keeps only the package name.
					if (item instanceof SdcardCacheJunk) {
						if (cacheItem == null) {
							cacheItem = new CacheItem();
						}
						cacheItem.path = path;
					} else {
						item.setPath(path);
					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_LABEL);
				if (index != -1) {
					String label = cursor.getString(index);
					if (item instanceof SdcardCacheJunk) {
						if (cacheItem == null) {
							cacheItem = new CacheItem();
						}
						cacheItem.name = label;
					} else {
						item.setLable(label);
					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_TYPE);
				if (index != -1) {
					String type = cursor.getString(index);
					if (item instanceof SdcardCacheJunk) {
						if (cacheItem == null) {
							cacheItem = new CacheItem();
						}
						// Only cache rows read the type back, parsing the text written by the
						// cache insert as an int.
						cacheItem.type = Integer.parseInt(type);

					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_PKG_NAME);
				if (index != -1) {
					String pkgName = cursor.getString(index);
					if (item instanceof SdcardCacheJunk) {
						((SdcardCacheJunk) item).setPkgName(pkgName);
					} else if(item instanceof ApkJunk)
					{
						((ApkJunk) item).setPkgName(pkgName);
					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_DESC);
				if (index != -1) {
					String desc = cursor.getString(index);
					if (item instanceof SdcardCacheJunk) {
						if (cacheItem == null) {
							cacheItem = new CacheItem();

						}
						cacheItem.desc = desc;
					} else {
						item.setDes(desc);
					}
				}

				index = cursor.getColumnIndex(WhiteListDbHelp.COLOUM_DESC_ID);
				if (index != -1) {
					int descId = cursor.getInt(index);
					if (item instanceof SdcardCacheJunk) {
						if (cacheItem == null) {
							cacheItem = new CacheItem();

						}
						cacheItem.descId = descId;
					} else {
						item.setDesId(descId);
					}
				}

				// Each cache row becomes its own SdcardCacheJunk holding a one-element cache list,
				// so two rows for one package give two list entries.
				if (item instanceof SdcardCacheJunk) {
					ArrayList<CacheItem> childList = new ArrayList<CacheItem>();
					childList.add(cacheItem);
					((SdcardCacheJunk) item).setCacheList(childList);
				}
				listdata.add(item);
			}
			// The cursor is closed only after every row has been read.
			if (cursor != null) {
				cursor.close();
			}
		} else {
			listdata = null;
		}

		return listdata;
	}

	/**
	 * 通过style来查询名单表单个应用
	 * */
	public synchronized List<JunkBase> queryWhiteJunkListWithStyle(String style) {
		// Returns the matching rows through findByCursor, so each object carries only its path and
		// description id; on an exception the result is null.
		Cursor cursor = null;
		List<JunkBase> data = null;

		try {
			String sSql = "SELECT * FROM " + WhiteListDbHelp.TABLE_NAME
					+ " WHERE " + WhiteListDbHelp.COLOUM_STYLE + "=?";

			String[] selectionArgs = new String[] { style };
			cursor = mDb.rawQuery(sSql, selectionArgs);

			data = findListByCursor(cursor);
			return data;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}
		return data;
	}

	/**
	 * 通过style和包名来查询sd卡缓存白名单
	 * */
	public List<CacheItem> queryWhiteJunkList4SDCache(String style, String pkgname) {
		Cursor cursor = null;
		List<CacheItem> data = null;

		try {
			String sSql = "SELECT * FROM " + WhiteListDbHelp.TABLE_NAME
					+ " WHERE " + WhiteListDbHelp.COLOUM_STYLE + "=? and " +   WhiteListDbHelp.COLOUM_PKG_NAME + "=?";

			String[] selectionArgs = new String[] { style, pkgname };
			cursor = mDb.rawQuery(sSql, selectionArgs);

			// The cursor's row count bounds the loop in the reader.
			data = findListByCursor4SDcache(cursor, cursor.getCount());
			return data;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}
		return data;
	}

	/**
	 * Casts each row to CacheItem, so it expects only cache-style rows; a null from findByCursor
	 * is skipped.
	 */
	private List<CacheItem> findListByCursor4SDcache(Cursor cursor, int size) {
		List<CacheItem> ret = new ArrayList<CacheItem>();
		cursor.moveToFirst();
		// Stops at whichever comes first, the cursor end or size rows, so a size smaller than the
		// count returns only the first rows.
		for (int n = 0; !cursor.isAfterLast() && n < size; n++) {
			CacheItem t = (CacheItem) findByCursor(cursor);
			if (t != null)
				ret.add(t);
			cursor.moveToNext();
		}
		return ret;
	}

	protected List<JunkBase> findListByCursor(Cursor cursor) {
		return findListByCursor(cursor, cursor.getCount());
	}

	protected List<JunkBase> findListByCursor(Cursor cursor, int size) {
		List<JunkBase> ret = new ArrayList<JunkBase>();
		cursor.moveToFirst();
		for (int n = 0; !cursor.isAfterLast() && n < size; n++) {
			JunkBase t = findByCursor(cursor);
			if (t != null)
				ret.add(t);
			cursor.moveToNext();
		}
		return ret;
	}

	/**
	 * Looks up rows by path and label regardless of style; used by the cache insert to spot
	 * duplicates.
	 */
	protected List<CacheItem> findCacheItem(String path, String label) {
		Cursor cursor = null;
		List<CacheItem> data = null;

		try {
			String sSql = "SELECT * FROM " + WhiteListDbHelp.TABLE_NAME
					+ " WHERE " + WhiteListDbHelp.COLOUM_PATH + "=? and "
					+ WhiteListDbHelp.COLOUM_LABEL + "=?";

			String[] selectionArgs = new String[] { path, label };
			cursor = mDb.rawQuery(sSql, selectionArgs);
			data = findListByCursor4SDcache(cursor, cursor.getCount());
			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}
		return data;
	}

	/**
	 * Builds a light object from the current row: cache rows yield a CacheItem with path and
	 * description id, other styles a junk object of the matching class given the same two fields.
	 */
	private JunkBase findByCursor(Cursor cursor) {
		JunkBase item = null;
		CacheItem cacheItem = null;
		String style = cursor.getString(cursor
				.getColumnIndex(WhiteListDbHelp.COLOUM_STYLE));
		// Style strings are compared ignoring case, so a row stored as "STYLE_CACHE" still
		// matches.
		if (WhiteListDbHelp.STYLE_CACHE.equalsIgnoreCase(style)) {
			cacheItem = new CacheItem();
			cacheItem.path = cursor.getString(cursor
					.getColumnIndex(WhiteListDbHelp.COLOUM_PATH));
			cacheItem.descId = cursor.getInt(cursor
					.getColumnIndex(WhiteListDbHelp.COLOUM_DESC_ID));
			return cacheItem;
		}

		if (WhiteListDbHelp.STYLE_ADVFOLDER.equalsIgnoreCase(style)) {
			item = new AdvFolderJunk();
		} else if (WhiteListDbHelp.STYLE_APK.equalsIgnoreCase(style)) {
			item = new ApkJunk();
		} else if (WhiteListDbHelp.STYLE_EMPTY_FOLDER.equalsIgnoreCase(style)) {
			item = new EmptyFoldersJunk();
		} else if (WhiteListDbHelp.STYLE_RESIDUAL.equalsIgnoreCase(style)) {
			item = new ResidualJunk();
		} else if (WhiteListDbHelp.STYLE_THUMBNAIL.equalsIgnoreCase(style)) {
			item = new ThumbnailJunk();
		}

		item.setDesId(cursor.getInt(cursor
				.getColumnIndex(WhiteListDbHelp.COLOUM_DESC_ID)));
		item.setPath(cursor.getString(cursor
				.getColumnIndex(WhiteListDbHelp.COLOUM_PATH)));

		return item;
	}

	/**
	 * 将白名单数据分组
	 */
	public Map<JUNKTYPE, List<JunkBase>> dataGroupByStyle() {
		// Groups the full list from getIngoreListInDb by each item's getType() value, not by the
		// style column, keeping database order within each group.
		Map<JUNKTYPE, List<JunkBase>> junksMap = new HashMap<JUNKTYPE, List<JunkBase>>();
		ArrayList<JunkBase> dataLists =   getIngoreListInDb();
		for (JunkBase item : dataLists) {
			JUNKTYPE style = item.getType();
			if (junksMap.containsKey(style)) {
				List<JunkBase> junkList = junksMap.get(style);
				junkList.add(item);
				junksMap.put(style, junkList);
			} else {
				List<JunkBase> junkList = new ArrayList<JunkBase>();
				junkList.add(item);
				junksMap.put(style, junkList);
			}
		}
		return junksMap;
	}
	
	/**
	 * Lowers the open count and only closes the database, clearing the shared instance, when it
	 * reaches zero, so the next getInstance reopens it.
	 */
	public synchronized void closeDb() {
		// Locks the class, the same lock getInstance holds, so an open and a close cannot
		// interleave.
		synchronized (WhiteListDb.class) {
			if (mAtomicInteger.decrementAndGet() == 0 && mDb != null) {
				Log.i("Tom","closeDb");
				mDb.close();
				mDb = null;
				sInstance = null;
			}
		}
	}
}
