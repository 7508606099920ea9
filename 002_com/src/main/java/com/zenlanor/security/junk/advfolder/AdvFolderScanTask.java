/*
 * Scans external storage for advertising folders listed in the path database and reports each
 * folder found as an AdvFolderJunk through the callback. scan sends a start message and then runs
 * scanAdv. It sends the finish message in a finally block, so the finish message is sent even if
 * scanAdv throws. The configuration mask, set before scan, decides whether each item's checked
 * state is read from the saved locked-state table.
 */
package com.zenlanor.security.junk.advfolder;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.junk.whitefilter.FileFilter;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.PathMd5;

import java.io.File;
import java.io.IOException;

/**
 * 读取规则，获取广告文件夹，
 * 特征：该文件夹存在即为垃圾，且全部文件夹都需选中
 * 
 * */
public class AdvFolderScanTask extends IScanTask.BaseScanTask {
	/**
	 * Setting this bit in the mask skips the locked-state lookup, so setChecked is never called on
	 * the found items.
	 */
	public static final int ADV_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 0x00000010;
	/**
	 * Added to each row's desc_id to form the item's id.
	 */
	private static final int ADV_START_ID = 100000;
	private String mSdCardPath;
	private IScanTaskController mCtrl;
	/**
	 * The default value 1 leaves the not-check-locked bit clear, so saved checked states are read.
	 */
	private int mScanCfgMask = 1;
	/**
	 * A static string used as the monitor, so scans from all instances of this task run one at a
	 * time.
	 */
	public static final String lock = "mLock";

	@Override
	public boolean scan(IScanTaskController ctrl) {
		mCtrl = ctrl;
		try {

			if (mCB != null) {
				mCB.callbackMessage(MsgId.ADV_FOLDER_SCAN_START, 0, 0, null);
			}
			scanAdv();
		} finally {
			if (mCB != null) {
				mCB.callbackMessage(MsgId.ADV_FOLDER_SCAN_FINISH, 0, 0, null);
			}
		}
		return true;
	}

	private void scanAdv() {
		try {
			mSdCardPath = Environment.getExternalStorageDirectory().toString();
			mSdCardPath = FileUtil.removeSlash(mSdCardPath);
		} catch (Exception e) {
			Logger.e(e.toString());
			
			return;
		}

		synchronized (lock) {
			Cursor cursor = PathDatabase.getInst().getAdvFolderCursor();
			try {
			PathMd5 pathMd5 = new PathMd5();
			boolean isChecklocked = false;
			JunkCheckedDaoImpl junkCheckedDao = null;
			boolean checkDefault = true;
			if((mScanCfgMask & ADV_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0) {
				isChecklocked = true;
				junkCheckedDao = JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// A stop request breaks out of the loop; the finally below still closes the
					// cursor, and scan still sends the finish message.
					if(mCtrl != null && mCtrl.checkStop()){
						break;
					}
					String md5Path = cursor.getString(cursor.getColumnIndex("path"));
					// Rows store hashed paths; a row whose lookup gives an empty path is skipped.
					String pathInclude = pathMd5.getFilePathByMd5(md5Path);
					if(!TextUtils.isEmpty(pathInclude)) {
						File file = new File(mSdCardPath + pathInclude);
						if(file.exists() && file.isDirectory() && !FileFilter.filterFile(file) ) {
							AdvFolderJunk junk = new AdvFolderJunk();
							String path;
							try {
								path = file.getCanonicalPath();
							} catch (IOException e) {
								// A folder whose canonical path can't be resolved is skipped;
								// continue still advances the cursor through the while condition.
								continue;
							}
							String des = cursor.getString(cursor.getColumnIndex("desc"));
							int desId = cursor.getInt(cursor.getColumnIndex("desc_id"));
							
							long size = FileUtil.getFileSize(file);
							junk.setSize(size);
							junk.setPath(path);
							junk.setDes(des );
							// For example, desc_id 7 gives id 100007, and that id is also the key
							// for the locked-state lookup below, so it must be set first.
							junk.setDesId(ADV_START_ID + desId);
							if(isChecklocked && junkCheckedDao != null) {
								junk.setChecked(junkCheckedDao.checkLocked(junk.getDesId(), checkDefault));
							}
							if (mCB != null) {
								mCB.callbackMessage(MsgId.ADV_FOLDER_ITEM_FOUND,
										0, 0, junk);
							}
						}
					}

				} while (cursor.moveToNext());
			}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

	}

	public void setScanConfigMask(int mask) {
		mScanCfgMask = mask;
	}

	public int getScanConfigMask() {
		return mScanCfgMask;
	}

	@Override
	public String getTaskDesc() {
		return "AdFolderScanTask";
	}
}
