/*
 * Runs the system cache scan as one task. It sends start messages, creates a fresh
 * SystemCacheParser and walks the installed package list in order. Packages are handled one at a
 * time because each parseSystemCache call blocks until that package's size arrives. The controller
 * is polled between packages so the scan can end early, and the finally in scan sends the finish
 * message even if the scan throws.
 */
package com.zenlanor.security.junk.systemcache;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;

import java.util.List;

/**    
 * @name SystemCacheScanTask
 * @description 系统缓存扫描任务类
 */
public class SystemCacheScanTask extends IScanTask.BaseScanTask {

	/**
	 * Message codes passed as the first argument of callbackMessage; the parser sends 4 for each
	 * package and 3 at the end.
	 */
	public static final int HANDLER_CACHE_PARSER_COMPLETE = 4;
	public static final int HANDLER_CLEAN_CACHE_FINISHED = 7;
	public static final int HANDLER_CACHE_ALL_COMPLETED = 3;
	public static final int CB_TYPE_SCAN_FINISH = -1;
	public static final int HANDLER_CLEAN_START = 9;
	public static final int HANDLER_SATRT_TASK = 5;
	public static final int HANDLER_SYS_CACHE_STOP = 10;
	private IScanTaskController mCtrl;

	private SystemCacheParser mSystemCacheParser;
	
	@Override
	public boolean scan(IScanTaskController ctrl) {
		mCtrl = ctrl;
        try {
	        if (null != mCB) {
	        	mCB.callbackMessage(HANDLER_CLEAN_START, 0, 0, null);
	        }

        	this.scanSystemCache();
        } finally {
	        if (null != mCB) {
	        	mCB.callbackMessage(CB_TYPE_SCAN_FINISH, 0, 0, null);
	        }
        }

        return true;
	}

	/**
	 * 扫描系统缓存
	 */
	private void scanSystemCache() {
		if (mCB != null) {
			mCB.callbackMessage(HANDLER_SATRT_TASK, 0, 0, null);
		}
		
		mSystemCacheParser = new SystemCacheParser(SecurityApplication.getInstance());
		this.doParserSysCache();
	}
	
	/**
	 * 开始解析系统缓存
	 */
	private void doParserSysCache() {
		mSystemCacheParser.initSystemCacheParser(mCB);
		List<PackageInfo> infos = mSystemCacheParser.getInstalledPackageInfo();
		// An empty list gives -1, which no position matches, so the parser sends no all-completed
		// message.
		mSystemCacheParser.setScanLastPosition(infos.size() - 1);
		for (int position = 0; position < infos.size(); position++) {
			// Stop is checked only between packages; a query that is already waiting is not
			// interrupted.
			if (mCtrl != null && mCtrl.checkStop()) {
				mSystemCacheParser.notifyStop();
				Log.d("Stop", "系统缓存被暂停");
				if (mCB != null) {
					mCB.callbackMessage(HANDLER_SYS_CACHE_STOP, 0, 0, null);
				}
				break;
			}
			
			String packname = infos.get(position).packageName;
			mSystemCacheParser.parseSystemCache(packname, position);
		}
	}
	@Override
	public String getTaskDesc() {
		return "SystemCacheScanTask";
	}

}
