/*
 * Runs a one-click junk clean. startClean builds a fresh task queue of clean tasks, each fed the
 * lists held by JunkStandardDataManager, and starts it. Each task reports completion through its
 * callback, which posts a finish message to mCleanHandler. The handler clears that task's bit from
 * mActiveTaskMask and, once the run counts as finished, posts the overall end message, which
 * reports elapsed time, marks the static state finished and recycles the data manager. Every
 * message the handler sees is also forwarded to the observer given to the constructor, and
 * notifyStop may end a run early.
 */
package com.zenlanor.security.junk.scanengine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.cleantask.EmptyFolderCleanTask;
import com.zenlanor.security.junk.cleantask.MemoryCleanTask;
import com.zenlanor.security.junk.cleantask.PathCleanTask;
import com.zenlanor.security.junk.cleantask.SdCacheCleanTask;
import com.zenlanor.security.junk.cleantask.SystemCacheCleanTask;
import com.zenlanor.security.junk.cleantask.ThumbnailCleanTask;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersScanTask;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.utils.Logger;

/*
 * 垃圾清理管理类
 */
public class JunkStandardClean {

	/**
	 * These codes bracket a whole run: START records the start time, and END reports the duration
	 * and resets the state. Both are forwarded to the observer like the per-task messages.
	 */
	public static final int MSG_HANDLER_CLEAN_ALL_TASK_START = 95;
	public static final int MSG_HANDLER_CLEAN_ALL_TASK_END = 94;
	
	public static final int MSG_RECYCLEY_SELF = 198;
	
	//clean 进度通知
	public static final int MSG_HANDLER_REMOVE_DATA_ITEM = 86;
	
	// clean结果通知
	public static final int MSG_HANDLER_CLEAN_SYS_CACHE_FINISH = 93;
	/**
	 * Each per-task finish code maps to one TASK_TYPE bit in mCleanHandler. All codes here are
	 * distinct, so the observer can tell them apart by msg.what alone.
	 */
	public static final int MSG_HANDLER_CLEAN_SD_CACHE_FINISH = 99;
	public static final int MSG_HANDLER_CLEAN_APK_FINISH = 90;
	public static final int MSG_HANDLER_CLEAN_RESIDUAL_FINISH = 92;
	public static final int MSG_HANDLER_CLEAN_ADV_FINISH = 98;
	public static final int MSG_HANDLER_CLEAN_THUMBNAIL_FINISH = 97;
	public static final int MSG_HANDLER_CLEAN_EMPTY_FOLDER_FINISH = 91;
	public static final int MSG_HANDLER_CLEAN_MEMORY_FINISH = 96;
	
	/**
	 * These are the two values of the static state: startClean sets CLEANING and the END message
	 * sets FINISH.
	 */
	public static final int CLEAN_STATE_CLEANING = 11;
	public static final int CLEAN_STATE_FINISH = 10;
	/**
	 * The state is static, so it is shared by every instance and readable through getCleanState
	 * without a reference to the running cleaner.
	 */
	private static int mState = CLEAN_STATE_FINISH;
	
	
	public static int getCleanState() {
		return mState;
	}

	public static void setCleanState(int state) {
		mState = state;
	}
	
	
	/**
	 * This is set from JunkStandardDataManager.getInstance() on each startClean. The cfg methods
	 * read their queues and lists from it, so they must run after that assignment.
	 */
	private JunkStandardDataManager mDataMgr;
	/**
	 * A new TaskQueue replaces this on every startClean, and notifyStop stops whichever queue is
	 * current.
	 */
	private TaskQueue mTaskBusForClean;
	
	/**
	 * notifyStop sets this and startClean clears it again. While it is true, finishCleanTask
	 * treats any task finish as the end of the run.
	 */
	private boolean mStopFlag;
	
	private JunkStandardScan.JunkEventCommandInterface mCommandObserver;
	/**
	 * This is decided once in the constructor, so a card mounted or removed later is not seen by
	 * this instance.
	 */
	private boolean mbHaveSdCard = true;
	
