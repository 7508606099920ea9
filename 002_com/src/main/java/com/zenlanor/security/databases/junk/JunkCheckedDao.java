/*
 * Reads and writes rows of the t_junk_locked table, each looked up either by an integer id or by a
 * file path and carrying a type and a status. Each database operation holds mLock, opens the
 * database through the JunkCheckedDatabaseManager singleton and releases it with closeDatabase in
 * a finally block, so that singleton must be initialized first. A single-row result goes through
 * findByCursor, and a full-table result goes through manageCursor and cursorToData. Failures are
 * printed and turned into null or false rather than thrown.
 */
package com.zenlanor.security.databases.junk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenlanor.security.junk.JunkCheckedModel;

import java.util.ArrayList;
import java.util.List;

public class JunkCheckedDao {

	/**
	 * Per-instance monitor; it orders the operations made through one dao object, not those across
	 * separate objects.
	 */
	protected Object mLock = new Object();

	/*
	 * 取数据
	 */
	protected final JunkCheckedModel getModel(int id, String filePath) {
		// A non-empty filePath wins over id: getModel(5, null) selects where id = '5', while
		// getModel(5, "/a") selects where filepath = '/a' and ignores the 5.
		String colunm = JunkDBInfo.ID;
		String value = id + "";
		if (!TextUtils.isEmpty(filePath)) {
			colunm = JunkDBInfo.FILE_PATH;
			value = filePath;
		}

		JunkCheckedModel result = null;
		synchronized (mLock) {
			String selection = colunm + "=?";
			SQLiteDatabase db = JunkCheckedDatabaseManager.getInstance()
					.openDatabase();
			if (db == null) {
				return null;
			}
			Cursor cursor = null;
			try {
				cursor = db.query(JunkDBInfo.TABLE_NAME, new String[] {
						JunkDBInfo.ID, JunkDBInfo.TYPE, JunkDBInfo.FILE_PATH,
						JunkDBInfo.STATUS }, selection, new String[] { value },
						null, null, null);
				// Only the first matching row becomes a model; the result stays null when nothing
				// matches or reading throws.
				result = findByCursor(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				JunkCheckedDatabaseManager.getInstance().closeDatabase();
			}
		}

		return result;
	}

	/*
	 * 取所有数据
	 */
	protected List<JunkCheckedModel> getAllModels() {
		List<JunkCheckedModel> results = null;
		synchronized (mLock) {
			SQLiteDatabase db = JunkCheckedDatabaseManager.getInstance()
					.openDatabase();
			Cursor cursor = null;
			// If the database can't be opened or the query throws, the exception is caught and
			// null is returned rather than an empty list.
			try {
				cursor = db.rawQuery("select * from " + JunkDBInfo.TABLE_NAME,
						null);
				results = manageCursor(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				JunkCheckedDatabaseManager.getInstance().closeDatabase();
			}
		}

		return results;
	}

	/*
	 * 管理游标，并将游标中的数据转到List中
	 */
	protected List<JunkCheckedModel> manageCursor(Cursor cursor) {
		List<JunkCheckedModel> list = new ArrayList<JunkCheckedModel>();
		// A null cursor gives an empty list; on an empty cursor moveToFirst leaves it after the
		// last row, so the loop doesn't run.
		if (cursor == null)
			return list;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JunkCheckedModel model = cursorToData(cursor);
			list.add(model);
			cursor.moveToNext();
		}
		return list;
	}

	/*
	 * 游标中的数据转换成实体对象
	 */
	protected JunkCheckedModel cursorToData(Cursor cursor) {
		// Reads the id, type, file path and status columns.
		int index = cursor.getColumnIndex(JunkDBInfo.STATUS);
		JunkCheckedModel model = new JunkCheckedModel(1);
		model.setStatus(cursor.getInt(index));
		model.setId(cursor.getInt(cursor.getColumnIndex(JunkDBInfo.ID)));
		model.setType(cursor.getInt(cursor.getColumnIndex(JunkDBInfo.TYPE)));
		model.setFilePath(cursor.getString(cursor.getColumnIndex(JunkDBInfo.FILE_PATH)));
		return model;
	}

	/*
	 * 删除数据
	 */
	protected boolean delete(int id, String filePath) {
		String column = JunkDBInfo.ID;
		String value = id + "";
		// Same rule as getModel: a non-empty path selects the filepath column, otherwise the id is
		// matched as text.
		if (!TextUtils.isEmpty(filePath)) {
			column = JunkDBInfo.FILE_PATH;
			value = filePath;
		}

		synchronized (mLock) {
			String whereClause = column + "=?";
			String[] whereArgs = new String[] { value };
			boolean deleteResult = false;
			SQLiteDatabase db = JunkCheckedDatabaseManager.getInstance()
					.openDatabase();
			if (db == null) {
				return deleteResult;
			}

			try {
				int effectRowsCount = db.delete(JunkDBInfo.TABLE_NAME,
						whereClause, whereArgs);
				// True only when exactly one row was removed: no match gives false, and two rows
				// sharing the key are both removed yet still report false.
				deleteResult = effectRowsCount == 1;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				JunkCheckedDatabaseManager.getInstance().closeDatabase();
			}

			return deleteResult;
		}
	}

	/*
	 * 删除所有数据
	 */
	protected boolean deleteAll() {
		boolean deleteAll = false;
		synchronized (mLock) {
			SQLiteDatabase db = JunkCheckedDatabaseManager.getInstance()
					.openDatabase();
			if (db == null) {
				return deleteAll;
			}
			try {
				String sql = "delete from " + JunkDBInfo.TABLE_NAME;
				db.execSQL(sql);
				// Set once the statement runs without throwing, so an already empty table also
				// yields true.
				deleteAll = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				JunkCheckedDatabaseManager.getInstance().closeDatabase();
			}
		}

		return deleteAll;
	}

	protected boolean add(JunkCheckedModel data) {
		boolean isSuccess = false;
		if (data == null) {
			return isSuccess;
		}

		synchronized (mLock) {
			SQLiteDatabase db = JunkCheckedDatabaseManager.getInstance()
					.openDatabase();
			if (db == null) {
				return isSuccess;
			}
			try {
				long rowId = db.insert(JunkDBInfo.TABLE_NAME, null,
						getContentValues(data));
				// SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
				isSuccess = rowId == -1 ? false : true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				JunkCheckedDatabaseManager.getInstance().closeDatabase();
			}
		}

		return isSuccess;
	}

	protected ContentValues getContentValues(JunkCheckedModel data) {
		if (data == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		// Every column is written from the model, so a row looked up by path still stores the
		// model's id, and a row looked up by id still stores its path.
		cv.put(JunkDBInfo.ID, data.getId());
		cv.put(JunkDBInfo.TYPE, data.getType());
		cv.put(JunkDBInfo.FILE_PATH, data.getFilePath());
		cv.put(JunkDBInfo.STATUS, data.getStatus());
		return cv;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				// Both Exception and Error from close are printed and swallowed, so closing
				// doesn't throw out of the callers' finally blocks.
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}
	}

	/*
	 * 从数据库中查询JunkCheckedModel数据
	 * 
	 * @param cursor 游标
	 */
	protected JunkCheckedModel findByCursor(Cursor cursor) {
		JunkCheckedModel junkCheckModel = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// A fresh cursor sits before the first row, so one moveToNext reads just the first
				// match; later rows are ignored.
				if (cursor.moveToNext()) {

					junkCheckModel = new JunkCheckedModel(0);
					int index = cursor.getColumnIndex(JunkDBInfo.ID);
					// Each column is copied only if the cursor contains it, leaving the model's
					// default otherwise.
					if (index > -1) {
						junkCheckModel.setId(cursor.getInt(index));
					}

					index = cursor.getColumnIndex(JunkDBInfo.TYPE);
					if (index > -1) {
						junkCheckModel.setType(cursor.getInt(index));
					}

					index = cursor.getColumnIndex(JunkDBInfo.STATUS);
					if (index > -1) {
						junkCheckModel.setStatus(cursor.getInt(index));
					}

					index = cursor.getColumnIndex(JunkDBInfo.FILE_PATH);
					if (index > -1) {
						String filePath = cursor.getString(index);
						junkCheckModel.setFilePath(filePath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return junkCheckModel;
	}

}
