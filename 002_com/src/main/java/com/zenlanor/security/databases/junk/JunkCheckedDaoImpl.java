/*
 * Singleton layer over JunkCheckedDao that records which junk entries are locked (status 1) or
 * unlocked (status 0). Writes arrive as messages on a private HandlerThread: checkedItem queues
 * one item, and callers can post a batch list through getWriteableHandler. execUpdateDB maps each
 * junk kind to a row key, which is an id taken from the item, its path, or a fixed id (-1024 for
 * system cache, -2048 for empty folders, -4096 for thumbnails). lock then goes through
 * updateLockedStatus to save. ProcessModel items go to the white_apps list of ScanengDatabase
 * instead. Reads such as query, checkLocked and isLockedSysCache run on the caller's thread.
 */
package com.zenlanor.security.databases.junk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.security.ScanEng.ScanengDatabase;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.JunkCheckedModel;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.process.AppModel;
import com.zenlanor.security.process.IniManager;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 垃圾清理数据库操作实现类
 * 
 */

public class JunkCheckedDaoImpl extends JunkCheckedDao {

	private WriteDbHandler mHandler;

	/**
	 * Only MSG_UPDATE_DB, MSG_UPDATE_DB_BATCH and MSG_RECYCLEY_SELF are acted on by
	 * WriteDbHandler; messages with any other what value are dropped.
	 */
	public static final int MSG_INSERT_DB = 1;
	public static final int MSG_DELETE_DB = 2;
	public static final int MSG_UPDATE_DB_BATCH = 3;
	public static final int MSG_UPDATE_ADV_DB = 4;
	public static final int MSG_CLOSE_DB = 4;
	public static final int MSG_UPDATE_RESIDU_DB = 6;
	public static final int MSG_UPDATE_CACHE_DB = 7;
	public static final int MSG_UPDATE_APK_DB = 8;
	public static final int MSG_UPDATE_THUMB_DB = 9;
	public static final int MSG_UPDATE_SYS_CACHE_DB = 10;
	public static final int MSG_UPDATE_DB = 12;
	public static final int MSG_RECYCLEY_SELF = 5;

	public static JunkCheckedDaoImpl ins = null;

	/**
	 * Carries an item and its flag through Message.obj to the worker thread.
	 */
	private static class CheckedMsg {
		boolean isChecked;
		Object item;

		public CheckedMsg(Object item, boolean isChecked) {
			this.isChecked = isChecked;
			this.item = item;
		}
	}

	/**
	 * Lazily creates the shared instance under the class lock, which also starts its worker
	 * thread.
	 */
	public static synchronized JunkCheckedDaoImpl getIns(Context context) {
		if (ins == null) {
			ins = new JunkCheckedDaoImpl(context);
		}
		return ins;
	}

	public JunkCheckedDaoImpl(Context context) {
		initThread();
	}

	private void initThread() {
		final HandlerThread thread = new HandlerThread("workThread");
		thread.start();
		// The handler is bound to the new thread's looper, so handleMessage and every write it
		// triggers run there, one message at a time.
		mHandler = new WriteDbHandler(thread.getLooper());
	}

	public boolean checkedItem(Object item, boolean isChecked) {
		CheckedMsg checkedMsg = new CheckedMsg(item, isChecked);
		Message msg = mHandler.obtainMessage();
		msg.obj = checkedMsg;
		msg.what = MSG_UPDATE_DB;
		mHandler.sendMessage(msg);
		// Returns false at once; the write happens later on the worker thread and its result isn't
		// reported back.
		return false;
	}