	// 清理任务类型
	public static final int TASK_TYPE_SYS_CACHE = 0x1 << 0;
	/**
	 * Each type has its own bit so mActiveTaskMask can track all queued tasks at once. With an SD
	 * card all eight are queued: 1|2|4|8|16|32|64|128 = 255. Without one only SYS_CACHE and
	 * MEMORY_BOOST are queued: 1|32 = 33.
	 */
	public static final int TASK_TYPE_SD_CACHE= 0x1 << 1;
	public static final int TASK_TYPE_APK = 0x1 << 2;
	public static final int TASK_TYPE_RESIDUAL = 0x1 << 3;

	public static final int TASK_TYPE_ADV = 0x1 << 4;
	/**
	 * EMPTY_FOLDER uses bit 6 and MEMORY_BOOST bit 5. The declaration order differs from the bit
	 * order, but every value stays distinct.
	 */
	public static final int TASK_TYPE_EMPTY_FOLDER = 0x1 << 6;
	public static final int TASK_TYPE_MEMORY_BOOST = 0x1 << 5;
	public static final int TASK_TYPE_THUMBNAIL = 0x1 << 7;
	
	// 用于清理同步的活动任务掩码
	public int mActiveTaskMask = 0;
	
	
	private Context mCtxContext;
	
		
	/**
	 * This reads the external storage state once and takes the application context from
	 * SecurityApplication. If the observer is null, handler messages are simply not forwarded.
	 */
	public JunkStandardClean(JunkStandardScan.JunkEventCommandInterface obsever){
		String sdState = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as no card.
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) { // 没有SD卡的情况
			mbHaveSdCard = false;
		}
		mCommandObserver = obsever; 
		
