/*
 * Finds APK files on external storage and hands them to a background parser thread, reporting
 * progress and results through the bound callback mCB. scan() runs scanApk() between a start
 * message and a finish message sent in a finally block. scanApk() starts ApkParseThread and fills
 * its stack, either from a MediaStore query or by walking the mounted volumes plus some fixed
 * extra folders. It then tells the thread to drain the stack and joins it. The disk walk sorts
 * targets by path so that a target's nested targets follow it, which lets listApkFilesInPath hand
 * them off or absorb them instead of scanning them twice, and mCtrl is polled throughout so a stop
 * request ends both the walk and the parser loop.
 */
package com.zenlanor.security.junk.apk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.IScanTaskControllerObserver;
import com.zenlanor.security.utils.StorageList;
import com.zenlanor.security.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * 扫描APK文件
 * */
public class ApkScanTask extends IScanTask.BaseScanTask {

	/**
	 * Message codes sent as msgType through mCB.callbackMessage; both int arguments are 0, and the
	 * object is null, a folder or file name, or an ApkJunk depending on the code.
	 */
	public static final int HANDLER_INVALID_SD_STORAGE = 1;
	public static final int HANDLER_APKMODELS_INIT_COMPLETED = 2;
	public static final int HANDLER_APK_DIR_SHOW = 3;
	public static final int HANDLER_APK_ON_FOUND = 4;
	public static final int HANDLER_SATRT_TASK = 5;
	public static final int HANDLER_CLEAN_APKS_FINISHED = 6;
	public static final int HANDLER_CLEAN_START = 8;
	
	/**
	 * Sent from the finally block of scan, so it arrives even when scanApk throws, and only after
	 * the parser thread has been joined.
	 */
	public static final int CB_TYPE_SCAN_FINISH = -1;
	
	/**
	 * The default value 1 leaves the APK_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS bit clear,
	 * so the parser thread loads JunkCheckedDaoImpl before parsing.
	 */
	private int mScanCfgMask = 1;
	/**
	 * scanApk takes the MediaStore query path only when this is true and the SDK level is above
	 * 10; otherwise it walks the disk.
	 */
	private boolean IS_SPEED_UP = false;

	private ApkParseThread apkParseThread = null;
	private IScanTaskController mCtrl = null;
	
	/**
	 * Bit tested against mScanCfgMask in ApkParseThread.run; when it is set, the
	 * JunkCheckedDaoImpl load is skipped.
	 */
	static public final int APK_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 0x10;
	
	/**
	 * Depth given to each mounted volume root by buildTargetDatas; each recursion step passes
	 * maxLevel-1, and subfolders are ignored once the depth reaches 0.
	 */
	private int mFolderScanLevel = 3;
	/**
	 * 设置扫描文件夹的层级
	 * 
	 * @param nLevel 指定扫描文件夹的层级，目前<=0是表示只有SDCARD文件夹（不扫描SDCARD下面的文件夹），然后1表示扫描一层文件夹，以此类推
	 * */
	public void setApkScanFolderLevel(int nLevel) {
		// Read only when the disk walk builds its targets, so a change takes effect on the next
		// scan.
		mFolderScanLevel = nLevel;
	}
	
	@Override
	public boolean scan(IScanTaskController ctrl) {
		// Stored before scanning because both the disk walk and the parser thread poll
		// mCtrl.checkStop, and the parser registers an observer on it.
		mCtrl = ctrl;
		try {
			if (null != mCB) {
				mCB.callbackMessage(HANDLER_SATRT_TASK, 0, 0, null);
			}
			scanApk();
		}finally{
			if (null != mCB) {
				mCB.callbackMessage(CB_TYPE_SCAN_FINISH, 0, 0, null);
			}
		}
		// Always returns true; completion is signalled only through the callback.
		return true;
	}