	private boolean execUpdateDB(Object item, boolean isChecked) {
		boolean isSuccess = false;
		// Each branch picks a key: cache, residual and ad-folder items use their description id,
		// APK items use their path, and three kinds use fixed ids. Unmatched types leave isSuccess
		// false.
		if (item instanceof SdcardCacheJunk.CacheItem) {
			SdcardCacheJunk.CacheItem cacheItem = (SdcardCacheJunk.CacheItem) item;
			isSuccess = lock(cacheItem.descId, isChecked);
		} else if (item instanceof ResidualJunk) {
			ResidualJunk residuJunk = (ResidualJunk) item;
			isSuccess = lock(residuJunk.getDesId(), isChecked);
		} else if (item instanceof ApkJunk) {
			ApkJunk apkJunk = (ApkJunk) item;
			isSuccess = lock(apkJunk.getPath(), isChecked);
		} else if (item instanceof AdvFolderJunk) {
			AdvFolderJunk advFolderJunk = (AdvFolderJunk) item;
			isSuccess = lock(advFolderJunk.getDesId(), isChecked);
		} else if (item instanceof SystemCacheJunk) {
			SystemCacheJunk sysJunk = (SystemCacheJunk) item;
			isSuccess = lock(-1024, isChecked);
		} else if (item instanceof EmptyFoldersJunk) {
			isSuccess = lock(-2048, isChecked);
		} else if (item instanceof ThumbnailJunk) {
			ThumbnailJunk thumbJunk = (ThumbnailJunk) item;
			isSuccess = lock(-4096, isChecked);
		} else if (item instanceof ProcessModel) {
			// 设置内存加速是否需要扫描
			ProcessModel memoryJunk = (ProcessModel) item;
			// This branch returns false even when the whitelist changes, since isSuccess is not
			// set.
			updateMemoryBoostCheck(memoryJunk);
		}
		return isSuccess;
	}

	/**
	 * The model's own isChecked() decides the action, not the isChecked argument. Checked removes
	 * the package from "white_apps"; unchecked adds it with type PROCESS_SYS_UNCHECKED for system
	 * apps, otherwise PROCESS_USER_UNCHECKED.
	 */
	private void updateMemoryBoostCheck(ProcessModel memoryJunk) {
		ScanengDatabase db = ScanengDatabase.getInstance(SecurityApplication
				.getInstance().getApplicationContext());
		if(memoryJunk.isChecked()) {
			//勾选就从白名单中删除
			db.deleteByPkgName("white_apps", memoryJunk.getPkgName());
		} else {
			//不勾选就加入白名单
			AppModel app = new AppModel();
			app.setPkgName(memoryJunk.getPkgName());
			if(AppUtil.isSystemApp(app.getPkgName())) {
				app.setAppType(IniManager.PROCESS_SYS_UNCHECKED);
			} else {
				app.setAppType(IniManager.PROCESS_USER_UNCHECKED);
			}
			db.insertToWhiteList(app);
		}
		db.closeDb();
	}

	public void execBatchUpdateDB(Object objs, int type) {
		List<JunkBase> mDatas = (List<JunkBase>) objs;
		// Collections.copy needs a destination already as long as the source, hence the list of
		// nulls; the loop then walks this snapshot, not the caller's list.
		List<JunkBase> mTemps = new ArrayList<JunkBase>(Arrays.asList(new JunkBase[mDatas.size()])); 
		Collections.copy(mTemps, mDatas);
		// Each item is written with its own isChecked(), under the same monitor that save holds.
		synchronized (this) {
			for (JunkBase junk : mTemps) {
				execUpdateDB(junk, junk.isChecked());
			}
		}
	}

	public void recycle() {
		if (mHandler != null) {
			// Pending messages are dropped and the looper quits, so later messages to this handler
			// aren't processed.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.getLooper().quit();
		}
	}