		mCtxContext = SecurityApplication.getInstance().getApplicationContext();
	}
	
	/**
	 * This marks the run as stopped and tells the current queue to stop. Before the first
	 * startClean the queue is still null, so only the flag changes.
	 */
	public void notifyStop(){
		this.mStopFlag = true;
		if(null != mTaskBusForClean){
			mTaskBusForClean.notifyStop();
		}
	}
	
	
	/**
	 * The handler is built with the no-argument Handler constructor, so it runs on the Looper of
	 * the thread that constructs this object. Every handleMessage call, mask update and finish
	 * check therefore happens on that one thread.
	 */
	private Handler mCleanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// This is reached only after some task's finish message found isFinishClean true. The
			// elapsed time uses cleanStartTime, which was set when START was handled.
			case MSG_HANDLER_CLEAN_ALL_TASK_END:
				// 增加清理用时的统计
				reportCleanTime(System.currentTimeMillis() - cleanStartTime);
				Log.d("CleanService", "后台一键清理   已完成!");
				// This writes the static state, so getCleanState reports FINISH from here on.
				mState = CLEAN_STATE_FINISH;
				
				// 回收数据管理器
				if (JunkStandardDataManager.getInstance() != null) {
					JunkStandardDataManager.getInstance().recycleSelf();
				}
				

				break;
			// startClean posts START before it queues the tasks. cleanStartTime is therefore set
			// when this message is handled, not when startClean is called.
			case MSG_HANDLER_CLEAN_ALL_TASK_START:
				cleanStartTime = System.currentTimeMillis();
				Logger.d("CleanService", "后台一键清理   已启动!"); 
				break;
			// Each finish case follows the same pattern: clear the task's bit, then post END if
			// the run counts as finished. The finish message itself is forwarded to the observer
			// below before END is handled, because END is queued behind it.
			case MSG_HANDLER_CLEAN_APK_FINISH:
				Logger.d("Clean", "无用安装包清理完成:");
				onFinishApkClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_SYS_CACHE_FINISH:
				Logger.d("Clean", "系统缓存清理完成:");
				onFinishSysCacheClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_RESIDUAL_FINISH:
				Logger.d("Clean", "卸载残留清理完成:");
				onFinishResidualClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break; 
			case MSG_HANDLER_CLEAN_ADV_FINISH:
				Logger.d("Clean", "广告垃圾清理完成:");
				onFinishAdvClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_MEMORY_FINISH:
				Logger.i("Clean", "内存清理完成:");
				onFinishMemoryClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_SD_CACHE_FINISH:
				Logger.d("Clean", "应用缓存清理完成:");
				onFinishSdCacheClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_EMPTY_FOLDER_FINISH:
				Logger.d("Clean", "空文件夹清理完成:");
				onFinishEmptyFolderClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			case MSG_HANDLER_CLEAN_THUMBNAIL_FINISH:
				Logger.i("Clean", "缩略图清理完成:");
				onFinishThumbnailClean();
				if(isFinishClean()){
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ALL_TASK_END, 0, 0));
				}
				break;
			// Unknown codes fall through here and are still forwarded to the observer with arg1,
			// arg2 and obj.
			default:
				break;
			}
			
			// 将消息传给监听器给调用方去处理
			if(mCommandObserver != null)
				mCommandObserver.callbackMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};
	
	
	/**
	 * This is written when START is handled and read only when END is handled.
	 */
	private long cleanStartTime;
	
	/**
	 * This maps elapsed milliseconds to a bucket label and sends it as the clean_time value of a
	 * clean_report event through the Flurry engine. For example, 4500 ms fails the first two tests
	 * and passes 2000 < t <= 5000, giving "3~5s".
	 */
	private void reportCleanTime(long time){
		// 0~2秒,3~5秒,6~10秒,11~15秒,16~20秒, 21以上           
		String timespan = "";
		if(time == 0){
			timespan = "0s";
		}else if(time > 0 && time <= 2000){
			timespan = "0~2s";
		}else if(time > 2000 && time <= 5000){
			timespan = "3~5s";
		}else if(time > 5000 && time <= 10000){
			timespan = "6~10s";
		}else if(time > 10000 && time <= 15000){
			timespan = "11~15s";
		}else if(time > 15000 && time <= 20000){
			timespan = "16~20s";
		}else {
			// This branch catches anything over 20000 ms, and also a negative time.
			timespan = ">21s";
		}
		
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventWithMap("clean_report", "clean_time", timespan);
	}
	
	/**
	 * This starts a new run after stopping any previous one: notifyStop sets mStopFlag and stops
	 * the old queue before the new queue is built.
	 */
	public void startClean(){
		// 开始清理
		mState = CLEAN_STATE_CLEANING;
		mCleanHandler.sendEmptyMessage(MSG_HANDLER_CLEAN_ALL_TASK_START);
		//先通知退出正在清理的事务
		notifyStop();
			
		// This must come after notifyStop. notifyStop leaves mStopFlag true, and if it stayed
		// true, finishCleanTask would mark the new run finished on its first task.
		mStopFlag = false;
		mbCleanFinish = false;
		// The data manager is fetched before the cfg calls below, which read queues and lists from
		// it.
		mDataMgr = JunkStandardDataManager.getInstance();
		// Each run gets a fresh queue; the old one was told to stop by notifyStop above.
		mTaskBusForClean = new TaskQueue();
		
		MemoryCleanTask mMemoryCleanTask = new MemoryCleanTask();
		SystemCacheCleanTask mSysCleanTask = new SystemCacheCleanTask();
		SdCacheCleanTask mSdCacheCleanTask = new SdCacheCleanTask();
		EmptyFolderCleanTask mEmptyCleanTask = new EmptyFolderCleanTask();
		ThumbnailCleanTask mThumbnailCleanTask = new ThumbnailCleanTask();
		PathCleanTask<ApkJunk> mApkCleanTask = new PathCleanTask<ApkJunk>();
		PathCleanTask<ResidualJunk> mResiduCleanTask = new PathCleanTask<ResidualJunk>();
		PathCleanTask<AdvFolderJunk> mAdvCleanTask = new PathCleanTask<AdvFolderJunk>();
		
		// 为各项清理任务配置回调通道
		cfgSysCacheCleanTask(mSysCleanTask);
		cfgSdCacheCleanTask(mSdCacheCleanTask);
		cfgEmptyFolderCleanTask(mEmptyCleanTask);
		cfgApkCleanTask(mApkCleanTask);
		cfgResidualCleanTask(mResiduCleanTask);
		cfgAdvCleanTask(mAdvCleanTask);
		cfgThumbnailCleanTask(mThumbnailCleanTask);
		cfgMemoryCleanTask(mMemoryCleanTask);
		
		// 清理任务入队
		mTaskBusForClean.pushTask(mSysCleanTask);
		// Each push is paired with its bit, so the run stays open until that task's finish message
		// clears the bit.
		mActiveTaskMask |= TASK_TYPE_SYS_CACHE;
		
		// 无SD卡时只清理系统缓存和内存
		if(mbHaveSdCard){
			mTaskBusForClean.pushTask(mSdCacheCleanTask);
			mActiveTaskMask |= TASK_TYPE_SD_CACHE;
			mTaskBusForClean.pushTask(mApkCleanTask);
			mActiveTaskMask |= TASK_TYPE_APK;
			mTaskBusForClean.pushTask(mResiduCleanTask);
			mActiveTaskMask |= TASK_TYPE_RESIDUAL;
			mTaskBusForClean.pushTask(mAdvCleanTask);
			mActiveTaskMask |= TASK_TYPE_ADV;
			mTaskBusForClean.pushTask(mThumbnailCleanTask);
			mActiveTaskMask |= TASK_TYPE_THUMBNAIL;
			mTaskBusForClean.pushTask(mEmptyCleanTask);
			mActiveTaskMask |= TASK_TYPE_EMPTY_FOLDER;
		}
		
		// 内存清理任务添加
		mTaskBusForClean.pushTask(mMemoryCleanTask);
		mActiveTaskMask |= TASK_TYPE_MEMORY_BOOST;
		
		// The tasks start only after every bit has been set. An early finish therefore cannot see
		// a mask that is still missing later tasks.
		mTaskBusForClean.startScan();
	}


	// 系统缓存
	private void cfgSysCacheCleanTask(SystemCacheCleanTask mSysCleanTask) {
		// The system cache task gets the package manager along with the data manager's system
		// cache item list.
		mSysCleanTask.setPkgManager(SecurityApplication.getInstance().getPackageManager());
		mSysCleanTask.setCleanQueue(mDataMgr.mSysScanItemInfos);
		mSysCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				// Each clean task signals completion with its own constant. Any other code is
				// ignored here.
				switch (what) {
				case SystemCacheCleanTask.CLEAN_FINISH:
					// Unlike the other finish messages, this one carries the fixed string
					// system_cache as obj instead of an obj from the task.
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_SYS_CACHE_FINISH, "system_cache"));
					break;
				}
				
			}
		});
	}
	
	// SD卡缓存
	private void cfgSdCacheCleanTask(SdCacheCleanTask mSdCacheCleanTask) {
		mSdCacheCleanTask.setCleanSdQueue(mDataMgr.getSdCacheCleanQueue());
		mSdCacheCleanTask.bindCallback(new IScanCallBack() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				// The SD cache finish message carries a null obj to the handler and observer.
				case SdCacheCleanTask.CLEAN_ALL_FINISH:
					//发送sd缓存清理完成事件
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_SD_CACHE_FINISH, null));
					break;
				}
			}
		});
	}

	// 空文件夹
	private void cfgEmptyFolderCleanTask(EmptyFolderCleanTask mEmptyCleanTask) {
		mEmptyCleanTask.setCleanQueue(mDataMgr.getEmptyFolderCleanQueue());
		mEmptyCleanTask.setEmptyFolderList(mDataMgr.mEmptyFoldersScanJunk);
		// Keeps only the CTRL_CLEAN_CHECKED_STATUS bit of the task's current config mask, so no
		// other bit stays enabled.
		mEmptyCleanTask.setCleanCfgMask(mEmptyCleanTask.getCleanCfgMask() & EmptyFolderCleanTask.CTRL_CLEAN_CHECKED_STATUS);
		mEmptyCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case EmptyFolderCleanTask.CLEAN_ALL_FINISH:
					// The task's obj passes through unchanged to the handler and then to the
					// observer.
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_EMPTY_FOLDER_FINISH, obj));
					break;
				// CLEAN_ITEM with arg2 == 1 adds the path to the static NOT_DELETE_LIST. That list
				// is shared by every instance, and a null path is skipped.
				case EmptyFolderCleanTask.CLEAN_ITEM:
					// 将该路径加入不删除列表
					if(arg2 == 1){
						if(obj != null)
							EmptyFoldersScanTask.NOT_DELETE_LIST.add(String.valueOf(obj));
					}
					break;
				}				
			}
		});
	}

	/**
	 * This uses the same setup as the empty folder task: the queue, the list, and the config mask
	 * cut down to the CTRL_CLEAN_CHECKED_STATUS bit.
	 */
	private void cfgThumbnailCleanTask(ThumbnailCleanTask cleanTask) {
		cleanTask.setCleanQueue(mDataMgr.getThumbnailCleanQueue());
		cleanTask.setThumbnailList(mDataMgr.mThumbnailJunk);
		cleanTask.setCleanCfgMask(cleanTask.getCleanCfgMask() & ThumbnailCleanTask.CTRL_CLEAN_CHECKED_STATUS);
		cleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case ThumbnailCleanTask.CLEAN_ALL_FINISH:
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_THUMBNAIL_FINISH, obj));
					break;
				}
				
			}
		});
	}
	
	/**
	 * The three PathCleanTask setups differ only in their queue source and handler code. Each one
	 * matches PathCleanTask.CLEAN_ALL_FINISH.
	 */
	private void cfgAdvCleanTask(PathCleanTask<AdvFolderJunk> mAdvCleanTask) {
		mAdvCleanTask.setCleanQueue(mDataMgr.getAdvCleanQueue());
		mAdvCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case PathCleanTask.CLEAN_ALL_FINISH:
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_ADV_FINISH, obj));
					break;
				}
			}
		});
	}
	
	private void cfgResidualCleanTask(PathCleanTask<ResidualJunk> mResiduCleanTask) {
		mResiduCleanTask.setCleanQueue(mDataMgr.getResidualCleanQueue());
		mResiduCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case PathCleanTask.CLEAN_ALL_FINISH:
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_RESIDUAL_FINISH, obj));
					break;
				}
			}
		});
	}

	private void cfgApkCleanTask(PathCleanTask<ApkJunk> mApkCleanTask) {
		mApkCleanTask.setCleanQueue(mDataMgr.getAPKCleanQueue());
		mApkCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case PathCleanTask.CLEAN_ALL_FINISH:
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_APK_FINISH, obj));
					break;
				}
				
			}
		});
	}
	
	
	/**
	 * Memory cleaning takes the data manager's process list rather than a clean queue.
	 */
	private void cfgMemoryCleanTask(MemoryCleanTask memoryCleanTask) {
		memoryCleanTask.setRunningProcessModelList(mDataMgr.mMemoryProcessInfos);
		memoryCleanTask.bindCallback(new IScanCallBack() {
			
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
			}
			
			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {
				switch (what) {
				case MemoryCleanTask.CLEAN_ALL_FINISH:
					mCleanHandler.sendMessage(mCleanHandler.obtainMessage(MSG_HANDLER_CLEAN_MEMORY_FINISH, obj));
					break;
				}
				
			}
		});
	}
	
	/**
	 * Each onFinish method maps one finish message to its TASK_TYPE bit. The handler calls them on
	 * its own thread.
	 */
	private void onFinishSysCacheClean(){
		finishCleanTask(TASK_TYPE_SYS_CACHE);
	}
	
	public void onFinishResidualClean(){
		finishCleanTask(TASK_TYPE_RESIDUAL);
	}
	
	public void onFinishAdvClean(){
		finishCleanTask(TASK_TYPE_ADV);
	}
	
	public void onFinishMemoryClean(){
		finishCleanTask(TASK_TYPE_MEMORY_BOOST);
	}
	
	public void onFinishSdCacheClean(){
		finishCleanTask(TASK_TYPE_SD_CACHE);
	}
	
	public void onFinishEmptyFolderClean(){
		finishCleanTask(TASK_TYPE_EMPTY_FOLDER);
	}
	
	public void onFinishThumbnailClean(){
		finishCleanTask(TASK_TYPE_THUMBNAIL);
	}
	
	public void onFinishApkClean(){
		finishCleanTask(TASK_TYPE_APK);
	}
	
	/**
	 * finishCleanTask sets this and startClean clears it. The handler reads it after each task
	 * finish to decide whether to post END.
	 */
	private boolean mbCleanFinish;
	public boolean isFinishClean() {
		return mbCleanFinish;
	}
	
	// 通知任务自己已经完成
	private void finishCleanTask(int taskType){
		// Clears this task's bit from the active mask. The run counts as finished once every
		// queued bit is gone or a stop was requested, so a stop ends the run even while bits
		// remain. startClean sets the flag back to false.
		mActiveTaskMask &= ~taskType;
		// Take a run with no SD card that starts from an empty mask, so 33 is queued. The SYS
		// finish leaves 33 & ~1 = 32, which is not finished. The MEMORY finish then leaves 0, so
		// the run is finished.
		if(0 == mActiveTaskMask || mStopFlag){			
			mbCleanFinish = true;
		}
	}
	
}