	/**
	 * Looks up MediaStore.Files.getContentUri by reflection for the "external" volume; any failure
	 * is printed and null is returned.
	 */
	private Uri getMediaStoreUri() {
		Uri ret = null;
		try {
			Class<?> filesCls = Class.forName("android.provider.MediaStore$Files");
			Class<?> pars[] = { String.class };
			Method method = filesCls.getMethod("getContentUri", pars);
			String volumeName = "external";
			Object args[] = { volumeName };
			ret = (Uri) method.invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 从系统的Media库中查询所有的APK文件
	 * */
	private void scanApkByMediaStore() {
		Context context = SecurityApplication.getInstance();
		ContentResolver cr = context.getContentResolver();
		// Selects rows whose DATA path ends in .apk; each row is kept only if the path still
		// exists as a regular file, since the media index can list files that are gone.
		Cursor cursor = cr.query(getMediaStoreUri(), null,
				MediaStore.MediaColumns.DATA + " like ?", new String[] { "%.apk" },
				null);
		if (cursor != null) {
			try {
				int nColPath = cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(nColPath);
						File sub = new File(path);
						if (sub.exists() && sub.isFile()) {
							apkParseThread.putOneApkFile(sub);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
	}
	
	private void scanApkByEnumDisk() {
		StorageList storageList = new StorageList();
		ArrayList<String> externalStoragePaths = storageList.getMountedVolumePaths();
		
		// buildTargetDatas returns null when no volume path is reported, and then
		// appendMoreTargetPaths also returns early, so nothing is scanned.
		ArrayList<ScanTargetFolderDir> scanTargetFolderDirs = buildTargetDatas(externalStoragePaths, mFolderScanLevel);
		
		appendMoreTargetPaths(scanTargetFolderDirs);
		
		if (null != scanTargetFolderDirs) {
			//对数据进行排序
			Collections.sort(scanTargetFolderDirs, new Comparator<ScanTargetFolderDir>() {
				@Override
				public int compare(ScanTargetFolderDir obj1, ScanTargetFolderDir obj2) {
					// Plain string order puts a path after its ancestor paths, e.g. "/sdcard"
					// before "/sdcard/Android/data"; getSubFolders and the binary search in
					// listApkFilesInPath both depend on this order.
					return obj1.targetPath.compareTo(obj2.targetPath);
				}
			});			
			for (int idx = 0; idx < scanTargetFolderDirs.size(); ++idx) {
				ScanTargetFolderDir target = scanTargetFolderDirs.get(idx);
				// needScan is false when an earlier target's walk already covered this folder;
				// getSubFolders gives the walk the targets nested under it so they can be skipped
				// or absorbed.
				if (target.needScan) {
					listApkFilesInPath(target.targetPath.length(), new File(target.targetPath), target.maxScanLevel, true, getSubFolders(scanTargetFolderDirs, idx));
				}
				// Stop is checked between targets as well as inside the walk.
				if (null != mCtrl && mCtrl.checkStop()) {
					return;
				}
			}
		}
	}

	/**
	 * 将APK的文件信息放入一个文件队列，加载APK的线程会从中取文件信息加载APK中的图标等信息
	 * */
	private void scanApk() {
		if (null != mCB) {
			mCB.callbackMessage(HANDLER_SATRT_TASK, 0, 0, null);
		}
		// 是否有SD卡判断
		if (false == Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (null != mCB) {
				mCB.callbackMessage(HANDLER_INVALID_SD_STORAGE, 0, 0, null);
			}
		} else {
			// The parser thread is started before the search so that parsing runs while files are
			// still being found.
			apkParseThread = new ApkParseThread();
			apkParseThread.start();
			// 如果系统版本在Android3.0以上，先采用MediaStore查询SD卡中的APK文件，这样可以加快速度
			if (Build.VERSION.SDK_INT > 10 && IS_SPEED_UP) {
				scanApkByMediaStore();
			} else {
				scanApkByEnumDisk();
			}
			// Tells the thread to finish once its stack is empty; join then blocks until the
			// queued files are parsed or a stop is seen, so HANDLER_APK_ON_FOUND messages precede
			// the finish message that scan sends.
			apkParseThread.notifyStartWaitForFinish();
			try {
				apkParseThread.join();
			} catch (InterruptedException e) {
			}
		}
	}
	
	
	
	/**
	 * Makes one target per volume path, all with the same depth and needScan set; returns null for
	 * a null or empty list.
	 */
	private ArrayList<ScanTargetFolderDir> buildTargetDatas(ArrayList<String> externalStoragePaths, int maxLevel) {
		ArrayList<ScanTargetFolderDir> rst;
		if (null == externalStoragePaths || externalStoragePaths.isEmpty())
		{
			rst = null;
		}else {
			rst = new ArrayList<ScanTargetFolderDir>();
			for (String name : externalStoragePaths) {
				ScanTargetFolderDir target = new ScanTargetFolderDir();
				target.targetPath = name;
				target.maxScanLevel = maxLevel;
				target.needScan = true;
				rst.add(target);
			}
		}
		return rst;
	}
	
	/**
	 * Adds fixed folders under the primary external storage directory, each only if it exists,
	 * each with its own depth: 0 scans only the folder's own files, 1 also its direct subfolders,
	 * and so on. They are appended before sorting, so the sort places each one after any target
	 * whose path is its prefix.
	 */
	private void appendMoreTargetPaths(ArrayList<ScanTargetFolderDir> scanTargetFolderDirs)
	{
		if (scanTargetFolderDirs == null || scanTargetFolderDirs.isEmpty()) {
			return;
		}
		if (false == Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		if (null == sdCardPath)
		{
			return;
		}
		//扫描微博下载的apk
		//此目录直接扫描apk
		String targetPath = sdCardPath + "/sina/weibo/SinaAppMarket/apk";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			target.maxScanLevel = 0;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
		//扫描Android/data目录
		targetPath = sdCardPath + "/Android/data";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			// A volume root of depth 3 has only 1 level left when it reaches this folder (root 3,
			// Android 2, so 2-1=1 here), and 3 > 1, so the root's walk skips it and it is scanned
			// later as its own target.
			target.maxScanLevel = 3;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
		//扫描酷安下载的目录
		targetPath = sdCardPath + "/Android/data/com.coolapk.market/download";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			// The Android/data walk (depth 3) reaches this folder through its package folder with
			// maxLevel 2; 0 is not greater than 2-1=1, so that walk scans it with depth 1 and
			// clears needScan.
			target.maxScanLevel = 0;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
		//扫描亚马逊应用商店下载的目录
		targetPath = sdCardPath + "/Android/data/com.amazon.venezia/cache";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			target.maxScanLevel = 0;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
		//扫描明游下载的apk
		targetPath = sdCardPath + "/.mingyouGames/moregames";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			target.maxScanLevel = 4;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
		//扫描muzhiwan下载的apk
		targetPath = sdCardPath + "/muzhiwan/com.muzhiwan.market/gpk";
		if (true == new File(targetPath).exists()) {
			ScanTargetFolderDir target = new ScanTargetFolderDir();
			target.targetPath = targetPath;
			target.maxScanLevel = 1;
			target.needScan = true;
			scanTargetFolderDirs.add(target);
		}
	}

	/**
	 * Returns the targets after index targetFolder whose path starts with the prefix
	 * FileUtil.addSlash builds from that target's path, or null when there are none. For the
	 * sorted list "/a", "/a/b", "/a/b/c", "/z" at index 0, with the prefix "/a/", the result is
	 * "/a/b" and "/a/b/c".
	 */
	private ArrayList<ScanTargetFolderDir> getSubFolders(ArrayList<ScanTargetFolderDir> sortedScanTargetFolderDirs, int targetFolder){
		ArrayList<ScanTargetFolderDir> subFolders;
		if (null == sortedScanTargetFolderDirs || sortedScanTargetFolderDirs.isEmpty() || targetFolder >= sortedScanTargetFolderDirs.size()) {
			subFolders = null;
		}else {
			ScanTargetFolderDir targetItem = sortedScanTargetFolderDirs.get(targetFolder);
			if (targetItem == null || targetItem.targetPath == null) {
				subFolders = null;
			}else {
				subFolders = new ArrayList<ScanTargetFolderDir>();
				String nameWithSlash = FileUtil.addSlash(targetItem.targetPath);
				if (nameWithSlash != null) {
					for (int i = targetFolder+1; i < sortedScanTargetFolderDirs.size(); i++) {
						ScanTargetFolderDir subTargetItem = sortedScanTargetFolderDirs.get(i);
						if (subTargetItem != null && subTargetItem.targetPath != null) {
							// The loop stops at the first entry without the prefix, so only the
							// run of entries right after the target is checked.
							if (!subTargetItem.targetPath.startsWith(nameWithSlash)) {
								break;
							}
							subFolders.add(subTargetItem);
						}
					}
					if (subFolders.isEmpty()) {
						subFolders = null;
					}
				}else {
					subFolders = null;
				}
			}
		}
		return subFolders;
	}
	
	/**
	 * 递归搜寻指定目录下的APK文件
	 * */
	private void listApkFilesInPath(int rootLength, File nowFolder, int maxLevel, boolean isRootDir, ArrayList<ScanTargetFolderDir> sortedFilterFolders) {
		if (null != mCtrl && mCtrl.checkStop()) {
			return;
		}
		String[] thisLevelPathName = null;
		try {
			if (null != mCB) {
				mCB.callbackMessage(HANDLER_APK_DIR_SHOW, 0, 0, nowFolder.getName());
			}
			thisLevelPathName = nowFolder.list();
		} catch (Exception e) {
		}
		if (null != thisLevelPathName) {
			int indexFirstSubFolder = 0;
			// The first pass reuses the name array: subfolder names move to the front while
			// maxLevel allows descent, while queued APK names and skipped folders are nulled, so
			// indexFirstSubFolder ends as the number of folders to visit. E.g. [a.apk, d1, x.txt,
			// d2] with maxLevel 1 becomes [d1, d2, x.txt, null] with a count of 2, and only the
			// first 2 entries are read afterwards.
			for (int i = 0; i < thisLevelPathName.length; ++i) {
				File sub = new File(FileUtil.addSlash(nowFolder.getPath()) + thisLevelPathName[i]);
				if (sub.isDirectory()) {
					if (maxLevel > 0) {
						if (indexFirstSubFolder != i) {
							thisLevelPathName[indexFirstSubFolder] = thisLevelPathName[i];
							thisLevelPathName[i] = null;
						}
						++indexFirstSubFolder;
					}else {
						thisLevelPathName[i] = null;
					}
					continue;
				}
				if (sub.getName().toLowerCase().endsWith(".apk")) {
					apkParseThread.putOneApkFile(sub);
					thisLevelPathName[i] = null;
				}
			}
			if (null != mCtrl && mCtrl.checkStop()) {
				return;
			}
			int subFolderCount = indexFirstSubFolder;
			if (subFolderCount > 0) {
				for (int i = 0; i < subFolderCount; ++i) {
					if (null != mCtrl && mCtrl.checkStop()) {
						return;
					}
					String subScanPathName = FileUtil.addSlash(nowFolder.getPath()) + thisLevelPathName[i];
					File subFolder = new File(subScanPathName);
					int searchIndex = -1;
					if (null != sortedFilterFolders) {
						ScanTargetFolderDir temp = new ScanTargetFolderDir();
						temp.targetPath = subFolder.getPath();
						// The binary search uses the same path comparator as the sort, so a hit
						// means this subfolder is itself a scan target.
						searchIndex = Collections.binarySearch(sortedFilterFolders, temp, new Comparator<ScanTargetFolderDir>(){
							@Override
							public int compare(ScanTargetFolderDir obj1,
											ScanTargetFolderDir obj2) {
										return obj1.targetPath.compareTo(obj2.targetPath);
							}
						});
					}
					if (searchIndex >= 0)
					{
						ScanTargetFolderDir temp = sortedFilterFolders.get(searchIndex);
						if (temp.needScan) {
							// If the target wants more depth than this walk has left, it is
							// skipped here and scanned later as its own target; otherwise this
							// walk covers it, and needScan is cleared so the outer loop does not
							// scan it again.
							if ((temp.maxScanLevel) > (maxLevel-1)) {
								thisLevelPathName[i] = null;
								continue;
							}else {
								temp.needScan = false;
							}
						}
					}
					listApkFilesInPath(rootLength, subFolder, maxLevel-1, false, sortedFilterFolders);
					thisLevelPathName[i] = null;
				}
			}
		}
	}

	/**
	 * One folder to scan: targetPath, maxScanLevel as the depth passed to listApkFilesInPath, and
	 * needScan, which is cleared once an enclosing walk has covered the folder.
	 */
	private class ScanTargetFolderDir {
		public String targetPath = null;
		public int maxScanLevel = 0;
		public boolean needScan = false;
	}
	
	/**
	 * Consumer side of the scan: the scanning thread pushes files with putOneApkFile, and this
	 * thread pops and parses them and reports each result through HANDLER_APK_ON_FOUND. Stack
	 * access, waiting and waking all use the stack's own monitor.
	 */
	private class ApkParseThread extends Thread {

		/**
		 * Used last-in first-out under its own lock, so the most recently found file is parsed
		 * first.
		 */
		private Stack<File> mApkFileStack = new Stack<File>();
		
		private ApkParser mApkParser = new ApkParser(SecurityApplication.getInstance());
		
		private boolean mWaitForFinish = false;
		
		public ApkParseThread() {
		}
		
		public boolean putOneApkFile(File apkFile) {
			synchronized(mApkFileStack){
				mApkFileStack.push(apkFile);
				// Wakes the parser if it is waiting on an empty stack.
				mApkFileStack.notifyAll();
			}
			
			return true;
		}
		
		/**
		 * Returns null instead of blocking when the stack is empty; run decides whether to wait or
		 * to exit.
		 */
		public File getOneApkFile() {
			synchronized(mApkFileStack){
				if (mApkFileStack.empty()) {
					return null;
				}
				return mApkFileStack.pop();
			}
		}
		
		@Override
		public void run() {
			mApkParser.initApkParser();
			int obsIdx = -1;
			if (null != mCtrl) {
				// The observer's stop tells the parser to stop and wakes a waiting loop so that it
				// can see checkStop; the returned index is used to remove the observer when the
				// loop ends.
				obsIdx = mCtrl.addObserver(new IScanTaskControllerObserver() {
					@Override
					public void timeout() {
						
					}
					@Override
					public void stop() {
						mApkParser.notifyStop();
						synchronized(mApkFileStack){
							mApkFileStack.notifyAll();
						}
					}
					@Override
					public void resume() {
						
					}
					@Override
					public void reset() {
						
					}
					@Override
					public void pause(long timeWatited) {
						
					}});
			}
			if ((mScanCfgMask & APK_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0) {
				//加载锁定过的数据
				JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
			}
			// Drains the stack; exits on a stop request, on an interrupt while waiting, or once
			// the stack is empty after notifyStartWaitForFinish.
			while(true) {
				if (null != mCtrl && mCtrl.checkStop()) {
					break;
				}
				File apkFile = getOneApkFile();
				if (null != apkFile) {
					if (null != mCB) {
						mCB.callbackMessage(HANDLER_APK_DIR_SHOW, 0, 0, apkFile.getName());
					}
					ApkJunk apkJunk = mApkParser.parseApkFile(apkFile);
					if (null != apkJunk) {
						if (apkJunk.isBroken()) {
							//被破坏的文件直接设为选中
							apkJunk.setChecked(true);
						}
					}
					// Sent even when parseApkFile returns null, so receivers can get a null
					// object.
					if (null != mCB) {
						mCB.callbackMessage(HANDLER_APK_ON_FOUND, 0, 0, apkJunk);
					}
					continue;
				}
				if (mWaitForFinish)
				{
					break;
				}
				synchronized(mApkFileStack) {
					// Emptiness and the finish flag are checked again under the lock; a push or
					// finish signal arriving after this check cannot run its notifyAll until wait
					// releases the lock, so it is not missed.
					if (mApkFileStack.empty() && !mWaitForFinish) {
						try {
							mApkFileStack.wait();
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				if (null != mCtrl && mCtrl.checkStop()) {
					break;
				}
			}
			// Removes the observer and then reports HANDLER_APKMODELS_INIT_COMPLETED, whichever
			// way the loop ended.
			if (null != mCtrl && obsIdx >= 0) {
				mCtrl.removeObserver(obsIdx);
			}
			if (null != mCB) {
				mCB.callbackMessage(HANDLER_APKMODELS_INIT_COMPLETED, 0, 0, null);
			}
		}
		
		/**
		 * Called after all files have been pushed; the flag lets run exit once the stack is empty,
		 * and notifyAll wakes it if it is already waiting.
		 */
		public void notifyStartWaitForFinish() {
			mWaitForFinish = true;
			synchronized(mApkFileStack) {
				mApkFileStack.notifyAll();
			}
		}
	}
	
	@Override
	public String getTaskDesc()
	{
		return "ApkScanTask";
	}
}
