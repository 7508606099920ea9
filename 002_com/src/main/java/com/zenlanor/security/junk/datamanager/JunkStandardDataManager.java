/*
 * Collects the results of a junk scan by category and tracks when the scan as a whole has
 * finished. Scanners report each find through the onFoundItem overloads, which add to per-category
 * lists or replace a single holder object. Each scanner then calls its onFinish method, which
 * clears that category's bit in mActiveTaskMask. The scan counts as finished once no bits remain.
 * After that, the filter methods drop whitelisted entries, the checked state is stored through
 * JunkCheckedDaoImpl, and the get…CleanQueue methods turn the checked entries into queues for
 * cleaning.
 */
package com.zenlanor.security.junk.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.databases.whiteList.JunkWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.apk.checkrule.ApkCheckedRule;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.process.ProcessModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class JunkStandardDataManager {

	private Context mContext;

    /**
     * One bit per scan category, so several running scans can be tracked in a single mask and
     * cleared one at a time by finishScanTask.
     */
    public final static int TASK_TYPE_SYS_CACHE = 0x0001;
    public final static int TASK_TYPE_SD_CACHE = 0x0002;
    public final static int TASK_TYPE_APK = 0x0004;
    public final static int TASK_TYPE_RESIDUAL = 0x0008;
    public final static int TASK_TYPE_ADV = 0x0010;
    public final static int TASK_TYPE_MEMORY_BOOST = 0x0020;
    public int mActiveTaskMask = 0;
	/**
	 * Size threshold for system cache entries. onFoundItem keeps an entry only when its size is
	 * strictly above this value, so an entry of exactly 1024 is dropped.
	 */
	public static final long filterSize = 1024l;
	// singleton instance
	private static JunkStandardDataManager mInstance = null;

	/**
	 * Builds the single instance on the first call; recycleSelf clears the lists and drops it, so
	 * the next call starts empty.
	 */
	public static JunkStandardDataManager getInstance() {
		if (null == mInstance) {
			mInstance = new JunkStandardDataManager();
		}
		return mInstance;
	}

	public void recycleSelf() {
		mInstance.mApkScanItemInfos.clear();
		mInstance.mAdvFolderScanItemInfos.clear();
		mInstance.mResidualScanItemInfos.clear();
		mInstance.mSdScanItemInfos.clear();
		mInstance.mSysScanItemInfos.clear();
		mInstance = null;
	}

	private boolean mbScanFinish; 
	// 判断是否需要停止扫描
	private boolean mStopFlag = false;


	private Map<ApkJunk, Integer> mCount_apks_map = new HashMap<ApkJunk, Integer>();

	
	private JunkStandardDataManager() {
	    mContext = SecurityApplication.getInstance().getApplicationContext();
    }
	
	public void onFoundItem(ProcessModel memoryJunk) {
		if(memoryJunk != null){
			if(memoryJunk.isChecked())
	    	{}
	    }
	}

	public List<ApkJunk> mApkScanItemInfos = new ArrayList<ApkJunk>();

	public void onFoundItem(ApkJunk model) {
		if (model != null) {
			if (!model.isChecked() && model.isBroken())
			{}
			// The item is added whether or not it is checked; the checked state only matters
			// later, when the clean queue is built.
			mApkScanItemInfos.add((ApkJunk) model);
		}
	}
	
	public List<ResidualJunk> mResidualScanItemInfos = new ArrayList<ResidualJunk>();
	
	public void onFoundItem(ResidualJunk model) {
		if (model != null) {
			if(model.isChecked())
			{}
			mResidualScanItemInfos.add((ResidualJunk) model);
		}
	}
	
	public List<AdvFolderJunk> mAdvFolderScanItemInfos = new ArrayList<AdvFolderJunk>();
	
	public void onFoundItem(AdvFolderJunk model) {
		if (model != null) {
			if(model.isChecked())
			{}
			mAdvFolderScanItemInfos.add(model);
		}
	}
	public List<SystemCacheJunk> mSysScanItemInfos = new ArrayList<SystemCacheJunk>();

	public void onFoundItem(SystemCacheJunk model) {
		if(model.getSize()> filterSize)
			mSysScanItemInfos.add(model);
	}

	public List<SdcardCacheJunk> mSdScanItemInfos = new ArrayList<SdcardCacheJunk>();

	/**
	 * No size filter here, unlike the system cache overload; every reported entry is kept.
	 */
	public void onFoundItem(SdcardCacheJunk model) {
		mSdScanItemInfos.add(model);
	}
	
	/**
	 * Starts as an empty instance so callers have an object before any scan reports. A report
	 * replaces it rather than merging into it.
	 */
	public ThumbnailJunk mThumbnailJunk = new ThumbnailJunk();
	
	public void onFoundItem(ThumbnailJunk model) {
		mThumbnailJunk = model;
	}
	
	public EmptyFoldersJunk mEmptyFoldersScanJunk = new EmptyFoldersJunk();

	public void onFoundItem(EmptyFoldersJunk model) {
		mEmptyFoldersScanJunk = model;
	}
	
	public List<ProcessModel> mMemoryProcessInfos = new ArrayList<ProcessModel>();

	/**
	 * Replaces the list reference with the caller's list and then ends the memory task. Clearing
	 * the same bit again through onFinishMemoryScan has no effect, since clearing a bit twice
	 * leaves the mask unchanged.
	 */
	public void onMemoryDataLoadFinish(List<ProcessModel> allProcesses) {
		mMemoryProcessInfos = allProcesses;
		finishScanTask(TASK_TYPE_MEMORY_BOOST);
	}

	/**
	 * Sums every entry whatever its checked state; an empty list gives 0.
	 */
	public static long getTotalSize(List<? extends JunkBase> junks) {
		long retSize = 0;
		for (JunkBase model : junks) {
			retSize += model.getSize();
		}
		return retSize;
	}

	/**
	 * Like getTotalSize but counts only checked entries. For sizes 100 (checked) and 50
	 * (unchecked) it returns 100.
	 */
	public long getTotalCheckedSize(List<? extends JunkBase> junks) {
		long retSize = 0;
		for (JunkBase model : junks) {
			if (model.isChecked()) {
				retSize += model.getSize();
			}
		}
		return retSize;
	}

	/**
	 * Sets the checked flag on every cache-like entry and then persists it. System cache entries
	 * are stored as one batch through the Handler overload. Empty folders and thumbnails are
	 * stored one at a time.
	 */
	public void changeAllCacheChecked(boolean flag) {
		for (SdcardCacheJunk model : mSdScanItemInfos) {
				model.setChecked(flag);
				model.setCacheListIsChecked(model);
		}
		
		for (SystemCacheJunk model : mSysScanItemInfos) {
				model.setChecked(flag);
		}
		// The int argument picks the asynchronous batch overload, not the ProcessModel one.
		checkedCategroyItem(mSysScanItemInfos, 10);
		
		mEmptyFoldersScanJunk.setChecked(flag);
		checkedItem(mEmptyFoldersScanJunk, mEmptyFoldersScanJunk.isChecked());
		mThumbnailJunk.setChecked(flag);
		checkedItem(mThumbnailJunk, mThumbnailJunk.isChecked());
	}

	/**
	 * Stores one item's checked state synchronously through the DAO; a null model returns false
	 * without touching the database.
	 */
	public static boolean checkedItem(Object model, boolean check) {
		if (model == null) return false;
		
		Context context = SecurityApplication.getInstance();
		return JunkCheckedDaoImpl.getIns(context).checkedItem(model, check);
	}

	/**
	 * Marks every process as checked, one DAO call per item; a null list returns quietly.
	 */
	public static void checkedCategroyItem(List<ProcessModel> datas) {
		if (datas == null) return;
		
		Context context = SecurityApplication.getInstance();
		for (ProcessModel model : datas) {
			JunkCheckedDaoImpl.getIns(context).checkedItem(model, true);
		}
	}
	/**
	 * 标记
	 * @param datas
	 * @param type 为系统/内存/电量标记
	 */
	public static boolean checkedCategroyItem(List<? extends Object> datas,int type) {

		// Posts the whole list to the DAO's write handler, which handles the write on that
		// handler's thread later. Because of this, the true result only means the message was
		// sent. The message holds the caller's list object, so that list is read when the message
		// is handled.
		Context context = SecurityApplication.getInstance();
		Handler mHandler=JunkCheckedDaoImpl.getIns(context).getWriteableHandler();
		Message msg=mHandler.obtainMessage();
		msg.what=JunkCheckedDaoImpl.MSG_UPDATE_DB_BATCH;
		msg.obj=datas;
		msg.arg1=type;
		mHandler.sendMessage(msg);
		return true;
	}
	
	/**
	 * Orders APKs by label ascending. With equal labels, the higher version code comes first, then
	 * the larger size. Example: two "Foo" entries with versions 3 and 5 sort as 5 then 3.
	 */
	private class ApkCompartor implements Comparator<ApkJunk> {
		@Override
		public int compare(ApkJunk rc1, ApkJunk rc2) {
			if (rc1 == null || rc2 == null) {
				return -1;
			}
			// 按照字母排序
			int initalSortByAlph = rc1.getLable().compareTo(rc2.getLable());

			if (initalSortByAlph == 0) {
				int initbVersion = rc1.getVersionCode();
                int otherVersion = rc2.getVersionCode();
                if (initbVersion < otherVersion) {
                    return 1;
                } else if (initbVersion > otherVersion) {
                    return -1;}
                else{
                    long initbSize = rc1.getSize();
                    long otherSize = rc2.getSize();
                    if (initbSize < otherSize) {
                        return 1;
                    } else if (initbSize > otherSize) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
			}
			return initalSortByAlph;
		}
	}

	public Queue<ApkJunk> getAPKCleanQueue() {
		
		Queue<ApkJunk> queue = null;
		// An empty source list gives null. A non-empty list with nothing checked gives an empty
		// queue, so callers must handle both cases. The other queue builders do the same.
		if (!mApkScanItemInfos.isEmpty()) {
			queue = new LinkedList<ApkJunk>();
			for (ApkJunk model : mApkScanItemInfos) {
				if (model.isChecked()) {
					queue.offer(model);
				}
			}
		}
		
		return queue;
    }
	
	public Queue<SdcardCacheJunk> getSdCacheCleanQueue() {
		
		Queue<SdcardCacheJunk> queue = null;
		if (!mSdScanItemInfos.isEmpty()) {
			queue = new LinkedList<SdcardCacheJunk>();
			for (SdcardCacheJunk model : mSdScanItemInfos) {
				// An app with only some entries checked is queued too; the clean task skips the
				// unchecked entries.
				boolean hasChecked = model.isChecked();
				for (SdcardCacheJunk.CacheItem item : model.getCacheList()) {
					hasChecked |= item.isChecked;
				}
				if (hasChecked) {
					queue.offer(model);
				}
			}
		}
		
		return queue;
    }
	
	public Queue<AdvFolderJunk> getAdvCleanQueue() {
		
		Queue<AdvFolderJunk> queue = null;
		if (!mAdvFolderScanItemInfos.isEmpty()) {
			queue = new LinkedList<AdvFolderJunk>();
			for (AdvFolderJunk model : mAdvFolderScanItemInfos) {
				if (model.isChecked()) {
					queue.offer(model);
				}
			}
		}
		
		return queue;
    }
	
	public Queue<ResidualJunk> getResidualCleanQueue() {
		
		Queue<ResidualJunk> queue = null;
		if (!mResidualScanItemInfos.isEmpty()) {
			queue = new LinkedList<ResidualJunk>();
			for (ResidualJunk model : mResidualScanItemInfos) {
				if (model.isChecked()) {
					queue.offer(model);
				}
			}
		}
		
		return queue;
    }
	
	public Queue<String> getThumbnailCleanQueue() {
		
		Queue<String> queue = null;
		// Every thumbnail path is queued with no per-path checked test, unlike the APK, residual
		// and ad-folder queues.
		if (!mThumbnailJunk.getmThumbnailPaths().isEmpty()) {
			queue = new LinkedList<String>();
			for (String model : mThumbnailJunk.getmThumbnailPaths()) {
					queue.offer(model);
			}
		}
		
		return queue;
    }
	public Queue<String> getEmptyFolderCleanQueue() {
		
		Queue<String> queue = null;
		// As with thumbnails, every empty-folder path is queued with no checked test.
		if (!mEmptyFoldersScanJunk.getEmptyPaths().isEmpty()) {
			queue = new LinkedList<String>();
			for (String model : mEmptyFoldersScanJunk.getEmptyPaths()) {
					queue.offer(model);
			}
		}
		
		return queue;
    }

	
	// 判断扫描是否结束
	public boolean isFinishScan() {
		return mbScanFinish;
	}

	
	/**
	 * Clears the finished task's bit. Example: with mask 0x0005 (system cache and APK), finishing
	 * the system cache leaves 0x0004. Finishing the APK scan then leaves 0, which sets
	 * mbScanFinish. A set mStopFlag ends the scan as soon as any single task reports in.
	 */
	private void finishScanTask(int taskType) {
		mActiveTaskMask &= (~taskType);
		if (0 == mActiveTaskMask || mStopFlag) {
			mbScanFinish = true;
		}
	}

	public void onFinishSysCacheScan() {
        finishScanTask(TASK_TYPE_SYS_CACHE);
	}

	public void onFinishSdCacheScan() {
        finishScanTask(TASK_TYPE_SD_CACHE);
	}

	public void onFinishAPKScan() {
		// The checked rule is applied and the list sorted before the APK bit is cleared. A caller
		// that sees isFinishScan true therefore gets the final, ordered list.
		new ApkCheckedRule(mApkScanItemInfos).customCheck();
		
		// Switches the JDK's object sort to the legacy merge sort before sorting. Any exception
		// from the sort is printed and the list is kept in whatever order it holds.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(mApkScanItemInfos, new ApkCompartor());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        finishScanTask(TASK_TYPE_APK);
    }
	
	public void onFinishResidualScan() {
        finishScanTask(TASK_TYPE_RESIDUAL);
    }
	
	public void onFinishAdvScan() {
        finishScanTask(TASK_TYPE_ADV);
    }
	
	public void onFinishMemoryScan(){
		finishScanTask(TASK_TYPE_MEMORY_BOOST);
	}

	public void onFilterApkInWhiteList() {
		JunkWhiteListDb db = JunkWhiteListDb.getInstance(mContext);
		List<JunkBase> junk = db.queryWhiteJunkListWithStyle("style_apk");
		db.closeDb();
		// Matching uses equals through contains and indexOf. Each whitelist entry removes at most
		// one matching scan entry, the first found.
		for(JunkBase item : junk){
			if(mApkScanItemInfos.contains(item)){
				mApkScanItemInfos.remove(mApkScanItemInfos.indexOf(item));
			}
		}
	}

	public void onFilterResidual() {
		JunkWhiteListDb db = JunkWhiteListDb.getInstance(mContext);
		List<JunkBase> junk = db.queryWhiteJunkListWithStyle("style_residual");
		db.closeDb();
		if(junk != null){
			for(JunkBase item : junk){
				if(mResidualScanItemInfos.contains(item)){
					mResidualScanItemInfos.remove(mResidualScanItemInfos.indexOf(item));
				}
			}
		}
		
	}

	public void onFilterADV() {
		JunkWhiteListDb db = JunkWhiteListDb.getInstance(mContext);
		List<JunkBase> junk = db.queryWhiteJunkListWithStyle("style_adv_folder");
		db.closeDb();
		if(junk != null){
			for(JunkBase item : junk){
				if(mAdvFolderScanItemInfos.contains(item)){
					mAdvFolderScanItemInfos.remove(mAdvFolderScanItemInfos.indexOf(item));
				}
			}
		}
		
	}

	public void onFilterSDCache() {
		for (SdcardCacheJunk model : mSdScanItemInfos) {
			// A fresh database handle is taken and closed for each app. If getInstance returns
			// null, the loop stops and the remaining apps keep their full cache lists.
			JunkWhiteListDb db = JunkWhiteListDb.getInstance(mContext);
			if(db == null)
				break;
			List<SdcardCacheJunk.CacheItem> cacheList = db.queryWhiteJunkList4SDCache("style_cache", model.getPkgName());
			db.closeDb();
			List<SdcardCacheJunk.CacheItem> oldList = model.getCacheList();
			// Whitelisted cache entries are removed from the app's own cache list object. The app
			// entry stays in mSdScanItemInfos even if all its entries are removed.
			for(SdcardCacheJunk.CacheItem item : cacheList){
				if(oldList.contains(item)){
					oldList.remove(oldList.indexOf(item));
				}
			}
		}
	}

	/**
	 * True when the whitelist holds at least one entry of the empty-folder style; a null or empty
	 * result gives false.
	 */
	public static boolean emptyFolderisInWhiteList() {
		JunkWhiteListDb db = JunkWhiteListDb.getInstance(SecurityApplication.getInstance());
		List<JunkBase> junk = db.queryWhiteJunkListWithStyle("style_empty_folder");
		db.closeDb();
		return junk != null && junk.size() > 0;
	}
	
	/**
	 * Same test as emptyFolderisInWhiteList, applied to the thumbnail style.
	 */
	public static boolean thumbnailisInWhiteList() {
		JunkWhiteListDb db = JunkWhiteListDb.getInstance(SecurityApplication.getInstance());
		List<JunkBase> junk = db.queryWhiteJunkListWithStyle("style_thumbnail");
		db.closeDb();
		return junk != null && junk.size() > 0;
	}
}
