/*
 * Runs a foreground junk scan by queuing up to six scan tasks on a TaskQueue: system cache, APK,
 * uninstall residue, ad folders, SD cache and memory. The four SD-card tasks are queued only when
 * external storage was mounted at construction. Each task callback is turned into one of this
 * class's message codes and posted to a single Handler. The Handler passes found items and finish
 * events to the shared JunkStandardDataManager, then forwards every message to the observer. After
 * each category finishes, the data manager's isFinishScan decides whether to post
 * MSG_HANDLER_FINISH_SCAN, which closes the path database and logs the total time.
 */
package com.zenlanor.security.junk.scanengine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.advfolder.AdvFolderScanTask;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.apk.ApkScanTask;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.memoryboost.MemoryBoostScanTask;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.residual.ResidualScanTask;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheScanTask;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheScanTask;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.Logger;

import java.util.ArrayList;

public class JunkStandardScan {
	/**
	 * Receives every message the handler processed, on the handler's thread and after the data
	 * manager was updated. This includes messages the class posts to itself, such as
	 * MSG_HANDLER_FINISH_SCAN and MSG_HANDLER_FINISH_CACHE_SCAN.
	 */
	public interface JunkEventCommandInterface {

		public void callbackMessage(int what, int arg1, int arg2, Object obj);
	}
	/**
	 * These codes are used as Message.what on mMsgHander and passed unchanged to the observer;
	 * every value in this list is distinct because one switch dispatches them all.
	 */
	public static final int  MSG_HANDLER_FINISH_APK_SCAN = 25;//无用安装包扫描完毕
	public static final int  MSG_HANDLER_FINISH_ADV_SCAN = 26;//广告垃圾扫描完毕

    public static final int MSG_HANDLER_FINISH_MEMORY_SCAN  = 50; 		  //内存扫描完毕
    /**
     * Posted once cacheScanTask reaches exactly 2; the handler's switch has no case for it, so it
     * only reaches the observer.
     */
    public static final int MSG_HANDLER_FINISH_CACHE_SCAN  = 34; 		  //cache_Scan消息
	public static final int MSG_HANDLER_FINISH_SYS_SCAN    = 4;
	public static final int MSG_HANDLER_FINISH_SD_SCAN     = 5;
	public static final int MSG_HANDLER_FINISH_RUBBISH_SCAN= 6;
	public static final int MSG_HANDLER_SCAN_ALL_TASK_START= 17;//开始全部扫描
	public static final int MSG_HANDLER_FINISH_RESIDUAL    = 31;
    public static final int MSG_HANDLER_FINISH_SCAN        = 28;//扫描任务完成
    public static final int MSG_HANDLER_FOUND_RESIDUAL_ITEM = 32; 		  //找到残留文件
    public static final int MSG_HANDLER_FOUND_ADV_FOLDER_ITEM  = 33; 		  //找到广告文件夹
    public static final int MSG_HANDLER_FOUND_APK_ITEM     =24; //找到一个APK文件
    public static final int MSG_HANDLER_FOUND_SYS_CACHE_ITEM = 35;//找到一个系统缓存项
    public static final int MSG_HANDLER_FOUND_SD_CACHE_ITEM  = 36;//找到一个SD卡缓存项
    public static final int MSG_HANDLER_STOP_SYS_CACHE_SCAN  = 41;
    public static final int MSG_HANDLER_MEMORY_DATA_LOAD_FINISH = 42;
    public static final int MSG_HANDLER_MEMORY_DATA_ITEM_FOUND  = 43;
	/**
	 * No start code has a case in the handler's switch; task callbacks post them only so the
	 * observer learns that each category began.
	 */
	protected static final int MSG_HANDLER_ADV_SCAN_START = 52; //广告垃圾开始扫描
	protected static final int MSG_HANDLER_APK_SCAN_START = 53; //无用安装包开始扫描
	protected static final int MSG_HANDLER_RESIDUAL_START = 54; //卸载残留开始扫描
	protected static final int MSG_HANDLER_SYS_CACHE_START= 51; //系统缓存开始扫描
	protected static final int MSG_HANDLER_SD_SCAN_START  = 55; //SD卡缓存开始扫描
	protected static final int MSG_HANDLER_MEMORY_DATA_ITEM_START  = 56; //内存开始扫描

    /**
     * Null until startScan assigns the shared singleton, so getDataManager returns null before the
     * first scan.
     */
    private JunkStandardDataManager  mDataMgr = null;
    private JunkEventCommandInterface mCommandObserver  = null;

