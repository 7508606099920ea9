/*
 * Finds empty folders on external storage and reports them through the inherited callback mCB.
 * scan sends CB_CLEAN_START and runs the search; then, in a finally block, it sets the locked
 * state and total size on the shared EmptyFoldersJunk and sends CB_TYPE_SCAN_FINISH with it. On
 * API 11 and up, the search queries the MediaStore files table for folder rows that have no child
 * rows and re-checks each one on disk. It then climbs to parents whose every child is already
 * known to be empty, stopping below mounted volume roots. Nested results are collapsed and
 * protected names filtered out before each MSG_ID_ITEM_FOUND. mCtrl.checkStop is polled between
 * steps so that a stop request ends the work early.
 */
package com.zenlanor.security.junk.emptyfolders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.jni.LibLoader;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.utils.StorageList;
import com.zenlanor.security.junk.whitefilter.FileFilter;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.HeapSort;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EmptyFoldersScanTask extends IScanTask.BaseScanTask {

	/**
	 * These codes are the first argument of mCB.callbackMessage; MSG_ID_ITEM_FOUND carries the
	 * found path as its object, and CB_TYPE_SCAN_FINISH carries mJunks.
	 */
	public static final int MSG_ID_ITEM_FOUND = 10;
	public static final int CB_CLEAN_START = 11;
	public static final int CB_CLEAN_FINISH = 12;
	public static final int CB_TYPE_SCAN_FINISH = -1;
	/**
	 * sdcard 无效
	 */
	public static final int HANDLER_INVALID_SD_STORAGE = 14;

	/**
	 * EMPTY_FOLDER 扫描配置掩码：不检查锁定状态
	 */
	public static final int EMPTY_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 0x0010;

	/**
	 * Collects every reported path; its size and checked state are set once, in scan's finally
	 * block.
	 */
	private EmptyFoldersJunk mJunks = new EmptyFoldersJunk();

	private IScanTaskController mCtrl;

	/**
	 * scanEmptyFolders passes this to EmptyFolderScanPathSet.setDeepControlTimes, capping how many
	 * discovered batches of subfolders can be pending at once.
	 */
	private static final int MAXDEEPCONTROLTIMES = 4;

	/**
	 * filterEmptyFolder matches paths against this list exactly, before any lower-casing, and
	 * never reports a listed path.
	 */
	public static List<String> NOT_DELETE_LIST = new ArrayList<String>();

	/**
	 * Bit 0x0010 is clear in the default value 1, so scan checks the locked state unless the mask
	 * is changed.
	 */
	private int mScanCfgMask = 1;

	@Override
	public boolean scan(IScanTaskController iCtrl) {
		mCtrl = iCtrl;
		boolean isChecklocked = false;
		JunkCheckedDaoImpl junkCheckedDao = null;
		// When the not-check-locked bit is clear, the DAO is fetched so that the finish block can
		// look up the locked state.
		if ((mScanCfgMask & EMPTY_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0) {
			isChecklocked = true;
			junkCheckedDao = JunkCheckedDaoImpl.getIns(SecurityApplication
					.getInstance());

		}
		// The try/finally makes sure the finish callback goes out with the collected junk even if
		// scanning throws or stops early.
		try {
			if (mCB != null){
				mCB.callbackMessage(CB_CLEAN_START, 0, 0, null);
			}
			scanStart();

		} finally {
			if (mCB != null) {
				if (isChecklocked && junkCheckedDao != null) {
					// The id is set first because checkLocked is given the value read back through
					// getDesId.
					mJunks.setDesId(-2048);
					mJunks.setChecked(junkCheckedDao.checkLocked(
							mJunks.getDesId(), true));
				}
				// The size is computed after the search, from whatever paths were collected by
				// then, including after a stop.
				mJunks.setSize(mJunks.calcuSize());
				mCB.callbackMessage(CB_TYPE_SCAN_FINISH, 0, 0, mJunks);

			}

		}
		return true;
	}

	private void scanStart() {
		if (Build.VERSION.SDK_INT >= 11) {
			// MediaStore 空文件夹查找仅用于 11 及以上的系统
			scanEmptyFoldersByMediaStore();
		}
	}

	private void scanEmptyFoldersByMediaStore() {
		if (mCtrl != null && mCtrl.checkStop()) {
			return;
		}
		// 若SD卡不可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mCB != null) {
				mCB.callbackMessage(HANDLER_INVALID_SD_STORAGE, 0, 0, null);
			}
		} else {
			getAllEmptyFolders();
		}
	}

	/**
	 * A walk that does not use MediaStore: it starts from the first-level folders of each mounted
	 * volume and hands one path at a time to FileUtil.isEmptyFolder with depth 3. The folders it
	 * leaves unchecked are fed back into the path set.
	 */
	private void scanEmptyFolders() {
		if (mCtrl != null && mCtrl.checkStop()) {
			return;
		}
		String[] arrayOfFilePathString = null;
		// 若SD卡不可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mCB != null) {
				mCB.callbackMessage(HANDLER_INVALID_SD_STORAGE, 0, 0, null);
			}
		} else {
			arrayOfFilePathString = getAllFoldersOnStorage();

			if (mCtrl != null && mCtrl.checkStop()) {
				return;
			}
			if (arrayOfFilePathString == null
					|| arrayOfFilePathString.length <= 0) {
				return;
			}

			boolean loadSuccess = LibLoader.getInstance().loadLibrary("csecurity");
			if (!loadSuccess) {
				return;
			}

			EmptyFolderScanPathSet emptyFolderScanPathSet = new EmptyFolderScanPathSet();
			emptyFolderScanPathSet.setPathArray(arrayOfFilePathString);
			emptyFolderScanPathSet.setDeepControlTimes(MAXDEEPCONTROLTIMES);

			LinkedList<String> oneStepEmptyFolderList = new LinkedList<String>();
			LinkedList<String> oneStepUncheckedFolderList = new LinkedList<String>();
			// Each pass pushes the previous step's unchecked folders into the set before taking a
			// path; getOneItem pops the list from its end, so these newer folders are handled
			// before the remaining top-level ones.
			while (!emptyFolderScanPathSet.isEmpty()) {

				if (!oneStepUncheckedFolderList.isEmpty()) {
					emptyFolderScanPathSet
							.addPathList(oneStepUncheckedFolderList);
					oneStepUncheckedFolderList.clear();
				}

				if (mCtrl != null && mCtrl.checkStop()) {
					return;
				}
				// 取出下一个需要检测是否是空目录的目录
				String path = emptyFolderScanPathSet.getOneItem();
				if (path == null) {
					return;
				}
				oneStepEmptyFolderList.clear();
				// Empty folders found under path land in oneStepEmptyFolderList and are reported
				// below; oneStepUncheckedFolderList re-enters the path set at the top of the next
				// pass.
				FileUtil.isEmptyFolder(path, 3, oneStepEmptyFolderList,
						oneStepUncheckedFolderList);
				if (oneStepEmptyFolderList.size() >= 1
						|| oneStepUncheckedFolderList.size() >= 1) {

				}
				for (String p : oneStepEmptyFolderList) {
					if (filterEmptyFolder(p) == false) {
						mJunks.add(p);
						mCB.callbackMessage(MSG_ID_ITEM_FOUND, 0, 0, p);
					}
				}

			}

		}

	}

	/**
	 * Returns true for a path that must not be reported: an exact NOT_DELETE_LIST entry, a path at
	 * or inside an antonavidata60 or autonavidata60 folder, anything FileFilter.filterFile
	 * rejects, or a name ending in a common media folder name. For example, "/sdcard/DCIM" lowers
	 * to "/sdcard/dcim" and is kept off the list; endsWith also matches "/sdcard/mydownload".
	 */
	private boolean filterEmptyFolder(String path) {
		boolean isfiter = false;
		if (TextUtils.isEmpty(path)) {
			return isfiter;
		}
		if (NOT_DELETE_LIST.contains(path)) {
			isfiter = true;
		} else {
			// Lower-casing makes every name check below case-insensitive; the File passed to
			// FileFilter is built from this lowered path.
			path = FileUtil.removeSlash(path).toLowerCase();

			if (path.contains("/antonavidata60/")
					|| path.endsWith("/antonavidata60")
					|| path.contains("/autonavidata60/")
					|| path.endsWith("/autonavidata60")) {
				isfiter = true;
			} else {
				File f = new File(path);
				isfiter = FileFilter.filterFile(f);
				if (isfiter) {
					return isfiter;
				}
				if (path.endsWith("download") || path.endsWith("dcim")
						|| path.endsWith("alarms") || path.endsWith("video")
						|| path.endsWith("ringtones")
						|| path.endsWith("photo")
						|| path.endsWith("notifications")
						|| path.endsWith("music") || path.endsWith("documents")) {
					isfiter = true;
				}
			}
		}
		return isfiter;
	}

	/**
	 * 通过反射获取 MediaStore.Files 的外部存储 Uri，失败时返回 null
	 */
	private Uri getMediaStoreUri() {
		Uri uri = null;
		try {
			// Reflection resolves MediaStore.Files.getContentUri("external") at run time; any
			// failure returns null, which then reaches the query inside getAllEmptyFolders' catch
			// block.
			Class<?> filesClass = Class.forName("android.provider.MediaStore$Files");
			Method getContentUri = filesClass.getMethod("getContentUri", String.class);
			uri = (Uri) getContentUri.invoke(null, "external");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * 重构MS数据库空文件夹查找，具体逻辑如下 1、MS返回的空文件夹，有些是非法的，比如存在子文件（夹）却被当做空文件夹返回了
	 * 就是所谓的“脏数据”，我们本地化清洗下数据，把非法的空目录去掉 2、通过清洗数据，得到数量可观的目录结果集， 3、根据这些数据，向上回溯父目录，然后重复1的步骤
	 * 4、每次清洗完“脏数据”，把合法的数据放到最终的结果集里
	 */
	private void getAllEmptyFolders() {
		Context context = SecurityApplication.getInstance();
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return;
		}
		// Selects rows of format 12289 whose _id no row in files names as its parent, that is,
		// entries with no child rows.
		String selection = "format = 12289 and _id not in (select distinct(parent) from files)";

		Set<String> setPath = new HashSet<String>();
		Cursor cursor = null;
		try {
			Uri uri = getMediaStoreUri();
			String[] projection = { "_data" };
			cursor = resolver.query(uri, projection, selection, null,
					"_data desc");
			// A null cursor makes moveToFirst throw; the catch below absorbs it, leaving setPath
			// empty.
			if (cursor.moveToFirst()) {
				do {
					if (mCtrl != null && mCtrl.checkStop()) {
						// 当检测到扫描终止时，立即停止遍历
						Log.i("Stop", "EmptyFolder 空文件夹扫描停止！");
						break;
					}
					String path = null;
					path = cursor.getString(0);

					// 数据清洗：对数量多的空文件夹，进行二次本地检查，看其path下到底有没有子目录
					if (!TextUtils.isEmpty(path)) {
						File nowPath = new File(path);
						// File.list returns null for a missing path or a non-directory, so those
						// rows are dropped, as are folders that now hold entries.
						String[] subFile = nowPath.list(); // 获取该目录下的文件

						// 空文件夹为空，子文件数量少于等0，否则子文件数量大于0（非空文件夹里面的文件，有一部分即使不满足“.尾缀”，也是非空文件夹）
						if ((subFile != null) && (subFile.length <= 0)) {
							setPath.add(path);
						}
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// This runs even after a stop or a query failure, using whatever paths were gathered.
		getAncestorEmptyFolder(setPath);
	}

	/**
	 * 重点：遍历查找每个空目录下是不是所有子目录都是空目录（相对于 之前查找到的空目录 而言）
	 * 
	 * @param setPath
	 */
	private void getAncestorEmptyFolder(Set<String> setPath) {
		if (setPath == null || setPath.isEmpty()) {
			return;
		}
		StorageList storageList = new StorageList();
		ArrayList<String> storagePathList = storageList
				.getMountedVolumePaths();
		if (storagePathList == null || storagePathList.isEmpty()) {
			return;
		}

		// Trailing separators are stripped so that volume roots compare equal to the slash-free
		// parents produced by getParent.
		for (int i = 0; i < storagePathList.size(); i++) {
			storagePathList.set(i,
					FileUtil.removeSlash(storagePathList.get(i)));
		}

		Set<String> resultPath = new HashSet<String>();
		// Each round checks the current frontier. A path whose parent is a volume root, or whose
		// parent still has an unknown child, becomes a result; otherwise the parent joins the next
		// frontier. Example: empty "/sdcard/a/b", where "/sdcard/a" holds only b, gives the
		// frontier {"/sdcard/a"}; since its parent "/sdcard" is a root, "/sdcard/a" is reported.
		while (true) {
			Set<String> setNeedCheckPath = new HashSet<String>();
			for (String path : setPath) {
				if (!TextUtils.isEmpty(path)) {
					String parentPath = getParent(path);
					boolean isEmpty;
					// getParent gives null for a path like "/a", so such a path is neither
					// reported nor climbed.
					if (parentPath != null) {
						if (isRootPathOfVolume(parentPath, storagePathList)) {
							resultPath.add(path);
						} else {
							isEmpty = isEmptyFolder(parentPath, setPath,
									setNeedCheckPath, resultPath);
							if (isEmpty) {
								// 如果父目录为空，则加入待检测逻辑中
								setNeedCheckPath.add(parentPath);
							} else {
								resultPath.add(path);
							}
						}
					}
				}
			}

			if (setNeedCheckPath.isEmpty()) {
				List<String> rstList = new ArrayList<String>(resultPath);
				// Nested results are collapsed so that only the outermost folder is reported.
				if (rstList.size() > 1) {
					rstList = cleanSubFolders(rstList);
				}

				if (mCB != null) {
					for (String path : rstList) {
						// Filtering happens only when reporting, so a filtered folder still lets
						// its parent count as empty during the climb.
						if (filterEmptyFolder(path) == false) {
							mJunks.add(path);
							mCB.callbackMessage(MSG_ID_ITEM_FOUND, 0, 0, path);
						}
					}
				}
				break;
			} else {
				setPath = setNeedCheckPath;
			}
		}
	}

	/**
	 * Returns true when path has no entries, or when every child path is already in one of the
	 * three sets. A null listing (missing or unreadable) or any unknown child gives false, and so
	 * does any null set. Matching is exact string equality, so child paths must be spelled the
	 * same way as the stored ones.
	 */
	private boolean isEmptyFolder(String path, Set<String> setEmptyPath,
			Set<String> setNeedCheck, Set<String> setResultPath) {
		boolean bRTN = false;
		if (TextUtils.isEmpty(path)) {
			return bRTN;
		}

		if (setEmptyPath != null && setNeedCheck != null && setResultPath != null) {
			boolean isEmpty = true;
			File folder = new File(path);
			String[] subPathList = folder.list();

			if (subPathList == null) {
				return false;
			} else if (subPathList.length == 0) {
				return true;
			} else {
				for(String tmp : subPathList){
					// Each child's full path is built from the folder path plus the entry name, so
					// it can be looked up in the sets.
					tmp = FileUtil.addSlash(folder.getPath())+tmp;
					if (!TextUtils.isEmpty(tmp)) {
						if ( !setEmptyPath.contains(tmp)
								&& !setNeedCheck.contains(tmp)
								&& !setResultPath.contains(tmp) ) {
							return false;
						}
					}
				}
				
			}
			return isEmpty;
		}

		return bRTN;
	}

	/**
	 * 消灭所有族亲，丧心病狂的函数
	 * 
	 * @param folderList
	 */
	private static List<String> cleanSubFolders(List<String> folderList) {
		List<String> listRtn = folderList;
		if (folderList == null) {
			return listRtn;
		} else if (folderList.size() < 2) {
			return listRtn;
		}
		// Sorting keys with a trailing slash puts each folder right before its descendants.
		// Without it, "/a-b" would sort between "/a" and "/a/c", because '-' is below '/'. The
		// caller's list is sorted in place.
		Collections.sort(folderList, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return FileUtil.addSlash(a).compareTo(FileUtil.addSlash(b));
			}
		});

		listRtn = new ArrayList<String>();

		String nowPath = folderList.get(0);
		listRtn.add(nowPath);

		// Prefix checks use the kept folder plus a slash: after "/a", "/a/c" starts with "/a/" and
		// is dropped, while "/ab" does not and is kept.
		nowPath = FileUtil.addSlash(nowPath);
		for (int i = 1; i < folderList.size(); i++) {
			if (!folderList.get(i).startsWith(nowPath)) {
				nowPath = folderList.get(i);
				listRtn.add(nowPath);
				nowPath = FileUtil.addSlash(nowPath);
			}
		}

		return listRtn;
	}

	/**
	 * 获取輸入目录的上一级目录
	 * 
	 * @param path
	 *            输入目录，不允许带有末尾斜线
	 * @return 输入目录的上一级目录，不带有末尾斜线
	 */
	private String getParent(String path) {
		// Example: "/sdcard/a/b" gives "/sdcard/a"; "/a" and "a" give null; an empty or null input
		// is returned unchanged.
		if (!TextUtils.isEmpty(path)) {
			int index = path.lastIndexOf(File.separatorChar);
			if (index <= 0) {
				path = null;
			} else {
				path = path.substring(0, index);
			}
		}
		return path;
	}

	/**
	 * 判断给定的目录，是否是一个挂载卷的根目录
	 * 
	 * @param path
	 *            查找路径，其中最后一位不能为文件路径分隔符
	 * @param mStoragePathWithoutFolder
	 *            一个包含所有已挂载点的路径集合(List)，其中最后一位不带有文件路径分隔符
	 * @return true：是；false：否或者输入参数非法
	 */
	private boolean isRootPathOfVolume(String path,
			List<String> mStoragePathWithoutFolder) {
		boolean bIs = false;
		if (!TextUtils.isEmpty(path) && mStoragePathWithoutFolder != null
				&& !mStoragePathWithoutFolder.isEmpty()) {
			for (String rootPath : mStoragePathWithoutFolder) {
				// A parent counts as a root only on a case-insensitive exact match with a mount
				// path.
				if (rootPath.compareToIgnoreCase(path) == 0) {
					return true;
				}
			}
		}
		return bIs;
	}

	/**
	 * 获取所有已挂载卷根目录下的一级目录
	 */
	private String[] getAllFoldersOnStorage() {
		// Returns the direct child directories of each mounted volume root as scanEmptyFolders'
		// starting set; plain files are skipped, and null is returned when none are found.
		StorageList storageList = new StorageList();

		ArrayList<String> storagePathList = storageList
				.getMountedVolumePathsWithoutSubFolders();

		if (storagePathList == null || storagePathList.isEmpty()) {
			return null;
		}

		ArrayList<String> rst = new ArrayList<String>();
		for (int i = 0; i < storagePathList.size(); i++) {
			String path = storagePathList.get(i);
			if (TextUtils.isEmpty(path)) {
				continue;
			}

			File sdRoot = new File(path);
			if (sdRoot.exists() && sdRoot.isDirectory()) {
				File[] tempRst = sdRoot.listFiles();
				if (tempRst != null && tempRst.length > 0) {
					for (File f : tempRst) {
						if (f != null && f.isDirectory()) {
							rst.add(f.getPath());
						}
					}
				}
			}
		}
		if (!rst.isEmpty()) {
			return rst.toArray(new String[rst.size()]);
		}
		return null;
	}

	@Override
	public String getTaskDesc() {
		return "EmptyFoldersScanTask";
	}

	/**
	 * <p>
	 * 文件夹扫描用类，<br/>
	 * 文件夹列表集，一开始为一个独立路径的集合，每次回调返回的第一级路径集合，便自动加入该集合。
	 * </p>
	 * 
	 */
	private class EmptyFolderScanPathSet {
		private static final int GC_CONTROL_NUM = 128;

		private boolean mNeedGC = true;

		/**
		 * Only indices below mPathArrayValidRange are live; each take runs HeapSort.sort over that
		 * prefix, removes its last element and nulls the slot.
		 */
		private String[] mPathArray = null;
		private int mPathArrayValidRange = 0;

		private LinkedList<String> mPathList = null;

		/**
		 * A stack with one remaining-item counter per batch added by addPathList; once it holds
		 * mDeepControlTimes counters, further batches are refused, so with 4 at most four batches
		 * are tracked.
		 */
		private ArrayList<Integer> mDeepCtrl = null;
		private int mDeepControlTimes = -1;

		public void setPathArray(String[] paths) {
			mPathArray = paths;

			if (mPathArray != null) {
				mPathArrayValidRange = mPathArray.length;
			} else {
				mPathArrayValidRange = 0;
			}
		}

		public void addPathList(List<String> paths) {

			// && binds before ||, so this returns on null paths or when the counter stack is full;
			// a batch arriving then is dropped, not queued.
			if (paths == null || mDeepCtrl != null
					&& mDeepCtrl.size() >= mDeepControlTimes) {
				return;
			}

			if (mPathList == null) {
				mPathList = new LinkedList<String>();
			}

			if (!paths.isEmpty()) {
				if (mDeepCtrl != null) {
					// An empty batch adds no counter and does not use up a level.
					mDeepCtrl.add(paths.size());
				}

				mPathList.addAll(paths);
			}

			// 每次往外压迫，认为已经产生了很多文件，GC位设置为需要立即执行GC
			if (mPathList.size() > GC_CONTROL_NUM) {
				mNeedGC = true;
			}
		}

		public String getOneItem() {
			String rst = null;

			if (mDeepCtrl != null) {
				// Decrements the top counter; a counter already at zero is popped and the one
				// below is tried. A batch of 3 therefore takes four calls to clear: 3→2→1→0, then
				// pop. Counters fall on every take, whichever source the path comes from.
				while (!mDeepCtrl.isEmpty()) {
					Integer size = mDeepCtrl.remove(mDeepCtrl.size() - 1)
							.intValue();
					int newSize = size.intValue() - 1;
					if (newSize >= 0) {
						mDeepCtrl.add(newSize);
						break;
					}
				}
			}

			if (mPathList != null && !mPathList.isEmpty()) {
				rst = mPathList.removeLast();
			} else if (mPathArray != null && mPathArrayValidRange > 0) {
				boolean success = HeapSort.sort(mPathArray,
						mPathArrayValidRange, 1);
				if (success) {
					mPathArrayValidRange--;
					rst = mPathArray[mPathArrayValidRange];
					mPathArray[mPathArrayValidRange] = null;

					// 经过一次清理，程序有机会执行一次GC调用，如果要满足这次条件，需要有以下条件来触发
					if (mNeedGC) {
						// GC runs only on a take from the initial array, on the first such take
						// (mNeedGC starts true) or after addPathList saw more than 128 pending
						// paths.
						System.gc();
						mNeedGC = false;
					}
				}
			}
			return rst;
		}

		public boolean isEmpty() {
			// The set is empty only when both the array prefix and the list are exhausted.
			if (mPathArrayValidRange > 0) {
				return false;
			} else if (mPathList == null) {
				return true;
			}

			return mPathList.isEmpty();
		}

		public void setDeepControlTimes(int deepControlTimes) {
			mDeepControlTimes = deepControlTimes;
			// A negative value turns off depth limiting: with mDeepCtrl null, addPathList accepts
			// every non-null batch.
			if (mDeepControlTimes >= 0) {
				mDeepCtrl = new ArrayList<Integer>();
			} else {
				mDeepCtrl = null;
			}
		}
	}
}
