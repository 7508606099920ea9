/*
 * Queries the cache size of installed packages through PackageManager's getPackageSizeInfo, looked
 * up by reflection, wraps each result in a SystemCacheJunk and reports it through IScanCallBack.
 * initSystemCacheParser must run first, because it stores the callback and loads the
 * PackageManager, the package list and the reflected Method. The indexed parseSystemCache blocks
 * the calling thread on mLock until SystemCacheObserver, called on another thread, clears sysRun
 * and notifies. The observer reports HANDLER_CACHE_PARSER_COMPLETE for each package and
 * HANDLER_CACHE_ALL_COMPLETED when its position equals scanLastPosition. The one-argument overload
 * starts a query without waiting.
 */
package com.zenlanor.security.junk.systemcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanCallBack;

import java.lang.reflect.Method;
import java.util.List;

/**    
 * @name SystemCacheParser
 */
public class SystemCacheParser {

    /**
     * Flag in the scan config mask to indicate that track of lock state
     * of application is not desired.
     */
    public final static int SYS_CACHE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 1 << 4;

    private static final String[] WHITE_LIST = {"android", "com.zenlanor.security"}; 
    
	private IScanCallBack mCB = null;

    /**
     * Monitor shared by parseSystemCache and the observer; sysRun is written only while holding
     * it.
     */
    private Object mLock = new Object();
    
	private boolean sysRun = false; // 扫描标志
	
    private PackageManager mPackageManager;

    /**
     * Index of the final package, set by the task to list size minus one; a result or a failure
     * for this position reports the whole scan as complete.
     */
    private int scanLastPosition;
    
    private Method method;
    
    /**
     * With the value 1, the bit 1 << 4 (16) is clear, since 1 & 16 is 0, so parseSystemCache
     * checks the locked state.
     */
    private int mScanCfgMask = 1;

    /**
     * Set by notifyStop and cleared by initSystemCacheParser.
     */
    private boolean mStop = false;
    
    private Context mCtx = null;
    
    private List<PackageInfo> mInstalledPackageInfo = null;
    
    public SystemCacheParser(Context ctx) {
    	this.mCtx = ctx;
    }
    
	public int getScanLastPosition() {
		return scanLastPosition;
	}

	public void setScanLastPosition(int scanLastPosition) {
		this.scanLastPosition = scanLastPosition;
	}

