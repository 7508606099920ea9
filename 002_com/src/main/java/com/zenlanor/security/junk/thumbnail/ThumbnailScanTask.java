/*
 * Scans the DCIM .thumbnails folder on external storage for .jpg files and gathers their paths
 * into one ThumbnailJunk. scan calls scanStart, which reports invalid storage when the card is not
 * mounted and otherwise lists the folder. The finally block then applies the locked-state check,
 * sets the junk's size from the collected files and sends it with the all-complete message.
 * Because this happens in finally, the result is reported after a stop, an unmounted card or an
 * exception too, possibly empty.
 */
package com.zenlanor.security.junk.thumbnail;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;

/**
 * @name ThumbnailScanTask
 * @description 缩略图扫描分析
 */
public class ThumbnailScanTask extends IScanTask.BaseScanTask {
	public static final int HANDLER_SCAN_ALL_COMPLETE = -1;
	public static final int HANDLER_SCAN_ONE_COMPLETE = 20;
	public static final int HANDLER_INVALID_SD_STORAGE = 21;
	public static final int HANDLER_CLEAN_FINISH = 22;
	public static final int HANDLER_CLEAN_START = 23;
    public static final int THUMBNIAL_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 1 << 4;
	/**
	 * Resolved once, when the class is loaded.
	 */
	public static final String DCIM_DIRECTORY = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getAbsolutePath();
	private static final String[] THUMBNAIL_SUB_PATHS = 
		{
			 "/.thumbnails",
		};
	
	// 任务被外部暂停事件处理 
	private IScanTaskController mCtrl;
	/**
	 * One instance per task; a second scan on the same task adds to it, with duplicate paths
	 * ignored.
	 */
	private ThumbnailJunk mJunks = new ThumbnailJunk();
	
	private Context mContext;
	
	/**
	 * With the value 1, 1 & 16 is 0, so scan performs the locked-state check.
	 */
	private int mScanCfgMask = 1;
	
	@Override	
	public boolean scan(IScanTaskController ctrl) {
		mCtrl = ctrl;
		boolean isChecklocked = false;
		JunkCheckedDaoImpl junkCheckedDao = null;
		if ((mScanCfgMask & THUMBNIAL_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0) {
			isChecklocked = true;
			junkCheckedDao = JunkCheckedDaoImpl.getIns(SecurityApplication.getInstance());
		}
        
        try {
        	this.scanStart();
        } finally {

        	// 数据装载完毕以后，统一在这里过滤一遍
        	if (isChecklocked && null != junkCheckedDao) {
        		// The description id is stored first, then read back as the key for the
        		// locked-state lookup.
        		mJunks.setDesId(-4096);
        		mJunks.setChecked(junkCheckedDao.checkLocked(mJunks.getDesId(), true));
        	}
        	
        	// The size is computed only after collection ends, from the files' sizes on disk at
        	// this moment.
        	mJunks.setSize(mJunks.getAllThumbSize());
        	
        	// 一次扫描完成最后回调去处理
            if (mCB != null) {
                mCB.callbackMessage(HANDLER_SCAN_ALL_COMPLETE, 0, 0, mJunks);
            }
        }

		return true;
	}
	
	private void scanStart() {
	    if (!android.os.Environment.getExternalStorageState().equals(
	            android.os.Environment.MEDIA_MOUNTED)) {
	        if (null != mCB) {
	            mCB.callbackMessage(HANDLER_INVALID_SD_STORAGE, 0, 0, null);
	        }
	    } else {
	        mContext = SecurityApplication.getInstance();
	        this.scanThumbnailsByDeep();
	    }
	}

	@Override
	public String getTaskDesc() {
		return "ThumbnailScanTask";
	}

	/**
	 * 路径下面确定存在无用缓存
	 */
	public void scanThumbnailsByDeep() {
		// The first sub path that exists as a directory is scanned and the loop stops; later
		// entries are tried only when earlier ones are missing.
		for(String par : THUMBNAIL_SUB_PATHS) {
			String pathFinal = DCIM_DIRECTORY + par;
			// 先扫深层的目录
			File f = new File(pathFinal);
			if (!f.exists() || !f.isDirectory()) {
				continue;
			}
			
			this.deepScan(f);
			break;
		}
	}
	
	/**
	 * Lists only the directory's direct entries whose names end in .jpg; it does not descend into
	 * subdirectories.
	 */
	private void deepScan(File dir) {
	       // 指定扫描后缀限制
        File[] items = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg");
            }
        });
        // listFiles returns null when the directory cannot be read; both null and empty end the
        // scan with nothing added.
        if (null == items || items.length <= 0) {
        	return;
        }
        for(int i=0; i<items.length;) {
        	// Stop is polled before each file. Paths added so far stay in mJunks, and scan still
        	// reports them.
        	if (mCtrl!= null && mCtrl.checkStop()) {
        		Logger.i("Stop", "Thumbnail 缩略图扫描停止！");
        		return;
        	}
        	
        	File file = items[i];
	        // A directory named like x.jpg passes the name filter, so isFile keeps it out.
	        if (file.isFile()) {
		        mJunks.add(file.getAbsolutePath());
	      }
        	i++;
		}
	}
}