	public boolean delete(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			return delete(-1, filePath);
		}
	}

	public boolean delete(int id) {
		// Accepts positive ids and -1024 only; -2048 and -4096, which query allows, return false
		// here.
		if (id <= 0 && id != -1024) {
			return false;
		} else {
			return delete(id, null);
		}
	}

	public boolean clearData() {
		return deleteAll();
	}

	private boolean checkLocked(JunkCheckedModel model,
			boolean isOnlyNeedIgoredSign) {
		// With no stored row the caller's flag is returned unchanged; a row counts as locked only
		// when its status is 1.
		boolean isMark = isOnlyNeedIgoredSign;
		if (model != null) {
			isMark = 1 == model.getStatus() ? true : false;
		}
		return isMark;
	}

	public boolean checkLocked(String filePath, boolean isOnlyNeedIgoredSign) {
		JunkCheckedModel model = query(filePath);
		return checkLocked(model, isOnlyNeedIgoredSign);

	}

	public boolean checkLocked(int id, boolean isOnlyNeedIgoredSign) {
		JunkCheckedModel model = query(id);
		return checkLocked(model, isOnlyNeedIgoredSign);
	}

	public JunkCheckedModel query(JunkCheckedModel model) {
		JunkCheckedModel junkCheckedModel = null;
		if (model != null) {
			// Type 2 rows are looked up by path, type 1 by id, and type 0 by the system cache id
			// -1024; other types give null.
			if (2 == model.getType()) {
				junkCheckedModel = query(model.getFilePath());
			} else if (1 == model.getType()) {
				junkCheckedModel = query(model.getId());
			} else if (model.getType() == 0) {
				junkCheckedModel = query(-1024);
			}
		}

		return junkCheckedModel;
	}

	public JunkCheckedModel query(int id) {
		// Non-positive ids other than the three fixed ones return null without a query.
		if (id <= 0 && id != -1024
				&& id != -2048
				&& id != -4096) {
			return null;
		} else {
			return getModel(id, null);
		}

	}

	public List<JunkCheckedModel> queryAll() {
		return getAllModels();
	}

	public JunkCheckedModel query(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			return getModel(-1, filePath);
		}
	}

	public boolean isLockedSysCache() {
		JunkCheckedModel model = getModel(-1024,
				null);
		// Looks up id -1024 directly; a missing row counts as unlocked.
		return (model != null) && (model.getStatus() == 1);
	}

	private boolean updateLockedStatus(int status, int id, String cachePath,
			int type) {
		JunkCheckedModel model = new JunkCheckedModel(type);
		model.setStatus(status);
		// A non-empty path takes precedence, so the row is stored by filepath and the id is left
		// as the model's default.
		if (!TextUtils.isEmpty(cachePath)) {
			model.setFilePath(cachePath);
		} else {
			model.setId(id);
		}
		return save(model);
	}

	public boolean lockSysCache(String cachePackageName, boolean isLocked) {
		// An empty package name stores the row under id -1024; a non-empty one is stored as the
		// filepath instead.
		return updateLockedStatus(isLocked ? 1 : 0,
				-1024, cachePackageName,
				0);
	}

	public boolean lock(String filePath, boolean isLocked) {
		return updateLockedStatus(isLocked ? 1 : 0,
				0, filePath,
				2);
	}

	public boolean lock(int id, boolean isLocked) {
		return updateLockedStatus(isLocked ? 1 : 0, id, null,
				1);
	}

	/**
	 * Inserts when no row exists, otherwise deletes and re-adds. If the delete removes anything
	 * other than exactly one row, nothing is added and false is returned. The whole sequence
	 * runs under this object's lock.
	 */
	private synchronized boolean save(JunkCheckedModel model) {
		boolean isSuccess = false;
		if (model != null) {
			boolean isSaved = false;
			// getModel picks the column with the same path-over-id rule as delete, so the lookup
			// and the removal target the same rows.
			JunkCheckedModel savedModel = getModel(model.getId(),
					model.getFilePath());
			if (savedModel == null) {
				isSaved = add(model);
			} else {
				// Replace the existing record
				isSuccess = delete(model.getId(), model.getFilePath());
				if (isSuccess) {
					isSaved = add(model);
				}
			}
			isSuccess = isSaved;
		}
		return isSuccess;
	}

	public WriteDbHandler getWriteableHandler() {
		return mHandler;
	}

	public class WriteDbHandler extends Handler {

		public WriteDbHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_DB:
				if (msg.obj != null) {
					CheckedMsg mo = (CheckedMsg) msg.obj;
					execUpdateDB(mo.item, mo.isChecked);
				}
				break;

			case MSG_UPDATE_DB_BATCH:
				// msg.obj must be a List<JunkBase>; arg1 is passed through as the type.
				execBatchUpdateDB(msg.obj, msg.arg1);
				break;

			case MSG_RECYCLEY_SELF:
				// Quits this handler's own looper from within a message, ending the worker thread
				// after this call returns.
				recycle();
				break;

			default:
				break;
			}
		}
	}

}