    /**
     * Set only in the constructor, so a card mounted later is not seen by startScan on this
     * instance.
     */
    private boolean mbHaveSdCard = true;

    private Context mCtxContext;

	/**
	 * Replaced by a new queue on each startScan; pause, resume and stop act on the latest queue
	 * and do nothing before the first start.
	 */
	private TaskQueue mTaskBusForScan;
	
	public JunkStandardScan( JunkEventCommandInterface obsever ){
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			mbHaveSdCard = false;
		}
		
		mCommandObserver = obsever;
		mCtxContext = SecurityApplication.getInstance().getApplicationContext();
	}
	
	public JunkStandardDataManager getDataManager() {return mDataMgr;}

	public void notifyPauseScan() {
		if(mTaskBusForScan != null) {
			mTaskBusForScan.notifyPause(0L);
		}
	}
	
	public void notifyResumeScan() {
		if(mTaskBusForScan != null) {
			mTaskBusForScan.resumePause();
		}
	}

    private boolean mStopFlag = false;
    public void notifyStop(){
    	mStopFlag = true;
    	if(mTaskBusForScan != null) {
    		mTaskBusForScan.notifyStop();
    	}
    }

    /**
     * Calling notifyStop first stops the previous queue before its reference is overwritten;
     * without it the old tasks would keep running with no handle left here to stop them.
     */
    public void startScan(){
    	//停止之前所有的任务
    	notifyStop();
    	
    	//初始化所有相关的环境变量
    	mDataMgr = JunkStandardDataManager.getInstance();
    	mTaskBusForScan = new TaskQueue();
    	// Reset so the count of cache-category finishes starts from zero for this run; otherwise
    	// the == 2 test would be missed on a second scan.
    	cacheScanTask = 0;

        MemoryBoostScanTask mMemoryBoostScanTask = new MemoryBoostScanTask() ;
		SystemCacheScanTask mSystemCacheTask = new SystemCacheScanTask();
		SdcardCacheScanTask mSdCacheTask = new SdcardCacheScanTask(1);
		ApkScanTask mApkTask = new ApkScanTask();
		ResidualScanTask mResiduTask = new ResidualScanTask(1);
		AdvFolderScanTask mAdvTask = new AdvFolderScanTask();
		
		// Every callback is bound before the queue starts, so the first events of each task
		// already have a listener.
		cfgSysCacheTask(mSystemCacheTask);
		cfgSdCacheTask(mSdCacheTask);
		cfgApkScanTask(mApkTask);
		cfgResidualScanTask(mResiduTask);
		cfgAdvFolderScanTask(mAdvTask);
		cfgMemoryBoostTask(mMemoryBoostScanTask);

		cfgScanTaskBus(mTaskBusForScan);

		// 每个任务在掩码中占一位
		mTaskBusForScan.pushTask(mSystemCacheTask);
		// Each task owns one TASK_TYPE_ bit. With a card mounted all six bits are set (0x3F);
		// without one, only TASK_TYPE_SYS_CACHE and TASK_TYPE_MEMORY_BOOST (0x21). Bits are OR'd
		// into the shared manager's mask here and never cleared in this class.
		mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_SYS_CACHE;

		// Without a mounted card, the APK, residual, ad-folder and SD-cache tasks are neither
		// queued nor flagged in the mask.
		if( mbHaveSdCard ){
			mTaskBusForScan.pushTask(mApkTask);
			mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_APK;
			mTaskBusForScan.pushTask(mResiduTask);
			mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_RESIDUAL;
			mTaskBusForScan.pushTask(mAdvTask);
			mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_ADV;
			mTaskBusForScan.pushTask(mSdCacheTask);
			mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_SD_CACHE;
		}

		mTaskBusForScan.pushTask(mMemoryBoostScanTask);
		mDataMgr.mActiveTaskMask |= JunkStandardDataManager.TASK_TYPE_MEMORY_BOOST;
		mTaskBusForScan.startScan();
		
		// Posted rather than handled directly, so the start timestamp and path database access
		// happen on the handler's thread after startScan returns.
		mMsgHander.sendEmptyMessage(MSG_HANDLER_SCAN_ALL_TASK_START);
	}
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Task
     * callbacks from any thread are therefore processed there one message at a time, and this
     * switch touches cacheScanTask and the data manager only from that thread.
     */
    private Handler mMsgHander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ){
			case MSG_HANDLER_FINISH_SYS_SCAN:
				Logger.d("ScanTask", "前台扫描   --->系统缓存已完成");
				mDataMgr.onFinishSysCacheScan();
				// Shared with the SD-cache finish and system-cache stop cases. For example, system
				// cache finishes (count 1) and SD cache then finishes (count 2); only the second
				// posts MSG_HANDLER_FINISH_CACHE_SCAN, and the exact == 2 test keeps a third count
				// from posting it again.
				cacheScanTask++;
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				// Checked after onFinishSysCacheScan so this category already counts as done;
				// whichever category finishes last is the one that posts MSG_HANDLER_FINISH_SCAN.
				if(mDataMgr.isFinishScan())
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_SCAN,
							0, 0));
				}
				if(cacheScanTask == 2)
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_CACHE_SCAN,
							0, 0));
				}
				break;
				
			case MSG_HANDLER_FINISH_SD_SCAN:
				Logger.d("ScanTask", "前台扫描   --->应用缓存已完成");
				// Filtering runs before the category is marked finished, so when isFinishScan
				// turns true the SD-cache results are already filtered.
				mDataMgr.onFilterSDCache();
				mDataMgr.onFinishSdCacheScan();
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				cacheScanTask++;
				if(mDataMgr.isFinishScan())
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_SCAN,
							0, 0));
				}
				if(cacheScanTask == 2)
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_CACHE_SCAN,
							0, 0));
				}
				break;
				
			case MSG_HANDLER_SCAN_ALL_TASK_START:
				// Obtains the path database instance at scan start; the MSG_HANDLER_FINISH_SCAN
				// case closes it.
				PathDatabase.getInst();
				allScanTime = System.currentTimeMillis();
				Logger.d("ScanTask", "前台扫描         已启动!");
				break;
				
			case MSG_HANDLER_FOUND_APK_ITEM:
				mDataMgr.onFoundItem((ApkJunk)msg.obj);
				break;
				
			case MSG_HANDLER_FINISH_APK_SCAN:
				Logger.d("ScanTask", "前台扫描   --->APK已完成");
				// Same filter-then-finish order as the SD-cache case, so the whitelist is applied
				// before completion is checked.
				mDataMgr.onFilterApkInWhiteList();
				mDataMgr.onFinishAPKScan();
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				if(mDataMgr.isFinishScan())
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_SCAN,
							0, 0));
				}
				break;
				
			case MSG_HANDLER_FINISH_ADV_SCAN:
			
				Logger.d("ScanTask", "前台扫描   --->广告垃圾已完成");
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				mDataMgr.onFilterADV();
				mDataMgr.onFinishAdvScan();
				if( mDataMgr.isFinishScan() ){
					mMsgHander.sendMessage(mMsgHander
							.obtainMessage(MSG_HANDLER_FINISH_SCAN, 0, 0));
				}
				break;
				
			case MSG_HANDLER_FINISH_SCAN:
				// Reads sInstance directly so that getInst is not called just to close when no
				// instance is held.
				if (PathDatabase.sInstance != null) {
					PathDatabase.getInst().pathDBClose();
				}
				
				// allScanTime held the start stamp. For example, a start of 10000 and a current
				// time of 13500 leave 3500 ms, logged as 3500 / 1000.0f = 3.5 seconds.
				allScanTime = System.currentTimeMillis() - allScanTime;
				Log.d("ScanTime","扫描全部完成="+(double)(allScanTime/1000.0f));
				Logger.d("ScanTask", "前台扫描      全部完成!");
				break;
				
			case MSG_HANDLER_FINISH_RESIDUAL:
				Logger.d("ScanTask", "前台扫描   --->卸载残留已完成");
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				// Residual results are filtered before the category is marked finished, like the
				// other categories.
				mDataMgr.onFilterResidual();//去除白名单
				mDataMgr.onFinishResidualScan();

				if( mDataMgr.isFinishScan() ){
					mMsgHander.sendMessage(mMsgHander
							.obtainMessage(MSG_HANDLER_FINISH_SCAN, 0, 0));
				}
				break;
				
			case MSG_HANDLER_FOUND_RESIDUAL_ITEM:
				mDataMgr.onFoundItem((ResidualJunk)msg.obj);
				break;
				
			case MSG_HANDLER_FOUND_ADV_FOLDER_ITEM:
				mDataMgr.onFoundItem((AdvFolderJunk)msg.obj);
				break;
				
			case MSG_HANDLER_FOUND_SYS_CACHE_ITEM:
				mDataMgr.onFoundItem((SystemCacheJunk)msg.obj);
				break;
				
			case MSG_HANDLER_FOUND_SD_CACHE_ITEM:
				// The runtime type of obj picks the overload; an object of none of the three types
				// adds nothing but still goes to the observer.
				if( msg.obj instanceof ThumbnailJunk)
					mDataMgr.onFoundItem((ThumbnailJunk)msg.obj);
				else if(msg.obj instanceof SdcardCacheJunk){
					mDataMgr.onFoundItem((SdcardCacheJunk)msg.obj);
				}
				else if(msg.obj instanceof EmptyFoldersJunk){
					mDataMgr.onFoundItem((EmptyFoldersJunk)msg.obj);
				}
				break;
				
			// A stopped system-cache scan is counted like a finished one, so both the overall and
			// the cache-only completion checks still advance.
			case MSG_HANDLER_STOP_SYS_CACHE_SCAN:
				mDataMgr.onFinishSysCacheScan();
				cacheScanTask++;
				if(mDataMgr.isFinishScan())
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_SCAN,
							0, 0));
				}
				if(cacheScanTask == 2)
				{
					mMsgHander.sendMessage(mMsgHander
					.obtainMessage(
							MSG_HANDLER_FINISH_CACHE_SCAN,
							0, 0));
				}
				break;
				
			case MSG_HANDLER_MEMORY_DATA_LOAD_FINISH:
				Logger.d("ScanTask", "前台扫描   --->内存扫描已完成");
				// Unchecked cast: obj must be the process list the memory task passed with
				// MEMORY_DATA_LOAD_FINISH.
				ArrayList<ProcessModel> processModelList = (ArrayList<ProcessModel>)msg.obj;
				mDataMgr.onMemoryDataLoadFinish(processModelList);
				Log.d("junkscan",mDataMgr.isFinishScan()+"");
				if ( mDataMgr.isFinishScan() ){
					mMsgHander.sendMessage(mMsgHander
							.obtainMessage( MSG_HANDLER_FINISH_SCAN, 0, 0));
				}
				break;
				
			case MSG_HANDLER_MEMORY_DATA_ITEM_FOUND:
				mDataMgr.onFoundItem((ProcessModel)msg.obj);
				break;
				
			// Posted only by notifySkipScan for a skipped memory task; a normal memory run ends
			// through MSG_HANDLER_MEMORY_DATA_LOAD_FINISH instead.
			case MSG_HANDLER_FINISH_MEMORY_SCAN:
				mDataMgr.onFinishMemoryScan();
				if ( mDataMgr.isFinishScan() ){
					mMsgHander.sendMessage(mMsgHander.obtainMessage(MSG_HANDLER_FINISH_SCAN, 0, 0));
				}
				break;

			}
			// 所有消息都转发给上层观察者
			if( mCommandObserver != null )
				mCommandObserver.callbackMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
    };
    /**
     * Each per-task field holds a start timestamp between its task's start and finish callbacks,
     * then the elapsed milliseconds after.
     */
    private long allScanTime;
    private long sysCacheScanTime;
    private long sdCacheScanTime;
    private long apkScanTime;
    private long residualScanTime;
    private long advScanTime;
    private long memoryScanTime;
    /**
     * Counts system-cache finish, system-cache stop and SD-cache finish messages since the last
     * startScan.
     */
    private int cacheScanTask;

	/**
	 * 系统缓存扫描回调
	 */
	private void cfgSysCacheTask( SystemCacheScanTask mSysCacheTask ) {
		// Callbacks may arrive on the task's own thread, so each event is only re-posted to
		// mMsgHander and the data manager is never touched here.
		mSysCacheTask.bindCallback( new IScanCallBack() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
				// The start time is replaced by the elapsed time on HANDLER_CACHE_ALL_COMPLETED.
				switch(what){
				case SystemCacheScanTask.HANDLER_CLEAN_START: // 开始扫描
					sysCacheScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_SYS_CACHE_START);
					break;
				case SystemCacheScanTask.HANDLER_CACHE_PARSER_COMPLETE: // 找到缓存项
				    mMsgHander.sendMessage(mMsgHander.obtainMessage(MSG_HANDLER_FOUND_SYS_CACHE_ITEM, obj));
					break;
				 case SystemCacheScanTask.HANDLER_CACHE_ALL_COMPLETED: // 扫描完成
					 sysCacheScanTime = System.currentTimeMillis() - sysCacheScanTime;
					 Log.e("ScanTime","SystemCacheScanTask="+(double)(sysCacheScanTime/1000.0f));
					 mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_SYS_SCAN);
					 break;
				 case SystemCacheScanTask.HANDLER_SYS_CACHE_STOP: // 扫描被停止
					 mMsgHander.sendEmptyMessage(MSG_HANDLER_STOP_SYS_CACHE_SCAN);
					 break;
				}
			}
			@Override
			public void cleanScanCallBack(final int what, int arg1, int arg2,
					Object obj) {
			}
		});
	}

	/**
	 * SD卡缓存扫描回调
	 */

	private void cfgSdCacheTask( SdcardCacheScanTask mSdCacheTask ) {
		// obj of SDCARD_CACHE_ITEM_FOUND may be a thumbnail, SD-cache or empty-folder item; the
		// handler sorts them by runtime type.
		mSdCacheTask.bindCallback( new IScanCallBack() {

			@Override
			public void callbackMessage( int what, int arg1, int arg2, Object obj ) {
				// The logged time covers SD cache, empty folders and thumbnails together.
				switch(what){
				case MsgId.SDCARD_CACHE_SCAN_FINISH: // 扫描完成
					sdCacheScanTime = System.currentTimeMillis() - sdCacheScanTime;
					Log.e("ScanTime","SdCache+Empty+Thumbnail总共时长="+(double)(sdCacheScanTime/1000.0f));
					mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_SD_SCAN);
					break;
				case MsgId.SDCARD_CACHE_ITEM_FOUND: // 找到缓存项
					mMsgHander.sendMessage(mMsgHander.obtainMessage(MSG_HANDLER_FOUND_SD_CACHE_ITEM, obj));
					break;
				case MsgId.SDCARD_CACHE_SCAN_START: // 开始扫描
					sdCacheScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_SD_SCAN_START);
					break;
				}
			}

			@Override
			public void cleanScanCallBack( int what, int arg1, int arg2, Object obj ) {
			}
			
		});
	}
	
	/**
	 * APK扫描回调
	 */
	private void cfgApkScanTask( ApkScanTask mApkTask ) {
		// The start event stamps apkScanTime, which the finish event turns into elapsed time
		// before the finish code is posted.
		mApkTask.bindCallback( new IScanCallBack() {

			@Override
			public void callbackMessage( int what, int arg1, int arg2, Object obj ) {
				switch(what){
				case ApkScanTask.CB_TYPE_SCAN_FINISH: // 扫描完成
					apkScanTime = System.currentTimeMillis() - apkScanTime;
					Log.e("ScanTime","ApkScanTask="+(double)(apkScanTime/1000.0f));
					mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_APK_SCAN);
					break;
				case ApkScanTask.HANDLER_APK_ON_FOUND: // 找到APK
					mMsgHander.sendMessage(mMsgHander.obtainMessage(MSG_HANDLER_FOUND_APK_ITEM, obj));
					break;
				case ApkScanTask.HANDLER_SATRT_TASK: // 开始扫描
					apkScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_APK_SCAN_START);
					break;
				}
			}

			@Override
			public void cleanScanCallBack( int what, int arg1, int arg2, Object obj ) {
			}
			
		});
	}

	/**
	 * 卸载残留扫描回调
	 */
	private void cfgResidualScanTask( ResidualScanTask mResiduTask ) {
		// Found residue items are passed through in obj unchanged; the handler casts them to
		// ResidualJunk.
		mResiduTask.bindCallback( new IScanCallBack() {

			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
				switch( what ) {
				case MsgId.RESIDUAL_ITEM_FOUND: // 找到残留项
				    mMsgHander.sendMessage(mMsgHander
				                    .obtainMessage(
				                            MSG_HANDLER_FOUND_RESIDUAL_ITEM,
				                            obj));
					break;
				case MsgId.RESIDUAL_ITEM_FINISH: // 扫描完成
					residualScanTime = System.currentTimeMillis() - residualScanTime;
					Log.e("ScanTime","ResidualScanTask="+(double)(residualScanTime/1000.0f));
					mMsgHander.sendEmptyMessage( MSG_HANDLER_FINISH_RESIDUAL );
					break;
				case MsgId.RESIDUAL_ITEM_START: // 开始扫描
					residualScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_RESIDUAL_START);
					break;
				}
			}
				
			@Override
			public void cleanScanCallBack( int what, int arg1, int arg2, Object obj ) {
			}
		});
	}
	
	/**
	 * 广告垃圾扫描回调
	 */
	private void cfgAdvFolderScanTask( AdvFolderScanTask mAdvTask ) {
		// Found ad folders are passed through in obj unchanged; the handler casts them to
		// AdvFolderJunk.
		mAdvTask.bindCallback( new IScanCallBack() {

			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
				switch( what ) {
				case MsgId.ADV_FOLDER_ITEM_FOUND: // 找到广告文件夹
				    mMsgHander.sendMessage(mMsgHander
				                    .obtainMessage(
				                            MSG_HANDLER_FOUND_ADV_FOLDER_ITEM,
				                            obj));
					break;
				case MsgId.ADV_FOLDER_SCAN_FINISH: // 扫描完成
					advScanTime = System.currentTimeMillis() - advScanTime;
					Log.e("ScanTime","AdvScanTask="+(double)(advScanTime/1000.0f));
					mMsgHander.sendEmptyMessage( MSG_HANDLER_FINISH_ADV_SCAN );
					break;
				case MsgId.ADV_FOLDER_SCAN_START: // 开始扫描
					advScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_ADV_SCAN_START);
					break;
				}
			}
			@Override
			public void cleanScanCallBack( int what, int arg1, int arg2, Object obj ) {
			}
		});
	}
	
	
	/**
	 * 内存扫描回调
	 */
	private void cfgMemoryBoostTask(MemoryBoostScanTask memoryScanTask) {
		// The finish event carries the process list in obj, which the handler casts to
		// ArrayList<ProcessModel>; each found item arrives separately as a ProcessModel.
		memoryScanTask.bindCallback( new IScanCallBack() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
				switch( what ) {
				case MsgId.MEMORY_DATA_LOAD_FINISH: // 扫描完成，obj为进程列表
					memoryScanTime = System.currentTimeMillis() - memoryScanTime;
					Log.e("ScanTime","MemScanTask="+(double)(memoryScanTime/1000.0f));
					mMsgHander.sendMessage(mMsgHander
							.obtainMessage(
									MSG_HANDLER_MEMORY_DATA_LOAD_FINISH,
									obj));
					break;
				case MsgId.MEMORY_DATA_ITEM_FOUND: // 找到进程项
					mMsgHander.sendMessage(mMsgHander
							.obtainMessage(
									MSG_HANDLER_MEMORY_DATA_ITEM_FOUND,
									obj));
					break;
				case MsgId.MEMORY_DATA_LOAD_START: // 开始扫描
					memoryScanTime = System.currentTimeMillis();
					mMsgHander.sendEmptyMessage(MSG_HANDLER_MEMORY_DATA_ITEM_START);
							break;
				}
			}
			@Override
			public void cleanScanCallBack( int what, int arg1, int arg2, Object obj ) {
			}
		});
	}

	/**
	 * For a skipped task, notifySkipScan posts the same finish code that task's callback would
	 * post. The handler then marks the category finished in the data manager, so the overall
	 * completion check can still pass.
	 */
	private void cfgScanTaskBus( TaskQueue taskBus ) {
		taskBus.setCallback( new TaskQueue.ITaskBusCallback() {

			@Override
			public void changeTaskBusStatus( int oldStatus, int newStatus ) {
			}

			/**
			 * 处理扫描过程跳过
			 */
			@Override
			public void notifySkipScan(IScanTask task) {
				
				// A null task or a SystemCacheScanTask posts nothing here; the system cache
				// reports a stop through its own HANDLER_SYS_CACHE_STOP callback. Skipped tasks
				// bypass the timing fields, so no per-task time is logged for them.
				if(task != null){
					if( task instanceof ResidualScanTask){
						Logger.d("Scan", "卸载残留扫描被停止！");
						mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_RESIDUAL);
					}else if(task instanceof AdvFolderScanTask){
						Logger.d("Scan", "广告垃圾扫描被停止！");
						mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_ADV_SCAN);
					}else if(task instanceof ApkScanTask){
						Logger.d("Scan", "无用安装包扫描被停止！");
						mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_APK_SCAN);
					}else if(task instanceof SdcardCacheScanTask){
						Logger.d("Scan", "应用缓存扫描被停止！");
						mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_SD_SCAN);
					}else if(task instanceof MemoryBoostScanTask){
						Logger.d("Scan", "内存扫描被停止！");
						mMsgHander.sendEmptyMessage(MSG_HANDLER_FINISH_MEMORY_SCAN);
					}
				}
			}
		});	
	}
}
