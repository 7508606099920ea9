/*
 * Holds one process-wide registry that fans download events out to listeners and tracks active
 * download sources. Callers get it through getInstance, and listeners add and remove themselves.
 * Each notify method calls every registered listener while holding sLock. A separate map keyed by
 * tags such as LOADING_ACTIVITY records sources under the class lock. Finishing a cycleanbases
 * download also stores its version and closes the path database before listeners are told.
 */
package com.zenlanor.security.update;

import android.content.Context;

import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager  {
	/**
	 * Source tags used as thread-map keys; DataUpdater removes the first two when a non-silent
	 * check starts.
	 */
	public static final String LOADING_ACTIVITY = "1";
	public static final String NETWORK_CHANGE = "2";
	public static final String MAIN_ACTIVITY = "3";
	private static DownloadManager sInstance = null;
	private static final byte[] sLock = new byte[0];
	private List<DataDownloadListener> mListenerList = null;
    /**
     * Guarded by the DownloadManager class lock, a different lock from sLock, which guards the
     * listener list.
     */
    private  HashMap<String, Boolean> mDownThreadMap = new HashMap<String, Boolean>();
    
	private DownloadManager(Context context) {
		mListenerList = new ArrayList<DataDownloadListener>();
	}
	
	/**
	 * Keeps the first value stored for an id; a later call with the same id does not overwrite it.
	 */
	public void addToThreadMap(String id,Boolean isDownload){
		synchronized (DownloadManager.class) {
			if(!mDownThreadMap.containsKey(id)){
				mDownThreadMap.put(id, isDownload);
			}
		}
	}
	
	public void removeToThreadMap(String id){
		synchronized (DownloadManager.class) {
			mDownThreadMap.remove(id);
		}
	}
	
	public boolean isInThreadMap(String id){
		synchronized (DownloadManager.class) {
			return mDownThreadMap.containsKey(id);
		}
	}
	
	public boolean isEmptyThreadMap(){
		synchronized (DownloadManager.class) {
			return mDownThreadMap.isEmpty();
		}
	
	}
	
	/**
	 * Creates the single instance lazily with double-checked locking; the constructor does not
	 * keep the context.
	 */
	public static DownloadManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DownloadManager.class) {
				if (sInstance == null) {
					sInstance = new DownloadManager(context);
				}
			}
		}
		return sInstance;

	}

	/**
	 * Duplicate registrations are dropped, so each listener gets each event once.
	 */
	public void addListener(DataDownloadListener listerner) {
		synchronized (sLock) {
			if (mListenerList != null && !mListenerList.contains(listerner)) {
				mListenerList.add(listerner);
			}
		}
	}

	public void removeListener(DataDownloadListener listerner) {
		synchronized (sLock) {
			if (mListenerList != null && mListenerList.contains(listerner)) {
				mListenerList.remove(listerner);
			}
		}
	}

	/**
	 * Callbacks run on the caller's thread while sLock is held.
	 */
	public void notifyDownloadStart() {
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {

				for (DataDownloadListener listener : mListenerList) {
					listener.onDataDownLoadStart();
				}
			}
		}
	}

	public void notifyProgressUpdate(String id, int progress) {
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {

				for (DataDownloadListener listener : mListenerList) {
					listener.onDataProgressUpdate(id, progress);
				}
			}
		}
	}

	/**
	 * For cycleanbases, the version and index flag are saved before listeners run, so
	 * DataUpdater's next preference check already sees the new version.
	 */
	public void notifyDownLoadFinish(DataLibInfo data, boolean isSilence) {
		// 垃圾库下载更新提示
		if ("avbases".equals(data.mId)) {

		} else if ("cycleanbases".equals(data.mId)) {
			SharedPreferenceUtil.putJunkDBVersion(data.mVersion);
			SharedPreferenceUtil.updateJunkDBIndexFlag(true);
			// 关闭旧库，下次扫描时重新打开新库
			PathDatabase.getInst().pathDBClose();
			if (Logger.isDEG()) {
				Logger.d("updata db", "垃圾库文件更新完成");
			}
		}
		
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {
				for (DataDownloadListener listener : mListenerList) {
					listener.onDataDownLoadFinish(data);
				}
			}
		}
	}

	public void notifyDownLoadError(DataLibInfo data, byte type) {
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {

				for (DataDownloadListener listener : mListenerList) {
					listener.onDataDownLoadError(data, type);
				}
			}
		}
	}

	public void notifyDiskNotEnough() {
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {

				for (DataDownloadListener listener : mListenerList) {
					listener.onDataDiskNotEnough();
				}
			}
		}
	}

	public void notifyNoNeedUpdate() {
		synchronized (sLock) {
			if (!mListenerList.isEmpty()) {

				for (DataDownloadListener listener : mListenerList) {
					listener.onNoNeedUpdate();
				}
			}
		}
	}

	/**
	 * Example with listeners [A, B]: B runs at index 1 and may remove itself, then A at index 0 is
	 * still reached. That removal re-enters sLock on the same thread, which Java's reentrant
	 * monitors allow.
	 */
	public void notifyUpdateFinish(){
		synchronized (sLock) {
			if(!mListenerList.isEmpty()){
				int size = mListenerList.size();
				// 倒序遍历，回调中可能移除自身
				for(int i=size-1;i>=0;i--){
					mListenerList.get(i).onUpdateFinish();
				}
			}
		}
	}
	
	/**
	 * Events sent by the notify methods; DataUpdater implements all seven.
	 */
	public interface DataDownloadListener {
		public void onDataDownLoadStart();

		public void onDataDownLoadFinish(DataLibInfo data);

		public void onDataDownLoadError(DataLibInfo data, byte type);

		public void onDataDiskNotEnough();

		public void onDataProgressUpdate(String id, int mProgress);
		
		public void onNoNeedUpdate();
		
		public void onUpdateFinish();
	}
}
