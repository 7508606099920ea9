/*
 * Finds per-app cache on external storage and reports it through the bound callback. For each
 * installed package that is not filtered out, scanSDCache collects items from two PathDatabase
 * queries. One query gives fixed paths stored as MD5 keys and resolved through PathMd5. The other
 * gives regular entries, whose base directory is searched level by level for subdirectories
 * matching a regex. Each package with hits becomes one SdcardCacheJunk, sorted largest first and
 * reported as SDCARD_CACHE_ITEM_FOUND. scan then runs the empty-folder and thumbnail sub-scans
 * unless they are whitelisted and forwards their final results under the same message.
 */
package com.zenlanor.security.junk.sdcache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.cache.PackageManagerWrapper;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersScanTask;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailScanTask;
import com.zenlanor.security.junk.whitefilter.FileFilter;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.PathMd5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * sdcard上缓存扫描
 */
public class SdcardCacheScanTask extends IScanTask.BaseScanTask {

    /**
     * Static, so cursor work from the two path queries is serialized across every instance of this
     * task.
     */
    public static final String lock = "mLock";

    public static final int SCAN_TYPE_STANDARD = 1;
    public static final int SCAN_TYPE_ADVANCED = 2;
    public static final int APP_CACHE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 0x10;
    /**
     * Offsets added to desc_id give each table its own id range. desc_id 12 becomes 300012 from
     * the fixed table and 400012 from the regular table, and this id is what checkLocked receives.
     */
    private static final int APP_CACHE_START_ID = 300000;
    private static final int APP_CACHE_REGULAR_START_ID = 400000;

    private IScanTaskController mCtrl;
    private String mSdCardPath = null;
    private int mScanType = SCAN_TYPE_STANDARD;
    private PathMd5 pathMd5 = new PathMd5();
    
    /**
     * The value 1 leaves bit 0x10 clear (1 & 0x10 is 0), so both path scans look up each item's
     * locked state.
     */
    private int mScanCfgMask = 1;
    
    public SdcardCacheScanTask(int type) {
        mScanType = type;
    }

    
    public int getScanType(){
    	return mScanType;
    }

    public void setScanType(int type){
    	mScanType = type;
    }
    /**
     * SDCARD_CACHE_SCAN_START is sent first and SDCARD_CACHE_SCAN_FINISH always last, via finally.
     * A stop between phases ends the scan early but still returns true.
     */
    @Override
    public boolean scan(IScanTaskController ctrl) {
        // Stored for the later phases; scanSDCache, the sub-scans and matchSubPath all read it for
        // stop checks, so they depend on scan having set it.
        mCtrl = ctrl;

        try {
            if (mCB != null) {// 报告信息收集开始
                mCB.callbackMessage(MsgId.SDCARD_CACHE_SCAN_START, 0, 0, null);
            }

            // 判断用户是否要停止扫描
            if (ctrl != null && ctrl.checkStop()) {
                return true;
            }

            // Any exception from the per-app phase, including a bad regex thrown by matchSubPath,
            // is only logged, and the later phases still run.
            try {
                scanSDCache();
            } catch (Exception e) {
                Logger.e(e.toString());
            }

            if (ctrl != null && ctrl.checkStop()) {
                return true;
            }

            // 扫描空目录
            if (!JunkStandardDataManager.emptyFolderisInWhiteList()) {
            	long start_time = System.currentTimeMillis();
                scanEmptyFolders();
                long end_time = System.currentTimeMillis();
                long diff_time = end_time - start_time;
                // Elapsed milliseconds divided by 1000 as float give seconds: 1500 ms logs 1.5.
                double time = (double) (diff_time / (float) 1000);
                Log.e("ScanTime", "emptyFolder=" + time);
                if (ctrl != null && ctrl.checkStop()) {
                    return true;
                }
            }

            // 扫描缩略图
            if (!JunkStandardDataManager.thumbnailisInWhiteList()) {
        	long start_time = System.currentTimeMillis();
                scanThumbnail();
                long end_time = System.currentTimeMillis();
                long diff_time = end_time - start_time;
                double time = (double) (diff_time / (float) 1000);
                Log.e("ScanTime", "thumbnail=" + time);
            }
        } finally {
            if (mCB != null) {// 报告信息收集结束
                mCB.callbackMessage(MsgId.SDCARD_CACHE_SCAN_FINISH, 0, 0, null);
            }
        }
        return true;
    }