	/**
	 * Returns false only when the context is null. Once the package list is loaded, later calls
	 * return true at once and only replace the callback. A failure while loading is printed, and
	 * true is still returned.
	 */
	public boolean initSystemCacheParser(IScanCallBack cb) {
		mCB = cb;		
		if (null == mCtx) {
			return false;
		}
		
		if (null != mInstalledPackageInfo) {
			return true;
		}
		
		try {
			mPackageManager = mCtx.getPackageManager();
			mInstalledPackageInfo = PackageManagerWrapper.getInstance().getPkgInfoList();
	        // getPackageSizeInfo is not public API, so it is found by reflection with its (String,
	        // IPackageStatsObserver) signature.
	        method = PackageManager.class.getDeclaredMethod("getPackageSizeInfo",
	                String.class, IPackageStatsObserver.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mStop = false;
		return true;
	}

	
	public List<PackageInfo> getInstalledPackageInfo() {
		return mInstalledPackageInfo;
		
	}
	
    public void notifyStop() {
        mStop = true;
    }
    
    /**
     * 同步查询一个应用的缓存大小，等待回调完成后返回
     * @param packname
     * @param position
     */
    public void parseSystemCache(String packname, int position) {

        // Locked-state checking is on unless the mask has the NOT_CHECK_LOCKED_STATUS bit set.
        boolean isChecklocked = false; // 默认是不检测加锁状态的
        JunkCheckedDaoImpl junkCheckedDao = null;
        if ((mScanCfgMask & SYS_CACHE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0) {
        	isChecklocked = true;
        	junkCheckedDao = JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
        }
        
    	SystemCacheJunk junk = new SystemCacheJunk();
    	junk.setPackageName(packname);
    	
        if (isChecklocked && null != junkCheckedDao) {
	    	// The result of the locked-state lookup becomes the item's initial checked flag.
	    	junk.setChecked(junkCheckedDao.checkLocked(-1024, true));
        }
        
    	// Any failure here, including an unknown package, is only printed and the method returns
    	// without waiting; on the last package it still reports the end of the scan.
    	try {	
        	ApplicationInfo appInfo = mPackageManager.getApplicationInfo(junk.getPackageName(), 0);	
        	// The label is set before the query starts, so the item already carries it when the
        	// observer reports it.
        	CharSequence lableCS = appInfo.loadLabel(mPackageManager);			
        	junk.setLable(lableCS.toString());      
            // The query is started and the wait entered while holding mLock. The observer's
            // synchronized block therefore cannot run until wait releases the monitor, so its
            // notify cannot be lost.
            synchronized (mLock) {
                method.invoke(mPackageManager, packname, new SystemCacheObserver(junk, position));
                sysRun = true;
                if (sysRun) {
                    // wait has no timeout, so this thread stays blocked until the observer
                    // notifies.
                    mLock.wait();
                }
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Only a failure at the last position sends the completion message, the one the
    		// observer would have sent.
    		if (position == scanLastPosition && mCB != null) {
    			mCB.callbackMessage(SystemCacheScanTask.HANDLER_CACHE_ALL_COMPLETED, 0, 0, null);
    		}
    	}
    }

	/**
	 * @param junk
	 */
	public void parseSystemCache(SystemCacheJunk junk) {
		// Starts the query without taking mLock or waiting, and looks the method up again. Its
		// observer keeps the default position 0, so it also sends the completion message when
		// scanLastPosition is 0.
		if (junk != null) {
			String packname = junk.getPackageName();
			try {
				Method method = PackageManager.class.getDeclaredMethod("getPackageSizeInfo",
						String.class, IPackageStatsObserver.class);
				method.invoke(mCtx.getPackageManager(), packname, new SystemCacheObserver(junk));
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Example: on API 17 or later, a cacheSize of 20480 returns 0 and 24577 is returned unchanged.
	 * Zero or negative values and all values below API 17 pass through as they are.
	 */
	public long calcCacheSize(PackageStats pStats) {
		final long REAL = 24576; // 小于等于24K的缓存视为无缓存
		long rst = pStats.cacheSize;
		if (rst > 0 && Build.VERSION.SDK_INT >= 17 && rst <= REAL) {
			rst = 0; // 只有在系统API版本大于等于17的情况下才需要这个过滤操作，小于17，直接拿到结果，无需过滤，
		}
		
		return rst;
	}

	/**
	 * 系统缓存回调
	 * 
	 */
	private class SystemCacheObserver extends IPackageStatsObserver.Stub {

		private SystemCacheJunk junk;
		/**
		 * Stays 0 when the single-argument constructor is used.
		 */
		private int position;

		public SystemCacheObserver(SystemCacheJunk junk, int position) {
			super();
			this.junk = junk;
			this.position = position;
		}

		public SystemCacheObserver(SystemCacheJunk junk) {
			super();
			this.junk = junk;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// This runs on the thread that delivers the stats, not the scanning thread.
			// A failed query (no stats, e.g. the hidden API refused on newer systems) counts as no cache.
			long cache = succeeded ? calcCacheSize(pStats) : 0;

			// The size is written into the item the scan created, so the callback receives the
			// filled-in object.
			junk.setSize(cache);
			
            if (mCB != null) {
            	// 当前是哪一个进度
                mCB.callbackMessage(SystemCacheScanTask.HANDLER_CACHE_PARSER_COMPLETE, 0, 0, junk);

                // 如果进度回调到最后一个时，通知进度条扫描完成了
                if (position == scanLastPosition) {
                    mCB.callbackMessage(SystemCacheScanTask.HANDLER_CACHE_ALL_COMPLETED, 0, 0, null);
                }
            }

            // Clearing sysRun before notify means a second callback for the same query does not
            // notify again. When sysRun is already false, as for the non-waiting overload, nothing
            // is woken.
            synchronized (mLock) {
                if (sysRun) {
                	sysRun = false;
                	mLock.notify();
                }
			}
		}
	}
}
