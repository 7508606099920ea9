/*
 * Collects thumbnail file paths as one junk item, ignoring duplicate adds and removes of absent
 * paths, and sums the files' current sizes on demand.
 */
package com.zenlanor.security.junk.thumbnail;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**    
 * @name ThumbnailJunk
 * @description 代表一类， 一个扫描结果产生
 */
public class ThumbnailJunk extends JunkBase {
	// 每个缓存文件路径名称
	private List<String> mThumbnailPaths = new ArrayList<String>();

	public ThumbnailJunk() {
		setType(JUNKTYPE.JUNK_TYPE_THUMBNAILS);
	}

	public synchronized void remove(String path) {
		if(mThumbnailPaths.contains(path)) {
			mThumbnailPaths.remove(path);
		}
	}
	
	public synchronized void add(String path) {
		if (!mThumbnailPaths.contains(path)) {
			mThumbnailPaths.add(path);
		}
	}
	
	/**
	 * Returns the live list, so callers see later adds and removes and can change it without the
	 * lock.
	 */
	public List<String> getmThumbnailPaths() {
		return mThumbnailPaths;
	}
	
	/**
	 * Reads each file's size from disk on every call, so the total reflects the files as they are
	 * now.
	 */
	public long getAllThumbSize() {
		long ref = 0;
		for(String path : mThumbnailPaths) {
			File f = new File(path);
			ref += FileUtil.getFileSize(f);
		}
		return ref;
	}
}