    private void scanSDCache() throws Exception {

        if (mCB != null) {// 报告开始扫描
            mCB.callbackMessage(202, 0, 0, null);
        }
        // Kept in a field because both path scans prefix it to every database path.
        mSdCardPath = Environment.getExternalStorageDirectory().toString();

        mSdCardPath = FileUtil.removeSlash(mSdCardPath);

        PackageManager pkgMgr = SecurityApplication.getInstance().getPackageManager();
        List<PackageInfo> list = PackageManagerWrapper.getInstance().getPkgInfoList();
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        PackageInfo info;
        for (int j = 0; j < size; j++) {
            // Stop is checked once per package; within a package only matchSubPath checks again.
            if (mCtrl != null && mCtrl.checkStop()) {
                return;
            }

            info = list.get(j);

            if (FileFilter.filterSDCacheByPackname(info.packageName)) {
                continue;
            }

            List<SdcardCacheJunk.CacheItem> cacheList = new ArrayList<SdcardCacheJunk.CacheItem>();
            // Fixed entries are added before regular ones in one shared list, which the sort below
            // then reorders by size.
            scanSdcardCache(info, cacheList);
            scanSdcardCacheRegular(info, cacheList);
            if (!cacheList.isEmpty()) {
                SdcardCacheJunk junk = new SdcardCacheJunk();
                ApplicationInfo appInfo = info.applicationInfo;
                CharSequence cs = appInfo.loadLabel(pkgMgr);
                junk.setLable(cs.toString());
                junk.setPkgName(info.packageName);
                Collections.sort(cacheList);
                junk.setCacheList(cacheList);
                // calcuSize needs the list, so the size is taken only after setCacheList.
                junk.setSize(junk.calcuSize());
                // The group counts as checked only when every item is; one unchecked item among
                // three leaves it unchecked.
                boolean ischecked = true;
                for (SdcardCacheJunk.CacheItem ci : cacheList) {
                	if (!ci.isChecked){
                		ischecked = false;
                		break;
                	}
                }
                junk.setChecked(ischecked);
                if (mCB != null) {// 回调缓存信息
                    mCB.callbackMessage(MsgId.SDCARD_CACHE_ITEM_FOUND, 0, 0, junk);
                }
            }
        }
    }
    
    private void scanThumbnail(){
	    // Runs synchronously on this thread with the same controller, so a stop reaches the
	    // sub-scan too.
	    ThumbnailScanTask mThumbnailTask = new ThumbnailScanTask();
	    mThumbnailTask.bindCallback(mScanThumbnailCB);
	    mThumbnailTask.scan(mCtrl);
    }
    
    /**
     * Sub-scanners report their results with their finish message (HANDLER_SCAN_ALL_COMPLETE,
     * CB_TYPE_SCAN_FINISH), which is forwarded as SDCARD_CACHE_ITEM_FOUND. Other codes are dropped.
     */
    private IScanCallBack mScanThumbnailCB = new IScanCallBack() {

	@Override
	public void callbackMessage(int msgWhat, int arg1, int arg2, Object msgObject) {
	    switch (msgWhat) {
		case ThumbnailScanTask.HANDLER_SCAN_ALL_COMPLETE:
		    ThumbnailJunk junk = (ThumbnailJunk) msgObject;
		    if (mCB != null) {// 回调缓存信息
			mCB.callbackMessage(MsgId.SDCARD_CACHE_ITEM_FOUND, 0, 0, junk);
		    }
		    break;
		default:
		    break;
	    }
	}

	@Override
	public void cleanScanCallBack(int what, int arg1, int arg2, Object msgObject) {
	}
    };
    
    private void scanEmptyFolders() { 
	   
	    EmptyFoldersScanTask mEmptyFolderTask = new EmptyFoldersScanTask();
	    mEmptyFolderTask.bindCallback(mScanEmptyFolderCB);
	    mEmptyFolderTask.scan(mCtrl);
    }
    
    private IScanCallBack mScanEmptyFolderCB = new IScanCallBack() {

	@Override
	public void callbackMessage(int msgWhat, int arg1, int arg2, Object msgObject) {
	    switch (msgWhat) {
		case EmptyFoldersScanTask.CB_TYPE_SCAN_FINISH:
		    EmptyFoldersJunk junk = (EmptyFoldersJunk) msgObject;
		    if (mCB != null) {// 回调缓存信息
			mCB.callbackMessage(MsgId.SDCARD_CACHE_ITEM_FOUND, 0, 0, junk);
		    }
		    break;
		default:
		    break;
	    }
	}

	@Override
	public void cleanScanCallBack(int what, int arg1, int arg2, Object msgObject) {
	}
    };

    private void scanSdcardCache(final PackageInfo info, List<SdcardCacheJunk.CacheItem> list) {
	JunkCheckedDaoImpl ins = null;
	boolean isChecklocked = false;
	// The lookup is enabled only while the mask bit is clear; otherwise items keep Java's default
	// of false.
	if ((this.mScanCfgMask & APP_CACHE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0){
	    isChecklocked = true;
	    ins = JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
	}
        
        synchronized (lock) {

            Cursor cursor = null;

            cursor = PathDatabase.getInst().getSdCacheCursor(info.packageName, mScanType); // 读取缓存信息

            if (cursor != null && cursor.moveToFirst()) {

                SdcardCacheJunk.CacheItem item;
                String pathMd5Str;

                // A continue inside this do-while jumps to the moveToNext condition, so a skipped
                // row still advances the cursor.
                do {

                    item = new SdcardCacheJunk.CacheItem(); // 缓存信息分类

                    item.name = cursor.getString(cursor.getColumnIndex("item_name"));

                    pathMd5Str = cursor.getString(cursor.getColumnIndex("path"));
                    item.path = pathMd5.getFilePathByMd5(pathMd5Str);
                    // A row whose MD5 key does not resolve to a path is skipped.
                    if (TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    item.path = mSdCardPath + item.path;

                    File file = new File(item.path);
                    if (FileFilter.filterFile(file)) {
                        continue;
                    } else {
                        // 过滤掉空目录
                        if (file.isDirectory()) {
                            // listFiles returns null for a directory that cannot be listed; null
                            // and empty are both treated as empty and skipped.
                            File[] files = file.listFiles();
                            if (files == null || files.length == 0) {
                                continue;
                            }
                        }

                        if (file.exists()) {
                            try {
                                // If canonicalization fails, the item keeps the joined path.
                                item.path = file.getCanonicalPath(); // 全路径名
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            item.size = FileUtil.getFileSize(file); // 文件尺寸
                            item.descId = APP_CACHE_START_ID + cursor.getInt(cursor.getColumnIndex("desc_id"));
                            item.desc = cursor.getString(cursor.getColumnIndex("desc")); // 描述
                            if (isChecklocked && ins != null){
                                item.isChecked = ins.checkLocked(item.descId, true);
                            }
                            
                            list.add(item); // 添加缓存
                        }
                    }

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询动态缓存位置信息
     */
    private void scanSdcardCacheRegular(final PackageInfo info, List<SdcardCacheJunk.CacheItem> list) {
	JunkCheckedDaoImpl ins = null;
	boolean isChecklocked = false;
	if ((this.mScanCfgMask & APP_CACHE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0){
	    isChecklocked = true;
	    ins = JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
	}
        synchronized (lock) {

            Cursor cursor = null;

            cursor = PathDatabase.getInst().getSdCacheRegularCursor(info.packageName, mScanType); // 读取缓存信息
            try {

            if (cursor != null && cursor.moveToFirst()) {

                SdcardCacheJunk.CacheItem item;
                String path;
                do {

                    // The regular table's path is used as stored, not resolved through PathMd5,
                    // and joined to the storage root.
                    path = mSdCardPath + cursor.getString(cursor.getColumnIndex("path")); // 路径全名

                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    if (file.isDirectory()) {
                        // 无法列出内容的目录按空目录处理
                        File[] files = file.listFiles();
                        if (files == null || files.length == 0) {
                            continue;
                        }
                    }

                    if (FileFilter.filterFile(file)) {
                        continue;
                    }

                    try {
                        file.getCanonicalPath(); // 全路径名
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // sub_path is a regex and sl the directory depth below the base at which it is
                    // tried; each matching directory becomes its own item.
                    ArrayList<File> mList = matchSubPath(file, file, cursor.getString(cursor.getColumnIndex("sub_path")),
                            cursor.getInt(cursor.getColumnIndex("sl")));
                    if (mList != null) {

                        for (int index = 0; index < mList.size(); index++) {

                            item = new SdcardCacheJunk.CacheItem(); // 缓存信息分类

                            item.name = cursor.getString(cursor.getColumnIndex("item_name"));
                            item.path = mList.get(index).getPath();
                            item.descId = APP_CACHE_REGULAR_START_ID + cursor.getInt(cursor.getColumnIndex("desc_id"));
                            item.desc = cursor.getString(cursor.getColumnIndex("desc")); // 描述
                            item.size = FileUtil.getFileSize(mList.get(index));
                            list.add(item); // 添加缓存
                            // Setting the flag after add still works, because the list holds this
                            // same object.
                            if (isChecklocked && ins != null){
                                item.isChecked  = ins.checkLocked(item.descId,true);
                            }
                            }

                        }

                } while (cursor.moveToNext());
            }
            } finally {
            // Closed in finally, so the cursor is released even when matchSubPath throws.
            if (cursor != null) {
                cursor.close();
            }
            }
        }
    }

    /**
     * 匹配子路径
     */
    private ArrayList<File> matchSubPath(File rootPath, File parentPath, String subPath, int startSubLevel) {
        // Returns null rather than an empty list when nothing matched, when parentPath lists
        // nothing or cannot be listed, or when a stop is seen before the search.
        ArrayList<File> matchedPath = new ArrayList<File>();
        String[] strList = parentPath.list();
        if (strList == null || strList.length == 0) {
            return null;
        }

        if (mCtrl != null && mCtrl.checkStop()) {
            return null;
        }

        // Above level 1 the method recurses into each subdirectory with one level less; at 1 or
        // below it tests the subdirectories of parentPath. With base /s/a and sl 2, the candidates
        // are the entries two levels down, such as /s/a/x/cache.
        if (1 < startSubLevel) {// 向下目录

            ArrayList<File> matchedPathInSubPath;
            File mFile;
            for (int idx = 0; idx < strList.length; idx++) {
                mFile = new File(FileUtil.addSlash(parentPath.getPath()) + strList[idx]);
                if (mFile.isDirectory()) {
                    matchedPathInSubPath = matchSubPath(rootPath, mFile, subPath, startSubLevel - 1);
                    // On stop the loop breaks, and the matches found so far are still returned.
                    if (mCtrl != null && mCtrl.checkStop()) {
                        break;
                    }
                    if (matchedPathInSubPath != null) {
                        matchedPath.addAll(matchedPathInSubPath);
                    }
                }
            }

        } else {// 终结目录
        	
        	Pattern p = null;
            try{
            	// Compiled again in each directory reached at the last level. An invalid pattern
            	// raises IllegalArgumentException, which leaves scanSDCache and ends the per-app
            	// phase for the remaining packages.
            	p = Pattern.compile(subPath);
            }catch(PatternSyntaxException e){
            }

            if (p == null) {
                throw new IllegalArgumentException("z.m:\"" + subPath + "\".");
            }

            Matcher m;
            File mFile;
            for (int idx = 0; idx < strList.length; idx++) {
                mFile = new File(FileUtil.addSlash(parentPath.getPath()) + strList[idx]);
                if (mFile.isDirectory()) {
                    if (mCtrl != null && mCtrl.checkStop()) {
                        break;
                    }

                    // Tests the path relative to rootPath: for root /s/a and directory
                    // /s/a/x/cache the string is /x/cache. matches() requires the whole string to
                    // fit, and only directories are candidates.
                    m = p.matcher(mFile.toString().substring(rootPath.toString().length()));
                    if (m != null && m.matches()) {
                        matchedPath.add(mFile);
                    }
                }
            }

        }

        if (matchedPath.isEmpty()) {
            matchedPath = null;
        }

        return matchedPath;
    }

	@Override
	public String getTaskDesc() {
		
		return "SdcardCacheScanTask";

	}
    
}
